package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * How the browser titles pages that match a rule: the kind of page (name), how the title is taken
 * (state) and a fixed title.
 */
public class PageTitleBean implements Serializable {

    private String name;
    private String state;
    private String title;
    private String rule;

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public String getRule() {
        return rule;
    }
}
