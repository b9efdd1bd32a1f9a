package com.velrono.android.basicarc.controller.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.model.bean.AccessToken;

/**
 * Sign-in with QQ. The app carries no copy of the QQ sign-in SDK, so the authorization cannot start and the
 * sign-in (or the token a page asked for) is reported as failed: the user stays signed out.
 */
public class QQUnionLogin extends AbstractLoginController {

    private static final String MSG_UNAVAILABLE = "QQ sign-in is not available";

    public QQUnionLogin(Context context, LoginParams params) {
        super(context, params);
    }

    public QQUnionLogin(Context context, LoginParams params, Activity activity) {
        super(context, params);
    }

    @Override
    public void login(String shareUrl, AbstractController.IAdapter<AccessToken> tokenListener) {
        if (tokenListener != null) {
            tokenListener.requestStart();
            tokenListener.requestError(ERROR_UNAVAILABLE, MSG_UNAVAILABLE);
            tokenListener.requestEnd();
            return;
        }
        notifyFail(ERROR_UNAVAILABLE, MSG_UNAVAILABLE);
    }

    @Override
    public void getNickName(AccessToken token, String url, AbstractController.IAdapter<AccessToken> listener) {
        if (listener != null) {
            listener.requestError(ERROR_UNAVAILABLE, MSG_UNAVAILABLE);
            listener.requestEnd();
        }
    }

    @Override
    public void onAuthorizeCallBack(int requestCode, int resultCode, Intent data, String url) {
        // no authorization was started, so there is no answer to read
    }
}
