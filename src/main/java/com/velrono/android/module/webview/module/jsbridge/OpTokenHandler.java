/*
 * Serves two page calls for one-tap login: checkOpToken reports whether it is available, and
 * getOpToken runs a JVerifyLoginManager login. Each call is logged as a cmcc_sdk event. The
 * outcome is pushed back to the page by notifyCallback, which builds a ResponseBean holding a
 * code, a message, the request's cd value and an sdk entry, and passes it to loadCallback with the
 * request's cb. The bean returned from handleRequest is always disabled, so results reach the page
 * only through that callback.
 */
package com.velrono.android.module.webview.module.jsbridge;

import android.app.Activity;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.module.login.jverify.JVerifyLoginManager;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.JsRequestBean;
import com.velrono.android.module.webview.model.bean.ResponseBean;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public class OpTokenHandler extends BaseHandler {

    public static final String SDK_JG_VERSION = "2";
    private static final String TAG = "OpTokenHandler";
    /**
     * Codes sent to the page for outcomes other than success, which uses 1.
     */
    private static final int    CODE_NOT_SUPPORT_LOGIN = 200;
    private static final int    CODE_USER_ALREADY_LOGIN = 201;
    private static final int    CODE_PRE_LOGIN_FAILED = 202;
    private static final int    CODE_LOGIN_FAILED = 203;
    private static final int    CODE_USER_CANCEL = 204;
    private static final int    CODE_OTHER_LOGIN = 205;
    private static final int    CODE_ALREADY_RUNNING = 206;
    private static final int    CODE_NO_IMEI = 207;

    private final Activity mActivity;
    private final IWebViewUI mIWebViewUI;

    public OpTokenHandler(Activity activity, IWebViewUI iWebViewUI) {
        this.mActivity = activity;
        this.mIWebViewUI = iWebViewUI;
    }

    @Override
    protected ResponseBean handleRequest(JsRequestBean request) {
        VelronoLog.d(TAG, "handleRequest: ");
        ResponseBean bean = new ResponseBean();
        bean.setEnable(false);
        // A request without cb is dropped before logging, since every result is delivered through
        // that callback.
        if (request == null || TextUtils.isEmpty(request.getCb())) {
            return bean;
        }
        String action = request.getAction();
        recordJsApiCalled(action);
        if (TextUtils.equals("checkOpToken", action)) {
            handleCheckToken(request);
        } else if (TextUtils.equals("getOpToken", action)) {
            handleLogin(request);
        } else {
            VelronoLog.d(TAG, "handleRequest: invalid action = " + action);
        }
        return bean;
    }

    private void recordJsApiCalled(String method) {
        // closeOpToken is logged as the switch value; handleCheckToken treats only 0 as one-tap
        // login being enabled.
        int closeOpToken = VelronoApplication.configResource.getSwitchs().getCloseOpToken();
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(method)) {
            params.put("method", method);
        }
        params.put("switch", String.valueOf(closeOpToken));
        params.put("source", "jsapi");
        UserActLogCenter.onEvent(VelronoApplication.instance, "cmcc_sdk", params);
    }

    private void handleCheckToken(@Nonnull JsRequestBean request) {
        VelronoLog.d(TAG, "handleCheckToken: ");

        // Support needs both the config switch at 0 and JVerifyLoginManager.isAvailable(); failing
        // either gives code 200.
        if (VelronoApplication.configResource.getSwitchs().getCloseOpToken() == 0 && JVerifyLoginManager.isAvailable()) {
            notifyCallback(1,"支持一键登录", request.getCd(), request.getCb());
        } else {
            notifyCallback(CODE_NOT_SUPPORT_LOGIN,"不支持一键登录", request.getCd(), request.getCb());
        }
    }

    private void handleLogin(@Nonnull JsRequestBean request) {
        VelronoLog.d(TAG, "handleLogin: ");
        final String cd = request.getCd();
        final String cb = request.getCb();

        // A user with a valid login gets 201 at once, and no login manager is created.
        if (Utils.isUserOAuthValid()) {
            notifyCallback(CODE_USER_ALREADY_LOGIN,"用户已登录", cd, cb);
            return;
        }

        // Each getOpToken call builds its own JVerifyLoginManager; the listener below maps each
        // callback to one notifyCallback, except onAlreadyStart, which sends nothing.
        final long timeout = getTimeout(request);
        JVerifyLoginManager loginManager = new JVerifyLoginManager(mActivity, timeout, "jsapi");
        loginManager.setCallback(new JVerifyLoginManager.LoginCallback() {

            @Override
            public void onOtherLogin() {
                notifyCallback(CODE_OTHER_LOGIN,"其他方式登录", cd, cb);
            }

            @Override
            public void onLoginSuccess(Map<String, Object> result) {
                VelronoLog.d(TAG, "onLoginSuccess: ");
                notifyCallback(1,"一键登录成功", cd, cb, result);
            }

            @Override
            public void onLoginFail(int status, Map<String, Object> params) {
                handleLoginFail(status, params);
            }

            @Override
            public void onAlreadyStart() {
                //ignore
            }

            private void handleLoginFail(int status, Map<String, Object> params) {
                int code;
                String message;
                // Maps the manager's failure status to a page code, so status 3 becomes 204 with
                // 取消登录, while status 2 and any other unlisted status fall back to 203.
                switch (status) {
                    case 1:
                        code = CODE_PRE_LOGIN_FAILED;
                        message = "预取号失败";
                        break;
                    case 3:
                        code = CODE_USER_CANCEL;
                        message = "取消登录";
                        break;
                    case 4:
                        code = CODE_ALREADY_RUNNING;
                        message = "正在登录";
                        break;
                    case 5:
                        code = CODE_NO_IMEI;
                        message = "没有读取设备通话状态权限";
                        break;
                    default:
                        code = CODE_LOGIN_FAILED;
                        message = "登录失败";
                }
                VelronoLog.d(TAG, "handleLoginFail: code = " + code + ", message = " + message);
                notifyCallback(code, message, cd, cb, params);
            }

        });
        loginManager.start();
    }

    private long getTimeout(@Nonnull JsRequestBean request) {
        // The data's timeout string is parsed with 0 as the fallback and scaled by 1000 when
        // positive, so {"timeout":"5"} gives 5000; empty data, a null parse result or a
        // non-positive value gives 4000.
        if (!TextUtils.isEmpty(request.getData())) {
            Data obj = GsonUtils.fromJson(request.getData(), Data.class);
            if (obj != null) {
                int timeout = Utils.parseInt(obj.timeout, 0);
                if (timeout > 0) {
                    return timeout * 1000;
                }
            }
        }
        return 4000L;
    }

    private void notifyCallback(int code, String message, String cd, String cb, Map<String, Object> params) {
        ResponseBean bean = new ResponseBean();
        bean.setCode(code);
        bean.setMsg(message);
        bean.setCd(cd);
        // Only non-null entries of params are copied into the response data, and the sdk entry is
        // added after them.
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    bean.addData(key, value);
                }
            }
        }
        bean.addData("sdk", SDK_JG_VERSION);
        loadCallback(mIWebViewUI, cb, bean);
    }

    private void notifyCallback(int code, String message, String cd, String cb) {
        notifyCallback(code, message, cd, cb, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Gson target for the request data; timeout is read as a string and converted in getTimeout.
     */
    private static class Data {

        @SerializedName("timeout")
        String timeout;

    }

}
