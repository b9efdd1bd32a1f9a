package com.velrono.android.module.mainsearch.input.bean;

import android.content.Context;

import com.velrono.android.basicarc.model.ConfigFootprint;
import com.velrono.android.basicarc.model.bean.SearchFloatViewBean;
import com.velrono.android.module.mainsearch.SearchSuggestion;

/**
 * What the search input page is opened with; made with {@link Builder}.
 */
public class MainSearchInputIntentParam {

    private final Context mContext;
    private final String mSourceId;
    private final SearchSuggestion mSuggestion;
    private final String mMtc;
    private final String mConfigKey;
    private final String mSearchKey;
    private final ConfigFootprint mConfigFootprint;
    private final SearchFloatViewBean mSearchSuspended;

    private MainSearchInputIntentParam(Builder builder) {
        mContext = builder.mContext;
        mSourceId = builder.mSourceId;
        mSuggestion = builder.mSuggestion;
        mMtc = builder.mMtc;
        mConfigKey = builder.mConfigKey;
        mSearchKey = builder.mSearchKey;
        mConfigFootprint = builder.mConfigFootprint;
        mSearchSuspended = builder.mSearchSuspended;
    }

    public Context getContext() {
        return mContext;
    }

    public String getSourceId() {
        return mSourceId;
    }

    public SearchSuggestion getSuggestion() {
        return mSuggestion;
    }

    public String getMtc() {
        return mMtc;
    }

    public String getConfigKey() {
        return mConfigKey;
    }

    public String getSearchKey() {
        return mSearchKey;
    }

    public ConfigFootprint getConfigFootprint() {
        return mConfigFootprint;
    }

    public SearchFloatViewBean getSearchSuspended() {
        return mSearchSuspended;
    }

    public static class Builder {
        private final Context mContext;
        private String mSourceId;
        private SearchSuggestion mSuggestion;
        private String mMtc;
        private String mConfigKey;
        private String mSearchKey;
        private ConfigFootprint mConfigFootprint;
        private SearchFloatViewBean mSearchSuspended;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setSourceId(String sourceId) {
            mSourceId = sourceId;
            return this;
        }

        public Builder setSuggestion(SearchSuggestion suggestion) {
            mSuggestion = suggestion;
            return this;
        }

        public Builder setMtc(String mtc) {
            mMtc = mtc;
            return this;
        }

        public Builder setConfigKey(String configKey) {
            mConfigKey = configKey;
            return this;
        }

        public Builder setSearchKey(String searchKey) {
            mSearchKey = searchKey;
            return this;
        }

        public Builder setConfigFootprint(ConfigFootprint configFootprint) {
            mConfigFootprint = configFootprint;
            return this;
        }

        public Builder setSearchSuspended(SearchFloatViewBean searchSuspended) {
            mSearchSuspended = searchSuspended;
            return this;
        }

        public MainSearchInputIntentParam create() {
            return new MainSearchInputIntentParam(this);
        }
    }
}
