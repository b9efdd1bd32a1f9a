package com.velrono.android.module.mainsearch.result.bean;

import android.content.Context;

import com.velrono.android.basicarc.model.ConfigFootprint;
import com.velrono.android.basicarc.model.bean.ConfigCommonSearch;
import com.velrono.android.basicarc.model.bean.SearchFloatViewBean;

import java.util.ArrayList;

/**
 * What the search result page is opened with; made with {@link Builder}.
 */
public class MainSearchResultIntentParam {

    private final Context mContext;
    private final MainSearchPreloadResultBean mResult;
    private final String mKeyword;
    private final String mSourceId;
    private final ArrayList<ConfigCommonSearch.SourceElement> mSourceElements;
    private final ConfigFootprint mConfigFootprint;
    private final String mConfigKey;
    private final String mMtc;
    private final String mOrigin;
    private final SearchFloatViewBean mSearchSuspended;

    private MainSearchResultIntentParam(Builder builder) {
        mContext = builder.mContext;
        mResult = builder.mResult;
        mKeyword = builder.mKeyword;
        mSourceId = builder.mSourceId;
        mSourceElements = builder.mSourceElements;
        mConfigFootprint = builder.mConfigFootprint;
        mConfigKey = builder.mConfigKey;
        mMtc = builder.mMtc;
        mOrigin = builder.mOrigin;
        mSearchSuspended = builder.mSearchSuspended;
    }

    public Context getContext() {
        return mContext;
    }

    public MainSearchPreloadResultBean getResult() {
        return mResult;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public String getSourceId() {
        return mSourceId;
    }

    public ArrayList<ConfigCommonSearch.SourceElement> getSourceElements() {
        return mSourceElements;
    }

    public ConfigFootprint getConfigFootprint() {
        return mConfigFootprint;
    }

    public String getConfigKey() {
        return mConfigKey;
    }

    public String getMtc() {
        return mMtc;
    }

    public String getOrigin() {
        return mOrigin;
    }

    public SearchFloatViewBean getSearchSuspended() {
        return mSearchSuspended;
    }

    public static class Builder {
        private final Context mContext;
        private MainSearchPreloadResultBean mResult;
        private String mKeyword;
        private String mSourceId;
        private ArrayList<ConfigCommonSearch.SourceElement> mSourceElements;
        private ConfigFootprint mConfigFootprint;
        private String mConfigKey;
        private String mMtc;
        private String mOrigin;
        private SearchFloatViewBean mSearchSuspended;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setResult(MainSearchPreloadResultBean result) {
            mResult = result;
            return this;
        }

        public Builder setKeyword(String keyword) {
            mKeyword = keyword;
            return this;
        }

        public Builder setSourceId(String sourceId) {
            mSourceId = sourceId;
            return this;
        }

        public Builder setSourceElements(ArrayList<ConfigCommonSearch.SourceElement> sourceElements) {
            mSourceElements = sourceElements;
            return this;
        }

        public Builder setConfigFootprint(ConfigFootprint configFootprint) {
            mConfigFootprint = configFootprint;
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

        public Builder setOrigin(String origin) {
            mOrigin = origin;
            return this;
        }

        public Builder setSearchSuspended(SearchFloatViewBean searchSuspended) {
            mSearchSuspended = searchSuspended;
            return this;
        }

        public MainSearchResultIntentParam Create() {
            return new MainSearchResultIntentParam(this);
        }
    }
}
