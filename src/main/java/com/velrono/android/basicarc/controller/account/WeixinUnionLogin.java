package com.velrono.android.basicarc.controller.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.model.bean.AccessToken;
import com.velrono.android.basicarc.model.bean.WxUserBean;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.pay.WeixinUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sign-in with WeChat: WeChat authorizes (its answer comes back through WXEntryActivity to the
 * page, which passes the token address here), the token is fetched, then the app's server signs
 * the user in. Without WeChat or the app id, the sign-in fails.
 */
public class WeixinUnionLogin extends AbstractLoginController {

    private static final int TYPE_LOGIN = 4;
    private static final String MSG_UNAVAILABLE = "WeChat sign-in is not available";

    private AbstractController.IAdapter<AccessToken> mTokenListener;

    public WeixinUnionLogin(Context context, LoginParams params) {
        super(context, params);
    }

    @Override
    public void login(String shareUrl, AbstractController.IAdapter<AccessToken> tokenListener) {
        mTokenListener = tokenListener;
        if (!TextUtils.isEmpty(shareUrl)) {
            // A page already has WeChat's code: shareUrl is the address that turns it into a token.
            onAuthorizeCallBack(0, 0, null, shareUrl);
            return;
        }
        String appId = WeixinUtil.getWxAppId(TYPE_LOGIN);
        IWXAPI api = TextUtils.isEmpty(appId) ? null : WXAPIFactory.createWXAPI(mContext, appId, true);
        if (api == null || !api.isWXAppInstalled()) {
            fail(MSG_UNAVAILABLE);
            return;
        }
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = mParams.getCallback();
        if (!api.sendReq(req)) {
            fail(MSG_UNAVAILABLE);
        }
    }

    private void fail(String msg) {
        if (mTokenListener != null) {
            mTokenListener.requestError(ERROR_UNAVAILABLE, msg);
            mTokenListener.requestEnd();
        } else {
            notifyFail(ERROR_UNAVAILABLE, msg);
        }
    }

    @Override
    public void getNickName(final AccessToken token, final String url, final AbstractController.IAdapter<AccessToken> listener) {
        if (token == null || TextUtils.isEmpty(url)) {
            super.getNickName(token, url, listener);
            return;
        }
        new FLGenericTask<WxUserBean>(mContext) {
            @Override
            protected WxUserBean getContent() throws HttpException {
                return VelronoApi.getInstance(ctx).getWxUserInfo(url);
            }

            @Override
            protected void onSuccess(WxUserBean user) {
                if (user != null) {
                    token.nickName = user.getNickname();
                }
                if (listener != null) {
                    listener.requestSuccess(token);
                }
            }

            @Override
            protected void onAnyError(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.requestError(errorCode, errorMsg);
                }
            }

            @Override
            protected void onTaskFinished() {
                if (listener != null) {
                    listener.requestEnd();
                }
            }
        }.execute2();
    }

    /** url: the WeChat address that turns the authorization code into a token. */
    @Override
    public void onAuthorizeCallBack(int requestCode, int resultCode, Intent data, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new FLGenericTask<AccessToken>(mContext) {
            @Override
            protected AccessToken getContent() throws HttpException {
                return VelronoApi.getInstance(ctx).getWxAccessToken(url);
            }

            @Override
            protected void onSuccess(AccessToken token) {
                if (token == null || TextUtils.isEmpty(token.token)) {
                    fail("WeChat gave no token");
                } else if (mTokenListener != null) {
                    mTokenListener.requestSuccess(token);
                    mTokenListener.requestEnd();
                } else {
                    loginWithToken(token, "wechat");
                }
            }

            @Override
            protected void onAnyError(int errorCode, String errorMsg) {
                fail(errorMsg);
            }
        }.execute2();
    }
}
