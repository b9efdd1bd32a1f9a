package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The server's settings of the go-shop page: the shops it is not used for.
 */
public class ConfigGso implements Serializable {

    private List<String> blackList;

    public List<String> getBlackList() {
        return blackList;
    }
}
