/*
 * Keeps one item manager per layout source id, rebuilt whenever a new layout response arrives, and
 * gives each manager the history and clipboard tip recorded before or after that. History lists
 * are cached per source id in a map that outlives layout refreshes. So history loaded before any
 * layout exists is applied when updateLayouts later builds the managers. The clipboard tip is
 * stored once and pushed to every manager. Callers read back the rendered items, the quick-search
 * name and the additional actions.
 */
package com.velrono.android.module.mainsearch.input.model;

import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.SearchResultBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理所有layoutItem及其对应的DataManager
 */

public class LayoutDataManager {

    private List<SuperfanActionBean> mAdditionalActions;
    /**
     * Survives layout refreshes; updateHistory fills it even when no managers exist yet, and
     * updateLayouts reads it to seed each new manager.
     */
    private Map<String, HistoryBean> mHistoies = new HashMap<>();
    private QuickSearchTipBean mClipboardTip;
    private Map<String, LayoutDataItemManager> mDataManagers;

    /**
     * 更新layout数据
     */
    public void updateLayouts(MainSearchPreLayoutBean newData) {
        if (newData == null) {
            return;
        }

        // 记录附加功能列表
        mAdditionalActions = newData.getAdditionalActions();

        if (newData.getLayoutItems() == null || newData.getLayoutItems().isEmpty()) {
            return;
        }

        // A fresh map for each refresh drops managers whose source ids no longer appear; if two
        // items share a source id, the later item replaces the earlier one.
        mDataManagers = new HashMap<>();

        for (MainSearchLayoutItemBean layoutItemBean : newData.getLayoutItems()) {
            if (!isValidLayout(layoutItemBean)) {
                continue;
            }

            HistoryBean historyBean = mHistoies.get(layoutItemBean.getSourceId());
            LayoutDataItemManager dataManager = generateDataManager(layoutItemBean, historyBean);

            String sourceId = layoutItemBean.getSourceId();
            mDataManagers.put(sourceId, dataManager);
        }
    }

    private boolean isValidLayout(MainSearchLayoutItemBean layoutItemBean) {
        // Items with a null or empty source id are skipped, since the id is the map key used by
        // every lookup.
        return layoutItemBean != null && !TextUtils.isEmpty(layoutItemBean.getSourceId());
    }

    private LayoutDataItemManager generateDataManager(MainSearchLayoutItemBean layoutItemBean,
                                                      HistoryBean currentHistory) {
        LayoutDataItemManager itemManager = new LayoutDataItemManager();

        itemManager.updateHistory(currentHistory);
        itemManager.updateQuickSearchTip(mClipboardTip);
        itemManager.updateLayout(layoutItemBean);

        return itemManager;
    }

    public boolean hasLayoutData(String sourceId) {
        // False when layouts were never loaded, the id is unknown, or its manager reports no data;
        // getLayoutData returns null in exactly these cases.
        return mDataManagers != null && mDataManagers.get(sourceId) != null
                && mDataManagers.get(sourceId).hasLayoutData();
    }

    public List<IMainSearchPreViewItem> getLayoutData(String sourceId) {
        return hasLayoutData(sourceId) ? mDataManagers.get(sourceId).getData() : null;
    }

    public void updateHistory(List<SearchResultBean> data, String sourceId) {
        // The history is cached first so that a later updateLayouts picks it up, then pushed to
        // the live manager for that source if one exists.
        HistoryBean historyBean = LayoutDataItemManager.convertHistoryItem(data);
        mHistoies.put(sourceId, historyBean);

        updateHistoryBySourceId(historyBean, sourceId);
    }

    private void updateHistoryBySourceId(HistoryBean historyBean, String sourceId) {
        if (mDataManagers == null || mDataManagers.isEmpty()) {
            // 未请求layout数据，先缓存起来历史记录信息
            return;
        }

        LayoutDataItemManager dataItemManager = mDataManagers.get(sourceId);
        if (dataItemManager != null) {
            dataItemManager.updateHistory(historyBean);
        }
    }

    public void updateQuickSearchTip(QuickSearchTipBean clipboardTipData) {
        mClipboardTip = clipboardTipData;
        updateAllItemsQuickSearchTip();
    }

    private void updateAllItemsQuickSearchTip() {
        if (mDataManagers == null || mDataManagers.isEmpty()) {
            return;
        }

        for (LayoutDataItemManager itemManager : mDataManagers.values()) {
            itemManager.updateQuickSearchTip(mClipboardTip);
        }
    }

    public String getQuickSearchName() {
        if (mDataManagers == null || mDataManagers.isEmpty()) {
            return "search_cbp";
        }

        // HashMap iteration order is unspecified, so when several managers have a name, which one
        // is returned is not fixed; the constant is used when none has a non-empty name.
        for (LayoutDataItemManager itemManager : mDataManagers.values()) {
            String name = itemManager.getQuickSearchName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }

        return "search_cbp";
    }

    public List<SuperfanActionBean> getAdditionalActions() {
        return mAdditionalActions;
    }
}
