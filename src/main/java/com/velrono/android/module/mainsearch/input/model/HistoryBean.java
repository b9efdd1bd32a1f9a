package com.velrono.android.module.mainsearch.input.model;

import java.util.List;

/**
 * The row of the user's past searches.
 */
public class HistoryBean implements IMainSearchPreViewItem {

    private final String mName;
    private final String mTitle;
    private final List<String> mTags;

    public HistoryBean(String name, String title, List<String> tags) {
        mName = name;
        mTitle = title;
        mTags = tags;
    }

    public String getName() {
        return mName;
    }

    public String getTitle() {
        return mTitle;
    }

    public List<String> getTags() {
        return mTags;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE_HISTORY;
    }
}
