package com.velrono.android.module.mainsearch.input.model;

import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.SearchResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the rows of one search source's input page: the clipboard tip, the user's history, then
 * the layout's titled word rows, hot words and promotions.
 */
public class LayoutDataItemManager {

    static final String HISTORY_NAME = "search_history";

    private MainSearchLayoutItemBean mLayout;
    private HistoryBean mHistory;
    private QuickSearchTipBean mQuickSearchTip;

    /** The history row for the given past searches, or null when there are none. */
    public static HistoryBean convertHistoryItem(List<SearchResultBean> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        List<String> tags = new ArrayList<>();
        for (SearchResultBean bean : data) {
            if (bean != null && !TextUtils.isEmpty(bean.getContent())) {
                tags.add(bean.getContent());
            }
        }
        return tags.isEmpty() ? null : new HistoryBean(HISTORY_NAME, null, tags);
    }

    public void updateLayout(MainSearchLayoutItemBean layout) {
        mLayout = layout;
    }

    public void updateHistory(HistoryBean history) {
        mHistory = history;
    }

    public void updateQuickSearchTip(QuickSearchTipBean tip) {
        mQuickSearchTip = tip;
    }

    public boolean hasLayoutData() {
        return mLayout != null;
    }

    public String getQuickSearchName() {
        return mQuickSearchTip != null ? mQuickSearchTip.getName() : null;
    }

    public List<IMainSearchPreViewItem> getData() {
        List<IMainSearchPreViewItem> items = new ArrayList<>();
        if (mQuickSearchTip != null && !TextUtils.isEmpty(mQuickSearchTip.getTip())) {
            items.add(mQuickSearchTip);
        }
        if (mHistory != null) {
            items.add(mHistory);
        }
        if (mLayout != null) {
            if (mLayout.getTitles() != null) {
                for (TitleBean title : mLayout.getTitles()) {
                    if (title != null && title.getList() != null && !title.getList().isEmpty()) {
                        items.add(title);
                    }
                }
            }
            HotWordsBean hotWords = mLayout.getHotWords();
            if (hotWords != null && hotWords.getList() != null && !hotWords.getList().isEmpty()) {
                items.add(hotWords);
            }
            if (mLayout.getActivities() != null) {
                for (ActivityItemBean activity : mLayout.getActivities()) {
                    if (activity != null) {
                        items.add(activity);
                    }
                }
            }
        }
        return items;
    }
}
