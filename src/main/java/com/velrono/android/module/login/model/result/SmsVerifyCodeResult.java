package com.velrono.android.module.login.model.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to sending an SMS code: whether it was sent, and when it was not, whether a picture code
 * is needed (with its image) and the message to show.
 */
public class SmsVerifyCodeResult {

    private final boolean mSent;
    private boolean mNeedImageCode;
    private String mImageUrl;
    private String mMessage;

    public SmsVerifyCodeResult(String json, boolean sent) {
        mSent = sent;
        if (json == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            mNeedImageCode = object.optInt("showVerification") == 1;
            mImageUrl = object.optString("imgUrl", null);
            mMessage = object.optString("msg", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isSent() {
        return mSent;
    }

    public boolean isNeedImageCode() {
        return mNeedImageCode;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getMessage() {
        return mMessage;
    }
}
