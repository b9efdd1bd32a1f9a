package com.velrono.android.module.mainsearch.result2.model;

import android.text.TextUtils;

import com.velrono.android.basicarc.interceptcatcher.InterceptCatchBean;
import com.velrono.android.basicarc.ui.activity.base.BaseActivity;
import com.velrono.android.module.mainsearch.result.bean.MainSearchResultBean;

/**
 * Runs searches of one source for the search pages: the search itself (with a recommendation
 * request when it finds nothing), and the catch of the shop's own web results that some searches
 * need.
 */
public class MainSearchResultModel {

    private final MainSearchResultProductsModel mProductsModel;

    public MainSearchResultModel(BaseActivity activity, String url) {
        mProductsModel = new MainSearchResultProductsModel(activity, url);
    }

    public interface RequestCallback<T> {
        /** @param resultType 1 a search result, 2 a recommendation result */
        void onSuccess(T data, int resultType);

        void onError(int errorType, String info, int resultType);
    }

    /** True when the source says how to catch its web results and there is a keyword to search. */
    public static boolean needRequestH5Spider(InterceptCatchBean catchBean, String keyword) {
        return catchBean != null && !TextUtils.isEmpty(keyword);
    }

    public void setConfigKey(String configKey) {
        mProductsModel.setConfigKey(configKey);
    }

    public void requestSearch(MainSearchRequestBean requestBean, RequestCallback<MainSearchResultBean> callback) {
        mProductsModel.requestSearch(requestBean, callback);
    }

    public void requestH5Spider(String sourceId, String keyword) {
        mProductsModel.requestH5Spider(sourceId, keyword);
    }

    /** The address the results of the given type came from. */
    public String getSearchUrl(int searchType) {
        return mProductsModel.getSearchUrl(searchType);
    }

    /** Drops the running search, as its keyword is no longer wanted. */
    public void cancelForKeywordChanged() {
        mProductsModel.cancelForKeywordChanged();
    }
}
