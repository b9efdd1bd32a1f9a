package com.velrono.android.module.superfan.search.result.model.bean;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;

import java.io.Serializable;

/**
 * A workshop (a themed shop page) matching the search: its logo, name, description and link.
 */
public class SFSearchResultWorkShop implements Serializable {

    private String name;
    private String desc;
    private ImageBean logo;
    private SuperfanActionBean action;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public ImageBean getLogo() {
        return logo;
    }

    public SuperfanActionBean getAction() {
        return action;
    }
}
