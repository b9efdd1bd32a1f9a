package com.velrono.android.module.mainsearch;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.model.bean.CommonResponseStruct2;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.module.mainsearch.result.bean.MainSearchParam;
import com.velrono.android.module.mainsearch.result.bean.MainSearchResultBean;

/**
 * Fetches a page of search results from the source's search address.
 */
public class MainSearchResultTask extends FLGenericTask<MainSearchResultBean> {

    private final MainSearchParam mParam;
    private final AbstractController.IAdapter<MainSearchResultBean> mListener;

    public MainSearchResultTask(Context context, MainSearchParam param, AbstractController.IAdapter<MainSearchResultBean> listener) {
        super(context);
        mParam = param;
        mListener = listener;
    }

    @Override
    protected MainSearchResultBean getContent() throws HttpException {
        CommonResponseStruct2 struct = VelronoApi.getInstance(ctx).getMainSearchData(mParam);
        if (struct == null) {
            return null;
        }
        if (!struct.isSuccessful()) {
            NetworkUtils.dealApiException(struct);
            return null;
        }
        String data = struct.getData();
        return TextUtils.isEmpty(data) ? null : GsonUtils.fromJson(data, MainSearchResultBean.class);
    }

    @Override
    protected void onTaskBegin() {
        if (mListener != null) {
            mListener.requestStart();
        }
    }

    @Override
    protected void onSuccess(MainSearchResultBean result) {
        if (mListener != null) {
            mListener.requestSuccess(result);
        }
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        if (mListener != null) {
            mListener.requestError(errorCode, errorMsg);
        }
    }

    @Override
    protected void onTaskFinished() {
        if (mListener != null) {
            mListener.requestEnd();
        }
    }

    /** Stops the request; the listener is not called afterwards. */
    public void cancel() {
        cancelAndClean();
    }
}
