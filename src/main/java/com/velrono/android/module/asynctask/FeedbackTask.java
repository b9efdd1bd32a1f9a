package com.velrono.android.module.asynctask;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.model.bean.CommonResponseStruct2;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.FeedbackPostParam;

import java.io.File;

/**
 * Posts a user's feedback: contact, text and a screenshot file when it exists.
 */
public class FeedbackTask extends AdapterTask<CommonResponseStruct2> {

    private final String mContact;
    private final String mContent;
    private final File mImage;

    public FeedbackTask(Context ctx, String contact, String content, File image,
                        AbstractController.IAdapter<CommonResponseStruct2> listener) {
        super(ctx, listener);
        mContact = contact;
        mContent = content;
        mImage = image;
    }

    @Override
    protected CommonResponseStruct2 getContent() throws HttpException {
        FeedbackPostParam param = new FeedbackPostParam(ctx) {
            @Override
            protected Bundle createPostRequestBundle() {
                Bundle bundle = new Bundle();
                bundle.putString("contact", mContact);
                bundle.putString("content", mContent);
                if (mImage != null && mImage.exists()) {
                    bundle.putSerializable("img", mImage);
                }
                return bundle;
            }
        };
        return VelronoApi.getInstance(ctx).postFeedback(param);
    }
}
