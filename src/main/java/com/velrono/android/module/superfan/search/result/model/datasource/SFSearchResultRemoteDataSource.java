package com.velrono.android.module.superfan.search.result.model.datasource;

import android.content.Context;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.module.superfan.search.result.interfaces.SearchCallback;
import com.velrono.android.module.superfan.search.result.model.bean.SFSearchResult;
import com.velrono.android.module.superfan.search.result.model.bean.SFSearchResultBean;
import com.velrono.android.module.superfan.search.result.model.param.SuperfanSearchParam;

/**
 * Searches through the brand sale search API; a new search drops the one still running.
 */
public class SFSearchResultRemoteDataSource implements SFSearchResultDataSource {

    private final Context mContext;
    private SearchTask mTask;

    public SFSearchResultRemoteDataSource(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void search(SuperfanSearchParam param, SearchCallback callback) {
        destroy();
        mTask = new SearchTask(param, callback);
        mTask.execute2();
    }

    @Override
    public void destroy() {
        if (mTask != null) {
            mTask.cancelAndClean();
            mTask = null;
        }
    }

    private class SearchTask extends FLGenericTask<SFSearchResultBean> {
        private final SuperfanSearchParam mParam;
        // What the page is asked with is read now: the caller changes the param for the next page.
        private final int mPidx;
        private final String mFilter;
        private final SearchCallback mCallback;

        SearchTask(SuperfanSearchParam param, SearchCallback callback) {
            super(mContext);
            mParam = param;
            mPidx = param.getPidx();
            mFilter = param.getFilter();
            mCallback = callback;
        }

        @Override
        protected SFSearchResultBean getContent() throws HttpException {
            return VelronoApi.getInstance(ctx).searchSuperfan(mParam);
        }

        @Override
        protected void onSuccess(SFSearchResultBean result) {
            if (mCallback != null) {
                mCallback.onSearchResult(result == null ? null : new SFSearchResult(result, mPidx, mFilter));
            }
        }

        @Override
        protected void onAnyError(int errorCode, String errorMsg) {
            if (mCallback != null) {
                mCallback.onSearchFail(mPidx, errorCode, errorMsg);
            }
        }
    }
}
