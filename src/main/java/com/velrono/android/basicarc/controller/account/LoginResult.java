package com.velrono.android.basicarc.controller.account;

import com.velrono.android.basicarc.model.bean.UserOAuthData;

/** The outcome of a sign-in: the user's auth data, or an error code and message. */
public class LoginResult {

    private final UserOAuthData mUserOAuthData;
    private final int mErrorCode;
    private final String mErrorMsg;

    private LoginResult(UserOAuthData data, int errorCode, String errorMsg) {
        mUserOAuthData = data;
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public static LoginResult success(UserOAuthData data) {
        return new LoginResult(data, 0, null);
    }

    public static LoginResult fail(int errorCode, String errorMsg) {
        return new LoginResult(null, errorCode, errorMsg);
    }

    public UserOAuthData getmUserOAuthData() {
        return mUserOAuthData;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
