package com.velrono.android.module.webview.module.jsbridge;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.velrono.android.basicarc.model.bean.AuthInfo;
import com.velrono.android.module.auth.AuthError;
import com.velrono.android.module.auth.AuthManager;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.JsRequestBean;
import com.velrono.android.module.webview.model.bean.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "authorize": runs the taoke authorisation {"appkey", "authType", "authMode"} and answers the
 * page with code 1 on success, or the failure's code and message.
 */
public class AuthorizeHandler extends BaseHandler {

    private final Activity mActivity;
    private final IWebViewUI mIWebViewUI;

    public AuthorizeHandler(Activity activity, IWebViewUI iWebViewUI) {
        mActivity = activity;
        mIWebViewUI = iWebViewUI;
    }

    @Override
    protected ResponseBean handleRequest(@NonNull final JsRequestBean request) {
        ResponseBean bean = new ResponseBean();
        bean.setEnable(false);
        JSONObject data;
        try {
            data = new JSONObject(request.getData());
        } catch (JSONException | NullPointerException e) {
            data = new JSONObject();
        }
        AuthManager manager = AuthManager.getInstance();
        manager.auth(mActivity, manager.getAppKey(data.optString("appkey")), data.optString("authType"),
                data.optString("authMode"), new AuthManager.OnAuthListener() {
                    @Override
                    public void onSuccess(boolean interacted, AuthInfo authInfo) {
                        answer(request, 1, null);
                    }

                    @Override
                    public void onFail(int type, String msg, AuthError.Detail detail) {
                        answer(request, type, msg);
                    }
                });
        return bean;
    }

    private void answer(JsRequestBean request, int code, String msg) {
        ResponseBean bean = new ResponseBean();
        bean.setCode(code);
        bean.setMsg(msg);
        bean.setCd(request.getCd());
        loadCallback(mIWebViewUI, request.getCb(), bean);
    }
}
