package com.velrono.android.module.mainsearch.input.model;

import java.io.Serializable;
import java.util.List;

/**
 * The input page layout of one search source: its title and type, and the word and promotion
 * rows shown for it before anything is typed.
 */
public class MainSearchLayoutItemBean implements Serializable {

    private String sourceId;
    private String title;
    private int type;
    private List<TitleBean> titles;
    private HotWordsBean hotWords;
    private List<ActivityItemBean> activities;

    public MainSearchLayoutItemBean() {
    }

    public MainSearchLayoutItemBean(String sourceId, String title, int type) {
        this.sourceId = sourceId;
        this.title = title;
        this.type = type;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public List<TitleBean> getTitles() {
        return titles;
    }

    public HotWordsBean getHotWords() {
        return hotWords;
    }

    public List<ActivityItemBean> getActivities() {
        return activities;
    }
}
