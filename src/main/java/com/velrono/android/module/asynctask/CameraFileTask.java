package com.velrono.android.module.asynctask;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;

/**
 * Uploads the photos in the bundle to the page's upload url; the answer is the uploaded images'
 * urls. The type tells camera from album.
 */
public class CameraFileTask extends FLGenericTask<String[]> {

    public interface CallbackListener {
        void requestStart();

        void requestSuccess(String[] data);

        void requestError(int errorCode, String message);

        void requestEnd();
    }

    private final String mUrl;
    private final Bundle mFiles;
    private final String mUd;
    private final int mType;
    private CallbackListener mListener;

    public CameraFileTask(Context ctx, String url, Bundle files, CallbackListener listener, String ud, int type) {
        super(ctx);
        mUrl = url;
        mFiles = files;
        mListener = listener;
        mUd = ud;
        mType = type;
    }

    @Override
    protected String[] getContent() throws HttpException {
        return VelronoApi.getInstance(ctx).sendImageFile(ctx, mUrl, mFiles, mUd, mType);
    }

    @Override
    protected void onTaskBegin() {
        if (mListener != null) {
            mListener.requestStart();
        }
    }

    @Override
    protected void onSuccess(String[] result) {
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
}
