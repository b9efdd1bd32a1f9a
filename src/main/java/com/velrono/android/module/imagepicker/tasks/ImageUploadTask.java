package com.velrono.android.module.imagepicker.tasks;

import android.content.Context;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;

/**
 * Uploads the files of an ImageUploadParam; the answer is the server's data text.
 */
public class ImageUploadTask extends FLGenericTask<String> {

    private static final int TIMEOUT_MS = 60000;

    public interface Listener {
        void onSuccess(String result);

        void onFailed(int errorCode, String errorMsg);
    }

    private final ImageUploadParam mParam;
    private Listener mListener;

    public ImageUploadTask(Context ctx, ImageUploadParam param, Listener listener) {
        super(ctx);
        mParam = param;
        mListener = listener;
    }

    @Override
    protected String getContent() throws HttpException {
        return VelronoApi.getInstance(ctx).uploadMedias(mParam, TIMEOUT_MS);
    }

    @Override
    protected void onSuccess(String result) {
        if (mListener != null) {
            mListener.onSuccess(result);
        }
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        if (mListener != null) {
            mListener.onFailed(errorCode, errorMsg);
        }
    }

    @Override
    public void cancelAndClean() {
        mListener = null;
        super.cancelAndClean();
    }
}
