package com.velrono.android.module.mainsearch;

import android.content.Context;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.module.mainsearch.input.bean.AssociationBean;
import com.velrono.android.module.mainsearch.input.bean.GetAssociationParam;

/**
 * Fetches the suggestions for typed text.
 */
public class GetAssociationTask extends FLGenericTask<AssociationBean> {

    private final GetAssociationParam mParam;
    private final Listener mListener;

    public GetAssociationTask(Context context, String keyword, String sourceId, Listener listener, String mtc, String configKey) {
        super(context);
        mParam = new GetAssociationParam(context, keyword, sourceId, mtc, configKey);
        mListener = listener;
    }

    @Override
    protected AssociationBean getContent() throws HttpException {
        return VelronoApi.getInstance(ctx).getMainSearchAssociations(mParam);
    }

    @Override
    protected void onSuccess(AssociationBean result) {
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
        void onSuccess(AssociationBean bean);

        void onFail(int errorCode, String errorStr);
    }
}
