package com.velrono.android.basicarc.model.bean.reource;

import java.io.Serializable;
import java.util.List;

/**
 * The server's settings of favourites: the pages where saving is offered.
 */
public class ConfigFav implements Serializable {

    private List<String> whiteList;

    public List<String> getWhiteList() {
        return whiteList;
    }
}
