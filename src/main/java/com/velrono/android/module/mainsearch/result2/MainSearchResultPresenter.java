package com.velrono.android.module.mainsearch.result2;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.ConfigCommonSearch;
import com.velrono.android.basicarc.ui.activity.base.BaseActivity;
import com.velrono.android.module.mainsearch.input.interfaces.OnAdStructChangeListener;
import com.velrono.android.module.mainsearch.result.bean.HotTagsBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchKeywordBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchPreloadResultBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchProductBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchResultBean;
import com.velrono.android.module.mainsearch.result2.model.MainSearchRequestBean;
import com.velrono.android.module.mainsearch.result2.model.MainSearchResultDataManager;
import com.velrono.android.module.mainsearch.result2.model.MainSearchResultModel;
import com.velrono.android.module.mainsearch.result2.model.MainSearchResultProductsModel;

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
    private final String mOrigin;
    private final boolean mIsNewFilter;
    private final MainSearchResultProductsModel mModel;
    private final MainSearchResultDataManager mDataManager = new MainSearchResultDataManager();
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
     * @param sortKey               the sort or filter that was picked (logged), may be null
     * @param shop                  the shop the search is for (logged), may be null
     * @param keyword               the keyword; null keeps the current one
     * @param needSetDefaultKeyword true to make it the page's keyword for listeners too
     * @param fromFilter            true when started from the filter panel
     */
    public void search(String sortKey, String shop, String keyword, boolean needSetDefaultKeyword, boolean fromFilter) {
        if (!TextUtils.isEmpty(keyword) && !keyword.equals(mKeyword)) {
            mTfc = null;
            if (needSetDefaultKeyword && mOnKeywordChangeListener != null) {
                mOnKeywordChangeListener.onKeywordChanged(keyword, keyword);
            }
            mKeyword = keyword;
        }
        if (TextUtils.isEmpty(mKeyword)) {
            return;
        }
        if (fromFilter) {
            mEventRecorder.recordSearchResultFilterOKEvent(sortKey);
        } else if (sortKey != null) {
            mEventRecorder.recordSearchResultOrderEvent(mKeyword, shop, mOrderBy);
        }
        mDataManager.clearSearchAndRecData();
        mEventRecorder.resetProductDisplayRecorder();
        mModel.resetSearchState(true);
        mPage = 1;
        request();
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
        search(mFilter, getSourceId(), null, false, true);
    }

    private static void appendFilter(StringBuilder filter, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            if (filter.length() > 0) {
                filter.append('&');
            }
            filter.append(name).append('=').append(value);
        }
    }

    /** The filter panel was closed: logged. */
    public void handleFilterViewClose() {
        mEventRecorder.recordSearchResultFilterEvent();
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
