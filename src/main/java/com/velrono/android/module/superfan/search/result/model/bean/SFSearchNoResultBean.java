package com.velrono.android.module.superfan.search.result.model.bean;

import java.io.Serializable;

/**
 * The texts shown when a search or its filter finds nothing.
 */
public class SFSearchNoResultBean implements Serializable {

    private String title;
    private String subTitle;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
