/*
 * Loads data for the search input page: deduplicated search history read from local preferences,
 * and the input layout fetched over the network and then held in memory. loadLayout returns the
 * held layout at once when present. Otherwise it starts a LayoutTask whose result, or a default
 * layout on any error, is stored and then passed to the caller's callback. destroy cancels the
 * task, and the task's onCancelled clears its callback so onSuccess and onAnyError have nothing
 * left to call.
 */
package com.velrono.android.module.mainsearch.input.model;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.SearchResultBean;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.network.requestParam.SearchLayoutParam;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * search页面数据加载，包括历史记录、layout数据
 */

public class MainSearchPreModel {

    private Activity mActivity;
    private String mMtc;
    private String mCk;
    private MainSearchPreLayoutBean mLayoutBean;
    private LayoutTask mLayoutTask;

    public MainSearchPreModel(Activity activity, String mtc, String ck) {
        mActivity = activity;
        mMtc = mtc;
        mCk = ck;
    }

    /**
     * Duplicates are removed by content, so the returned list can be shorter than what preferences
     * hold, and it is null when preferences return null.
     */
    public List<SearchResultBean> loadHistory(List<String> sourceIds) {
        List<SearchResultBean> histories =
                VelronoPerference.getSearchHistory(mActivity, sourceIds);
        histories = removeRepeatedHistories(histories);
        return histories;
    }

    public void destroy() {
        if (mLayoutTask != null) {
            mLayoutTask.cancel(true);
            mLayoutTask = null;
        }
    }

    public void loadLayout(String sourceId, final LayoutCallback callback) {
        // 优先返回缓存数据
        if (mLayoutBean != null) {
            callback.onResponse(mLayoutBean);
            return;
        }

        // While a request is running, a second call returns without keeping its callback, so only
        // the first caller is answered.
        if (isLayoutTaskRunning()) {
            return;
        }

        mLayoutTask = new LayoutTask(mActivity, mMtc, mCk, sourceId, new LayoutCallback() {
            @Override
            public void onResponse(MainSearchPreLayoutBean layoutBean) {
                // Stored before the caller is notified, so any loadLayout call made from the
                // caller's callback is answered from the cache.
                mLayoutBean = layoutBean;

                // 返回新数据
                callback.onResponse(layoutBean);
            }
        });

        mLayoutTask.execute2();
    }

    private boolean isLayoutTaskRunning() {
        return mLayoutTask != null && mLayoutTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    private List<SearchResultBean> removeRepeatedHistories(List<SearchResultBean> histories) {
        if (histories == null) {
            return null;
        }

        Set<String> historySet = new HashSet<>();
        List<SearchResultBean> distinctHistories = new ArrayList<>();

        // Keeps the first bean for each non-empty content and drops null beans and empty content;
        // for example, contents a, b, a and empty give a list of a, b.
        for (SearchResultBean bean : histories) {
            String content = bean == null ? null : bean.getContent();
            if (!TextUtils.isEmpty(content) && historySet.add(content)) {
                distinctHistories.add(bean);
            }
        }

        return distinctHistories;
    }

    private static class LayoutTask extends FLGenericTask<MainSearchPreLayoutBean> {

        private Context mContext;
        private String mMtc;
        private String mCk;
        private String mSourceId;
        private LayoutCallback mCallback;

        LayoutTask(Context context, String mtc, String ck, String sourceId,
                   LayoutCallback callback) {
            super(context);
            mContext = context;
            mMtc = mtc;
            mCk = ck;
            mSourceId = sourceId;
            mCallback = callback;
        }

        @Override
        protected MainSearchPreLayoutBean getContent() throws HttpException {
            SearchLayoutParam param = new SearchLayoutParam(mContext);
            param.setApi("http://gateway-host.example/gateway/public/search/inputLayout.htm");
            param.setMtc(mMtc);
            param.setCk(mCk);
            param.setSourceId(mSourceId);

            return VelronoApi.getInstance(mContext).getMainSearchPreLayout(param);
        }

        @Override
        protected void onTaskBegin() {
            // do nothing
        }

        @Override
        protected void onSuccess(MainSearchPreLayoutBean result) {
            if (mCallback != null) {
                mCallback.onResponse(result);
            }
        }

        @Override
        protected void onAnyError(int errorType, String errorInfo) {
            if (mCallback != null) {
                // Errors still produce a response: the caller receives the default layout, which
                // loadLayout then caches like a real one.
                mCallback.onResponse(DefaultSearchLayout.get());
            }
        }

        @Override
        protected void onTaskFinished() {
            // do nothing
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clearing the callback means a cancelled task cannot reach the model or its caller
            // through onSuccess or onAnyError.
            mCallback = null;
        }
    }

    public interface LayoutCallback {
        void onResponse(MainSearchPreLayoutBean layoutBean);
    }
}
