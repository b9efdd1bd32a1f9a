/*
 * Chooses between one-tap login and fallback, and for one-tap turns each manager outcome into a
 * listener call. The manager's encoded token feeds two chained server tasks. The first returns a
 * session id and key, and the second exchanges these with the token for user OAuth data. Every
 * network-type failure shares one path: a toast, then onFallback. The activity field set in
 * startOneKeyLogin is shared by the loading-view helpers, and the two task fields let onDestroy
 * cancel requests still in flight.
 */
package com.velrono.android.module.login.oneclick;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.ConfigGeneral;
import com.velrono.android.basicarc.model.bean.ConfigOpToken;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.ui.activity.base.BaseActivity;
import com.velrono.android.basicarc.ui.activity.widget.CustomToast;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.lib.R;
import com.velrono.android.module.login.listener.LoginFlowListener;
import com.velrono.android.module.login.jverify.JVerifyLoginManager;
import com.velrono.android.module.login.jverify.LoginTracker;
import com.velrono.android.module.login.model.result.SessionInfo;
import com.velrono.android.module.login.task.GetSessionIdTask;
import com.velrono.android.module.login.task.QuickLoginTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 一键登录流程控制，执行流程(触发loading)：取号 -> 取Token -> 取userToken
 * 失败回调（onFallback）：
 *      1. 配置关闭一键登录功能
 *      2. 网络异常
 *      3. 当前正在进行一键登录流程
 *      4. 当前设备无IMEI号
 *      5. 取号（loading关闭）
 */
public class OneKeyLoginController implements LoginController {

    private final static String loadingMessage = "努力加载中";

    private final static String networkErrorMessage = "网络异常，重新登录";
    private final static String loggingInMessage = "正在登录";

    /**
     * Held so onDestroy can cancel it; replaced on each requestPhoneToken call.
     */
    private GetSessionIdTask loginTask;
    private QuickLoginTask tokenTask;
    /**
     * Set by startOneKeyLogin and null before that, which hideLoadingView checks for.
     */
    private BaseActivity activity;

    @Override
    public boolean shouldUseOneKeyLogin() {
        // The switch counts as on only when the configured value is exactly 1. For example, switch
        // 1 on a device without IMEI gives false and reports switch=1, enable=0.
        boolean isSwitchOn = VelronoApplication.configResource.getSwitchs().getVerification() == 1;
        boolean isEnablePhone = JVerifyLoginManager.isAvailable();
        boolean shouldUse = isSwitchOn && isEnablePhone;
        if (!shouldUse) {
            reportVerifyDisabled(isSwitchOn, isEnablePhone);
        }

        return shouldUse;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void login(BaseActivity activity, LoginFlowListener listener) {
        // shouldUseOneKeyLogin runs first, so a null listener still logs the disabled event, yet
        // the one-tap path starts anyway; its failures then finish the activity.
        if (shouldUseOneKeyLogin() || listener == null) {
            startOneKeyLogin(activity, listener);
        } else {
            // 回调降级处理
            listener.onFallback();
        }
    }

    /**
     * Types 1 (pre-fetch failure or timeout), 4 (flow already running) and 5 (no IMEI) fall back
     * to another login, and 3 (user cancel) reports failure. Anything else, including type 2 from
     * loginAuth, shows the network toast and then falls back.
     */
    private void handleLoginFailure(int loginType, @NonNull LoginFlowListener listener) {
        switch (loginType) {
            case JVerifyLoginManager.LoginCallback.LOGIN_TYPE_OTHER_LOGIN:
            case JVerifyLoginManager.LoginCallback.LOGIN_TYPE_ALREADY_START:
            case JVerifyLoginManager.LoginCallback.LOGIN_TYPE_LOGIN_STARTED:
                listener.onFallback();
                break;
            case JVerifyLoginManager.LoginCallback.LOGIN_TYPE_LOGIN_FAIL:
                listener.onLoginFailed();
                break;
            default:
                showNetworkError(activity, listener);
                break;
        }
    }

    /**
     * activity must be stored before showLoadingView, which reads the field. A new manager is
     * built on every call, so only the manager's static in-progress flag prevents overlapping
     * flows.
     */
    private void startOneKeyLogin(BaseActivity activity, LoginFlowListener listener) {
        this.activity = activity;
        showLoadingView(loadingMessage);
        long timeout = getTimeout();
        JVerifyLoginManager verifyLoginManager = new JVerifyLoginManager(activity, timeout, LoginTracker.SOURCE_NATIVE);
        verifyLoginManager.setCallback(new JVerifyLoginManager.LoginCallback() {

            @Override
            public void onAlreadyStart() {
                // Only logs an event; the listener is not called and the loading view stays.
                UserActLogCenter.onEvent(VelronoApplication.instance,"jverfication_login_has_start");
            }

            @Override
            public void onOtherLogin() {
                if (listener != null) {
                    listener.onFallback();
                }
                reportOtherLogin();
            }

            @Override
            public void onLoginSuccess(Map<String, Object> map) {
                VelronoLog.w("mingyu","test 一键登录成功");

                final String token;
                // A null map or a missing token, as when DES encoding failed, takes the
                // network-error path.
                if (map != null) {
                    token = (String) map.get("token");
                } else {
                    token = null;
                }

                if (token != null) {
                    updateLoadingText(loggingInMessage);
                    // token is held until the second server step, after the session is fetched.
                    requestPhoneToken(activity, token, listener);
                } else {
                    showNetworkError(activity, listener);
                }
            }

            @Override
            public void onLoginFail(int type, Map<String, Object> map) {
                VelronoLog.w("mingyu","test 一键登录失败");
                if (listener != null) {
                    handleLoginFailure(type, listener);
                } else {
                    // Without a listener there is nothing to fall back to, so the host activity is
                    // closed.
                    activity.finish();
                }
            }
        });
        verifyLoginManager.start();
    }

    @Override
    public void onPause() {
        hideLoadingView();
    }

    /**
     * Cancels both server tasks and nulls the fields, so a second call only re-runs the view
     * cleanup.
     */
    @Override
    public void onDestroy() {
        hideLoadingView();
        if (loginTask != null) {
            loginTask.cancelAndClean();
        }
        loginTask = null;
        if (tokenTask != null) {
            tokenTask.cancelAndClean();
        }
        tokenTask = null;
    }

    /**
     * Defaults to 4000 ms unless config gives a positive op-token timeout. For example, a
     * configured 0 or -1 keeps 4000, while 2500 gives 2500. This value bounds both the manager
     * timer and the SDK pre-fetch.
     */
    private long getTimeout() {
        long timeout = 4000;

        ConfigGeneral configGeneral = VelronoApplication.configResource.getGeneral();
        if (configGeneral != null && configGeneral.getOpToken() != null) {
            ConfigOpToken opToken = configGeneral.getOpToken();
            if (opToken != null && opToken.getTimeout() > 0) {
                timeout = opToken.getTimeout();
            }
        }

        return timeout;
    }

    /**
     * Records which of the two conditions blocked one-tap login as "1" or "0" flags.
     */
    private void reportVerifyDisabled(boolean isSwitchOn, boolean available) {
        Map<String,String> keyValue = new HashMap<>(2);
        keyValue.put("switch",isSwitchOn ? "1":"0");
        keyValue.put("enable",available ? "1":"0");
        UserActLogCenter.onEvent(VelronoApplication.instance,"jg_verif_disable",keyValue);
    }

    private void reportOtherLogin() {
        Map<String,String> keyValue = new HashMap<>(2);
        keyValue.put("step","otherlogin");
        // Hard-coded to "native", matching the SOURCE_NATIVE passed to the manager in
        // startOneKeyLogin.
        keyValue.put("source","native");
        UserActLogCenter.onEvent(VelronoApplication.instance,"jg_sdk",keyValue);
    }

    /**
     * First server step. The session id and decrypted key it returns become appKey and appSecret
     * for requestOAuthLogin. A request error or null result ends in the network toast and a
     * fallback.
     */
    private void requestPhoneToken(final Context context, final String token,
                                   final LoginFlowListener listener) {
        loginTask = new GetSessionIdTask(context, new AbstractController.IAdapter() {
            @Override
            public void requestStart() {
            }

            @Override
            public void requestSuccess(Object result) {
                handleSessionInfo((SessionInfo)result);
            }

            @Override
            public void requestError(int errno, String msg) {
                showNetworkError(context, listener);
            }

            @Override
            public void requestEnd() {
            }

            public void handleSessionInfo(SessionInfo sessionInfo) {
                if (sessionInfo != null) {
                    final String sessionId = sessionInfo.getSessionId();
                    final String decryptedKey = sessionInfo.getDecryptedKey();
                    requestOAuthLogin(context, sessionId, decryptedKey, token, listener);
                } else {
                    showNetworkError(context, listener);
                }
            }
        });

        loginTask.execute2();
    }

    /**
     * Second server step, sent with login type "1" and the encoded token. Success hands the
     * UserOAuthData to onUserLogin under "login". An error ends in the network toast and a
     * fallback.
     */
    private void requestOAuthLogin(final Context context, final String appKey, final String appSecret,
                                   final String token, final LoginFlowListener listener) {
        final String loginType = "1";
        tokenTask = new QuickLoginTask(context, appKey, appSecret, loginType, token, new AbstractController.IAdapter() {
            @Override
            public void requestStart() {
            }

            @Override
            public void requestSuccess(Object result) {
                handleOAuthData((UserOAuthData)result);
            }

            @Override
            public void requestError(int errno, String msg) {
                showNetworkError(context, listener);
            }

            @Override
            public void requestEnd() {
            }

            public void handleOAuthData(UserOAuthData userOAuthData) {
                if (listener != null) {
                    listener.onUserLogin("login", userOAuthData);
                }
            }
        });

        tokenTask.execute2();
    }

    /**
     * The toast always shows; the fallback fires only when a listener exists.
     */
    private void showNetworkError(Context context, LoginFlowListener listener) {
        VelronoToast.makeText(context,networkErrorMessage, Toast.LENGTH_SHORT).show();
        if (listener != null) {
            // 回调降级处理
            listener.onFallback();
        }
    }

    /**
     * Replaces the whole content view with the loading layout; the id lookup stops a repeat call
     * from replacing it again.
     */
    private void showLoadingView(String message) {

        if (activity.findViewById(R.id.login_loading_view) != null) {
            return;
        }

        View toastView = CustomToast.createLoadingLayout(message, activity);
        toastView.setId(R.id.login_loading_view);
        activity.setContentView(toastView);
    }

    /**
     * Changes the text only while the loading view is still attached; the text view is looked up
     * inside the loading layout.
     */
    private void updateLoadingText(String text) {
        View loadingView = activity.findViewById(R.id.login_loading_view);
        if (loadingView != null && loadingView.getParent() != null) {
            TextView textView = (TextView)loadingView.findViewById(R.id.toast_textview);
            if (textView != null) {
                textView.setText(text);
            }
        }
    }

    /**
     * Returns early when no login has set activity yet, since onPause or onDestroy may run first;
     * otherwise it detaches the loading view from its parent.
     */
    private void hideLoadingView() {
        if (activity == null) {
            return;
        }
        View loadingView = activity.findViewById(R.id.login_loading_view);
        if (loadingView != null && loadingView.getParent() != null) {
            ((ViewGroup)loadingView.getParent()).removeView(loadingView);
        }
    }
}
