package com.velrono.android.module.mainsearch.input.model;

/**
 * The row offering to search the text found on the clipboard.
 */
public class QuickSearchTipBean implements IMainSearchPreViewItem {

    private final String mName;
    private final String mTitle;
    private final String mTip;

    public QuickSearchTipBean(String name, String title, String tip) {
        mName = name;
        mTitle = title;
        mTip = tip;
    }

    public String getName() {
        return mName;
    }

    public String getTitle() {
        return mTitle;
    }

    /** The text to search. */
    public String getTip() {
        return mTip;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE_QUICK_SEARCH_TIP;
    }
}
