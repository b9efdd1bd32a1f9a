package com.velrono.android.module.mainsearch.input.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.basicarc.db.HistoryDao;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.ConfigCommonSearch;
import com.velrono.android.basicarc.model.bean.SearchResultBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.mainsearch.input.interfaces.GetSourceCallBack;
import com.velrono.android.module.mainsearch.input.interfaces.MainSearchEditContract;
import com.velrono.android.module.mainsearch.input.interfaces.MainSearchPreContract;
import com.velrono.android.module.mainsearch.input.model.ActivityItemBean;
import com.velrono.android.module.mainsearch.input.model.IMainSearchPreViewItem;
import com.velrono.android.module.mainsearch.input.model.LayoutDataItemManager;
import com.velrono.android.module.mainsearch.input.model.LayoutDataManager;
import com.velrono.android.module.mainsearch.input.model.MainSearchPreLayoutBean;
import com.velrono.android.module.mainsearch.input.model.MainSearchPreModel;
import com.velrono.android.module.mainsearch.input.model.QuickSearchTipBean;
import com.velrono.android.module.mainsearch.input.ui.DisplayRecorder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The search input page before anything is typed: loads the current source's history and the
 * input layout (hot words, titled words, promotions), adds the clipboard tip, and runs the
 * searches started from it the way the typing page does.
 */
public class MainSearchPrePresenter implements MainSearchPreContract.Presenter {

    private static final String QUICK_SEARCH_TIP_NAME = "search_cbp";

    private final MainSearchPreContract.View mView;
    private final BaseSherlockActivity mActivity;
    private final GetSourceCallBack mGetSourceCallback;
    private final MainSearchPreModel mModel;
    private final LayoutDataManager mLayoutDataManager = new LayoutDataManager();
    private final DisplayRecorder mDisplayRecorder = new DisplayRecorder();
    private final MainSearchEditPresenter mSearcher;
    private List<SearchResultBean> mHistories;
    private QuickSearchTipBean mQuickSearchTip;

    public MainSearchPrePresenter(@NonNull final MainSearchPreContract.View view, @NonNull BaseSherlockActivity activity,
                                  GetSourceCallBack callBack, String mtc, String configKey) {
        mView = view;
        mActivity = activity;
        mGetSourceCallback = callBack;
        mModel = new MainSearchPreModel(activity, mtc, configKey);
        // Searches from this page run as searches typed on the input page do; only its loading
        // state is shown here.
        mSearcher = new MainSearchEditPresenter(new MainSearchEditContract.View() {
            @Override
            public void setPresenter(MainSearchEditContract.Presenter presenter) {
            }

            @Override
            public void showAssociation(String keyword, List<SearchResultBean> dataList) {
            }

            @Override
            public void showLoadingView() {
                view.showLoadingView();
            }

            @Override
            public void hideLoadingView() {
                view.hideLoadingView();
            }
        }, activity, callBack, mtc, configKey);
        mView.setPresenter(this);
    }

    private String getCurrentSourceId() {
        ConfigCommonSearch.SourceElement source = mGetSourceCallback == null ? null : mGetSourceCallback.getCurrentSource();
        return source == null ? null : source.getId();
    }

    @Override
    public void loadData() {
        final String sourceId = getCurrentSourceId();
        if (TextUtils.isEmpty(sourceId)) {
            return;
        }
        mHistories = mModel.loadHistory(Collections.singletonList(sourceId));
        mLayoutDataManager.updateHistory(mHistories, sourceId);
        show();
        mView.showLoadingView();
        mModel.loadLayout(sourceId, new MainSearchPreModel.LayoutCallback() {
            @Override
            public void onResponse(MainSearchPreLayoutBean layoutBean) {
                mView.hideLoadingView();
                mLayoutDataManager.updateLayouts(layoutBean);
                show();
            }
        });
    }

    /** Shows the current source's rows; without a layout yet, the clipboard tip and the history. */
    private void show() {
        String sourceId = getCurrentSourceId();
        List<IMainSearchPreViewItem> items = mLayoutDataManager.getLayoutData(sourceId);
        if (items == null) {
            items = new ArrayList<>();
            if (mQuickSearchTip != null) {
                items.add(mQuickSearchTip);
            }
            IMainSearchPreViewItem history = LayoutDataItemManager.convertHistoryItem(mHistories);
            if (history != null) {
                items.add(history);
            }
        }
        mView.show(items, null);
    }

    /** Offers the clipboard text as a search on top of the page. */
    public void setQuickSearchTipAndShow(String text) {
        mQuickSearchTip = new QuickSearchTipBean(QUICK_SEARCH_TIP_NAME, null, text);
        mLayoutDataManager.updateQuickSearchTip(mQuickSearchTip);
        show();
    }

    /** Searches the clipboard text. */
    public void doQuickSearch(String keyword) {
        doSearch(keyword, mLayoutDataManager.getQuickSearchName());
    }

    /** @param origin what the keyword came from */
    public void doSearch(String keyword, String origin) {
        mSearcher.doSearch(keyword, origin, false);
    }

    @Override
    public void doDisplayRecord(IMainSearchPreViewItem item, int viewType) {
        mDisplayRecorder.record(item, viewType);
    }

    /** A promotion was tapped: logged with its row name and ad id. */
    @Override
    public void doActivityClick(ActivityItemBean item) {
        if (item == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("name", item.getName());
        params.put("adid", item.getAdid());
        params.put("shop", getCurrentSourceId());
        UserActLogCenter.onEvent(mActivity, "app_search_activity_click", params);
    }

    @Override
    public void doWordClick(String key, SuperfanActionBean action, int source, String title, String name) {
        if (action != null) {
            Utils.doAction(mActivity, action, null);
            return;
        }
        doSearch(key, name);
    }

    /** Forgets the current source's searches. */
    @Override
    public void clearHistory() {
        String sourceId = getCurrentSourceId();
        new HistoryDao(mActivity).delete("source_id = ?", new String[]{sourceId == null ? "" : sourceId});
        mHistories = null;
        mLayoutDataManager.updateHistory(null, sourceId);
        show();
    }

    @Override
    public void destroy() {
        mModel.destroy();
        mSearcher.destroy();
    }
}
