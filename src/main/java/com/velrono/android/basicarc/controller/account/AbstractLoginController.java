package com.velrono.android.basicarc.controller.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.model.bean.AccessToken;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.network.requestParam.LoginUnionParam;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A sign-in through another platform: the platform's authorization gives a token, which the
 * app's server turns into the user's auth data (unionLogin). Subclasses do the platform part.
 */
public abstract class AbstractLoginController {

    /** Error code of a platform sign-in that cannot be done here (its app or SDK is missing). */
    public static final int ERROR_UNAVAILABLE = -2;

    protected final Context mContext;
    protected final LoginParams mParams;
    private FLGenericTask<UserOAuthData> mTask;

    protected AbstractLoginController(Context context, LoginParams params) {
        mContext = context;
        mParams = params == null ? new LoginParams() : params;
    }

    public void login() {
        login(null, null);
    }

    /**
     * Starts the platform's authorization. With tokenListener (a page asked only for the token)
     * the token goes to it instead of signing in; shareUrl (WeChat) is the address that turns a
     * page's authorization code into the token.
     */
    public abstract void login(String shareUrl, AbstractController.IAdapter<AccessToken> tokenListener);

    /** The platform's answer: an activity result, or (url) an address to fetch the token from. */
    public abstract void onAuthorizeCallBack(int requestCode, int resultCode, Intent data, String url);

    /**
     * Completes token with the user's nickname on the platform (url: the platform's user-info
     * address), then hands it to listener. Platforms without such a call hand the token on as is.
     */
    public void getNickName(AccessToken token, String url, AbstractController.IAdapter<AccessToken> listener) {
        if (listener != null) {
            listener.requestSuccess(token);
            listener.requestEnd();
        }
    }

    public void onDestroy() {
        if (mTask != null) {
            mTask.cancelAndClean();
            mTask = null;
        }
    }

    protected void notifyStart() {
        if (mParams.getLoginCallBack() != null) {
            mParams.getLoginCallBack().onLoginStart();
        }
    }

    protected void notifyFail(int code, String msg) {
        if (mParams.getLoginCallBack() != null) {
            mParams.getLoginCallBack().onLoginFailed(LoginResult.fail(code, msg));
        }
    }

    /** Signs in to the app's server with the platform token (type: "qq", "sina", "taobao", "wechat"). */
    protected void loginWithToken(final AccessToken token, final String type) {
        token.type = type;
        notifyStart();
        mTask = new FLGenericTask<UserOAuthData>(mContext) {
            @Override
            protected UserOAuthData getContent() throws HttpException {
                LoginUnionParam param = new LoginUnionParam(ctx) {
                    @Override
                    protected Map<String, String> createGetRequestBundle() {
                        Map<String, String> map = new LinkedHashMap<String, String>();
                        map.put("type", type);
                        map.put("openid", token.openId);
                        map.put("token", token.token);
                        map.put("nobindmail", String.valueOf(mParams.getNobindMail()));
                        return map;
                    }

                    @Override
                    protected Bundle createPostRequestBundle() {
                        return null;
                    }
                };
                return VelronoApi.getInstance(ctx).loginUnion(param);
            }

            @Override
            protected void onSuccess(UserOAuthData result) {
                VelronoPerference.saveUserLoginData(mContext, token, type, token.nickName);
                if (mParams.getLoginCallBack() != null) {
                    mParams.getLoginCallBack().onLoginSuccess(LoginResult.success(result));
                }
            }

            @Override
            protected void onAnyError(int errorCode, String errorMsg) {
                notifyFail(errorCode, errorMsg);
                if ((errorCode == VelronoApi.ERROR_CODE_UNION_LOGIN_UNBINDING_PASSPORT
                        || errorCode == VelronoApi.ERROR_CODE_UNION_LOGIN_FAILED_PASSPORT)
                        && mParams.getLoginCallBack() != null) {
                    mParams.getLoginCallBack().onUnionLoginComplete(token);
                }
            }

            @Override
            protected void onTaskFinished() {
                if (mParams.getLoginCallBack() != null) {
                    mParams.getLoginCallBack().onLoginEnd();
                }
            }
        };
        mTask.execute2();
    }
}
