package com.velrono.android.module.asynctask;

import android.content.Context;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;

/**
 * Reports the outcome of a share (its state code) with what was shared.
 */
public class SendShareFeedBackTask extends FLGenericTask<Boolean> {

    private final String mType;
    private final int mState;
    private final String mTarget;
    private final String mCd;
    private final int mOptions;
    private final String mShareUrl;
    private final String mImageUrl;
    private final String mData;

    public SendShareFeedBackTask(Context ctx, String type, int state, String target, String cd, int options,
                                 String shareUrl, String imageUrl, String data) {
        super(ctx);
        mType = type;
        mState = state;
        mTarget = target;
        mCd = cd;
        mOptions = options;
        mShareUrl = shareUrl;
        mImageUrl = imageUrl;
        mData = data;
    }

    @Override
    protected Boolean getContent() throws HttpException {
        VelronoApi.getInstance(ctx).sendShareFeedBack(ctx, mType, mState, mTarget, mCd, mOptions, mShareUrl,
                mImageUrl, mData);
        return Boolean.TRUE;
    }
}
