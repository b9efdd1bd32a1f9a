package com.velrono.android.basicarc.controller.account;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.manager.AlibabaSDKManager;
import com.velrono.android.basicarc.model.bean.AccessToken;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;

/**
 * Sign-in with Taobao through the trade SDK (AlibabaSDKManager): after its sign-in, the Taobao
 * token kept by the app goes to the app's server.
 */
public class TaobaoUnionLogin extends AbstractLoginController {

    private Fragment mSourceFragment;

    public TaobaoUnionLogin(Context context, LoginParams params) {
        super(context, params);
    }

    /** The page that started the sign-in (results of its screens come back to it). */
    public void setSourceFragment(Fragment fragment) {
        mSourceFragment = fragment;
    }

    @Override
    public void login(String shareUrl, final AbstractController.IAdapter<AccessToken> tokenListener) {
        AlibabaSDKManager.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int code, String msg, String msg2) {
                AccessToken token = VelronoPerference.getTaobaoOauthToken(mContext);
                if (token == null) {
                    onFailure(code, msg);
                } else if (tokenListener != null) {
                    tokenListener.requestSuccess(token);
                    tokenListener.requestEnd();
                } else {
                    loginWithToken(token, "taobao");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (tokenListener != null) {
                    tokenListener.requestError(code, msg);
                    tokenListener.requestEnd();
                } else {
                    notifyFail(code, msg);
                }
            }
        });
    }

    @Override
    public void onAuthorizeCallBack(int requestCode, int resultCode, Intent data, String url) {
        // the trade SDK answers through its own callback (see login)
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSourceFragment = null;
    }
}
