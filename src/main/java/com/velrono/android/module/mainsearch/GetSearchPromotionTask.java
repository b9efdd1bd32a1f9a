package com.velrono.android.module.mainsearch;

import android.content.Context;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.module.mainsearch.input.bean.SearchPromotionBean;
import com.velrono.android.module.mainsearch.input.bean.GetSearchPromotionParam;

/**
 * Fetches the promoted entries for typed text.
 */
public class GetSearchPromotionTask extends FLGenericTask<SearchPromotionBean> {

    private final GetSearchPromotionParam mParam;
    private final Listener mListener;

    public GetSearchPromotionTask(Context context, String keyword, String sourceId, Listener listener, String mtc, String configKey) {
        super(context);
        mParam = new GetSearchPromotionParam(context, keyword, sourceId, mtc, configKey);
        mListener = listener;
    }

    @Override
    protected SearchPromotionBean getContent() throws HttpException {
        return VelronoApi.getInstance(ctx).getSearchPromotion(mParam);
    }

    @Override
    protected void onSuccess(SearchPromotionBean result) {
        if (mListener != null) {
            mListener.onSuccess(result);
        }
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        if (mListener != null) {
            mListener.onFail(errorCode, errorMsg);
        }
    }

    /** Stops the task; its listener is not called afterwards. */
    public void cancel() {
        cancelAndClean();
    }

    public interface Listener {
        void onSuccess(SearchPromotionBean bean);

        void onFail(int errorCode, String errorStr);
    }
}
