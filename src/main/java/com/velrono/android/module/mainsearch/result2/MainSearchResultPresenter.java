package com.velrono.android.module.mainsearch.result2;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.ConfigCommonSearch;
import com.velrono.android.basicarc.ui.activity.base.BaseActivity;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.ad.model.bean.AdFrame;
import com.velrono.android.module.ad.model.bean.AdGroup;
import com.velrono.android.module.mainsearch.input.interfaces.OnAdStructChangeListener;
import com.velrono.android.module.mainsearch.result.bean.HotTagsBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchKeywordBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchPreloadResultBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchProductBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchResultBean;
import com.velrono.android.module.mainsearch.result.model.filter.AttributeElement;
import com.velrono.android.module.mainsearch.result.model.filter.AttributeFilterItem;
import com.velrono.android.module.mainsearch.result.model.filter.FilterSetting;
import com.velrono.android.module.mainsearch.result2.model.MainSearchRequestBean;
import com.velrono.android.module.mainsearch.result2.model.MainSearchResultDataManager;
import com.velrono.android.module.mainsearch.result2.model.MainSearchResultModel;
import com.velrono.android.module.mainsearch.result2.model.MainSearchResultProductsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The result list of one search source: runs the searches (a new keyword, sort or filter starts
 * at page 1, scrolling loads the next page), keeps the pages, and tells the view and the page's
 * listeners what came back.
 */
public class MainSearchResultPresenter {

    private final BaseActivity mActivity;
    private final ConfigCommonSearch.SourceElement mSourceElement;
    private final String mMtc;
    private String mOrigin;
    private final boolean mIsNewFilter;
    private final MainSearchResultProductsModel mModel;
    private MainSearchResultDataManager mDataManager = new MainSearchResultDataManager();
    private final MainSearchResultEventRecorder mEventRecorder;
    private MainSearchPreloadResultBean mPreloadResult;

    private MainSearchResultView mView;
    private OnKeywordChangeListener mOnKeywordChangeListener;
    private OnSearchResultListener mOnSearchResultListener;
    private OnAdStructChangeListener mAdStructChangeListener;

    private String mKeyword;
    private String mTfc;
    private int mOrderBy;
    private String mFilter;
    private int mPage;
    private boolean mLoading;
    /** 1 search results, 2 recommendations. */
    private int mSearchType = 1;

    private MainSearchResultPresenter(Builder builder) {
        mActivity = (BaseActivity) builder.mActivity;
        mSourceElement = builder.mSourceElement;
        mMtc = builder.mMtc;
        mOrigin = builder.mOrigin;
        mIsNewFilter = builder.mIsNewFilter;
        mPreloadResult = builder.mPreloadResult;
        String url = mSourceElement == null ? null : mSourceElement.getUrl();
        mModel = new MainSearchResultProductsModel(mActivity, url, mPreloadResult);
        mModel.setConfigKey(TextUtils.isEmpty(builder.mConfigKey) ? "search" : builder.mConfigKey);
        mEventRecorder = new MainSearchResultEventRecorder(mActivity, getSourceId(), mMtc, builder.mConfigKey,
                UUID.randomUUID().toString());
    }

    private String getSourceId() {
        return mSourceElement == null ? null : mSourceElement.getId();
    }

    public void setView(MainSearchResultView view) {
        mView = view;
        if (view != null && !mDataManager.isProductListEmpty()) {
            showData();
        }
    }

    public void setOnKeywordChangeListener(OnKeywordChangeListener listener) {
        mOnKeywordChangeListener = listener;
    }

    public void setOnSearchResultListener(OnSearchResultListener listener) {
        mOnSearchResultListener = listener;
    }

    public void setAdStructChangeListener(OnAdStructChangeListener listener) {
        mAdStructChangeListener = listener;
    }

    public void setOrderBy(int orderBy) {
        mOrderBy = orderBy;
    }

    public int getOrderBy() {
        return mOrderBy;
    }

    /** Shows the result that was fetched before the page opened, if any. */
    public void start() {
        MainSearchPreloadResultBean preload = mPreloadResult;
        mPreloadResult = null;
        if (preload == null || preload.resultBean == null) {
            return;
        }
        mKeyword = preload.keyword;
        mPage = 1;
        onPageArrived(preload.resultBean, preload.searchType);
    }

    /**
     * Searches again from page 1.
     *
     * @param keyword               the keyword; empty keeps the current one and its tfc
     * @param origin                where the search came from; null keeps the current one
     * @param tfc                   the server's category of the keyword, taken with the keyword
     * @param needSetDefaultKeyword true to make it the page's keyword for listeners too
     * @param fromFilter            true when started from the filter panel
     */
    public void search(String keyword, String origin, String tfc, boolean needSetDefaultKeyword, boolean fromFilter) {
        if (!TextUtils.isEmpty(keyword)) {
            if (!keyword.equals(mKeyword) && needSetDefaultKeyword && mOnKeywordChangeListener != null) {
                mOnKeywordChangeListener.onKeywordChanged(keyword, keyword);
            }
            mKeyword = keyword;
            mTfc = tfc;
        }
        if (origin != null) {
            mOrigin = origin;
        }
        if (TextUtils.isEmpty(mKeyword)) {
            return;
        }
        if (fromFilter) {
            mEventRecorder.recordSearchResultFilterOKEvent(mFilter);
        }
        // A new data manager: the results and the paging counts start over.
        mDataManager = new MainSearchResultDataManager();
        mEventRecorder.resetProductDisplayRecorder();
        mModel.resetSearchState(true);
        mPage = 1;
        request();
    }

    /** A sort of the bar was picked: logged, then searched with it from page 1. */
    public void sort(int orderBy) {
        mOrderBy = orderBy;
        mEventRecorder.recordSearchResultOrderEvent(mKeyword, null, mOrderBy);
        search(null, null, null, false, false);
    }

    /** Loads the next page, when there is one and none is loading. */
    public void loadMore() {
        if (mLoading || !mDataManager.hasNextPage(mPage)) {
            if (mView != null && !mLoading) {
                mView.loadMoreEnd();
            }
            return;
        }
        mPage++;
        request();
    }

    private void request() {
        MainSearchRequestBean requestBean = new MainSearchRequestBean();
        requestBean.setKeyword(mKeyword);
        requestBean.setSourceId(getSourceId());
        requestBean.setPredatakey(mSourceElement == null ? null : mSourceElement.getPredatakey());
        requestBean.setMtc(mMtc);
        requestBean.setOrigin(mOrigin);
        requestBean.setPage(mPage);
        requestBean.setOrderBy(mOrderBy);
        requestBean.setIsNewFilter(mIsNewFilter);
        if (mIsNewFilter) {
            requestBean.setNewFilter(mFilter);
        } else {
            requestBean.setFilter(mFilter);
        }
        requestBean.setTfc(mTfc);
        requestBean.setDlTemplateIds(mDataManager.getDlTemplateIds());
        mLoading = true;
        if (mView != null && mPage == 1) {
            mView.showLoading();
        }
        final int page = mPage;
        mModel.requestSearch(requestBean, new MainSearchResultModel.RequestCallback<MainSearchResultBean>() {
            @Override
            public void onSuccess(MainSearchResultBean data, int resultType) {
                mLoading = false;
                onPageArrived(data, resultType);
            }

            @Override
            public void onError(int errorType, String info, int resultType) {
                mLoading = false;
                if (page > 1) {
                    mPage = page - 1;
                }
                if (mView != null) {
                    mView.showError(page == 1, info);
                }
            }
        });
    }

    private void onPageArrived(MainSearchResultBean data, int resultType) {
        boolean firstPage = mPage == 1;
        mSearchType = resultType;
        mDataManager.addSearchData(data, resultType);
        if (firstPage) {
            if (mAdStructChangeListener != null) {
                mAdStructChangeListener.onToggleAdStructChange(mDataManager.getToggleAdStructData());
            }
            if (mOnSearchResultListener != null) {
                mOnSearchResultListener.onSearchResultResponse(new MainSearchKeywordBean(null, null),
                        mKeyword, mKeyword, mTfc, mOrigin);
            }
            if (mDataManager.isProductListEmpty()) {
                mEventRecorder.recordNoResult(mKeyword, mFilter);
            }
        }
        showData();
    }

    private void showData() {
        if (mView == null) {
            return;
        }
        // With the foldable ad area on the page, the list does not repeat its ads.
        boolean toggleAdOn = mDataManager.getToggleAdStructData() == null;
        mView.showData(mDataManager.generateDataItemsForShow(toggleAdOn), mDataManager.hasNextPage(mPage));
    }

    /** A row came on screen at the 1-based position: products and hot words are logged once. */
    void recordItemShown(Object data, int position) {
        if (data instanceof MainSearchProductBean) {
            mEventRecorder.recordProductDisplay((MainSearchProductBean) data, position, mSearchType);
        } else if (data instanceof HotTagsBean) {
            mEventRecorder.recordHotTagDisplay((HotTagsBean) data, position);
        }
    }

    /** Searches again with the filters picked on the filter page. */
    public void handleFilterSearch(String locale, String vendor, String price) {
        StringBuilder filter = new StringBuilder();
        appendFilter(filter, "locale", locale);
        appendFilter(filter, "vendor", vendor);
        appendFilter(filter, "price", price);
        mFilter = filter.length() == 0 ? null : filter.toString();
        search(null, null, null, false, true);
    }

    private static void appendFilter(StringBuilder filter, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            if (filter.length() > 0) {
                filter.append('&');
            }
            filter.append(name).append('=').append(value);
        }
    }

    /**
     * The filter panel was closed: logged, and searched again when its picks changed the filter,
     * one "group=id,id" part per group with picks.
     */
    public void handleFilterViewClose() {
        mEventRecorder.recordSearchResultFilterEvent();
        FilterSetting setting = mView == null ? null : mView.getFilterSetting();
        if (setting == null) {
            return;
        }
        StringBuilder filter = new StringBuilder();
        for (AttributeFilterItem item : setting.getFilterItemList()) {
            List<String> ids = new ArrayList<>();
            for (AttributeElement element : item.getSelectedElements()) {
                ids.add(element.getId());
            }
            appendFilter(filter, item.getId(), TextUtils.join(",", ids));
        }
        String newFilter = filter.length() == 0 ? null : filter.toString();
        if (!TextUtils.equals(newFilter, mFilter)) {
            mFilter = newFilter;
            search(null, null, null, false, true);
        }
    }

    /** A product row was tapped: the tap is logged and the product's link opened. */
    void onProductClick(MainSearchProductBean product, int position, int size) {
        mEventRecorder.recordProductClickEvent(position, size, product.getPid(), product.getCd(), mSearchType);
        Utils.doAction(mActivity, product.getAction(), null);
    }

    /** An ad of an ad row was tapped: the tap is logged and the ad's link opened. */
    void onAdClick(AdGroup group, AdFrame frame, int position, int size) {
        if (frame == null) {
            return;
        }
        mEventRecorder.recordADClickEvent(position, size, String.valueOf(frame.getId()), frame.getUd(),
                Utils.parseInt(group == null ? null : group.getStyle(), 0));
        Utils.doAction(mActivity, frame.getAction(), null);
    }

    /** A hot word was tapped: the tap is logged and the word searched. */
    void onHotTagClick(String word, int position, int size) {
        mEventRecorder.recordHotTagClickEvent(position, size, word);
        search(word, null, null, true, false);
    }

    public void destroy() {
        mModel.destroy();
        mView = null;
    }

    public static class Builder {
        private Activity mActivity;
        private Fragment mFragment;
        private String mConfigKey;
        private String mMtc;
        private MainSearchPreloadResultBean mPreloadResult;
        private ConfigCommonSearch.SourceElement mSourceElement;
        private String mOrigin;
        private boolean mIsNewFilter;

        public Builder setActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder setFragment(Fragment fragment) {
            mFragment = fragment;
            return this;
        }

        public Builder setConfigKey(String configKey) {
            mConfigKey = configKey;
            return this;
        }

        public Builder setMtc(String mtc) {
            mMtc = mtc;
            return this;
        }

        public Builder setPreloadResult(MainSearchPreloadResultBean preloadResult) {
            mPreloadResult = preloadResult;
            return this;
        }

        public Builder setSourceElement(ConfigCommonSearch.SourceElement sourceElement) {
            mSourceElement = sourceElement;
            return this;
        }

        public Builder setOrigin(String origin) {
            mOrigin = origin;
            return this;
        }

        public Builder setIsNewFilter(boolean isNewFilter) {
            mIsNewFilter = isNewFilter;
            return this;
        }

        public MainSearchResultPresenter build() {
            return new MainSearchResultPresenter(this);
        }
    }
}
