/*
 * Runs one-tap phone-number login through the JVerification SDK in two phases. First, start()
 * pre-fetches the number under a timeout. Then a login page activity is launched, and its buttons
 * either trigger loginAuth or end the flow as a cancel or an other-login choice. Every outcome
 * goes to the single LoginCallback from setCallback, and each step is mirrored to a LoginTracker.
 * A static in-progress flag blocks overlapping flows across all instances and is cleared on each
 * ending. The per-instance started flag is never cleared, so a manager runs once. Timeout and
 * pre-fetch results both run on the main-thread Handler, so the flag they share is touched from
 * one thread only.
 */
package com.velrono.android.module.login.jverify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.manager.ActivityManager;
import com.velrono.android.base.utils.ThreadUtils;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.util.DES;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.login.jverify.contract.JVerifyLoginListener;
import com.velrono.android.module.login.jverify.contract.JVerifyLoginView;
import com.velrono.android.module.login.jverify.activity.JVerifyLoginActivity;

import java.util.HashMap;
import java.util.Map;

public class JVerifyLoginManager {

    private final static String logTag = JVerifyLoginManager.class.getSimpleName();

    /**
     * Tags the delayed timeout message so removeMessages can find and cancel it once a pre-fetch
     * result arrives.
     */
    private static final int PRELOGIN_TIMEOUT_WHAT = 1;
    /**
     * Compared with the preLogin result code; only this value, together with a non-empty operator
     * and security number, opens the login page.
     */
    private static final int PRELOGIN_SUCCESS_CODE = 7000;
    /**
     * Compared with the loginAuth result code; every other code becomes a failure callback.
     */
    private static final int LOGIN_SUCCESS_CODE = 6000;
    // 用户取消码
    private static final int USER_CANCEL_CODE = 6002;

    // 本实例是否已启动
    private boolean started = false;
    /**
     * 是否已预取号超时
     */
    private boolean preLoginTimedOut = false;
    /**
     * Main-looper handler: the timeout runnable and the posted preLogin result both run here, so
     * preLoginTimedOut is read and written on one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 记录全局login的状态 */
    private static boolean loginInProgress;

    private final Context context;
    /**
     * Set only when the launched activity is created and implements JVerifyLoginView; it stays
     * null until then, so loginAuth results check it before hiding the loading view.
     */
    private JVerifyLoginView loginPage;
    private final long timeoutMillis;
    /**
     * May stay null; notifySuccess and notifyFailure then drop results without telling anyone.
     */
    private LoginCallback callback;
    private LoginTracker tracker;

    /**
     * Attached to the login page in launchLoginPage; each button either starts loginAuth or ends
     * the flow by clearing the in-progress flag and notifying the callback.
     */
    private JVerifyLoginListener loginPageListener = new JVerifyLoginListener() {
        @Override
        public void onLoginBtnClicked() {
            // The in-progress flag is still set from start() here and is cleared only when the
            // loginAuth result arrives.
            startLoginAuth();
        }

        @Override
        public void onOtherBtnClicked() {
            // The other-login button ends the flow without a failure: the flag is cleared and
            // onOtherLogin fires, with no tracker event.
            resetState();
            if (callback != null) {
                callback.onOtherLogin();
            }
        }

        @Override
        public void onDismissedBtnClicked(String operatorName) {
            resetState();
            // A dismissed page is reported as a user cancel: code 6002 and type
            // LOGIN_TYPE_LOGIN_FAIL, which the controller turns into onLoginFailed.
            Map<String, Object> map = buildErrorResult(USER_CANCEL_CODE, "用户已取消", operatorName);
            notifyFailure(LoginCallback.LOGIN_TYPE_LOGIN_FAIL, map);
            tracker.recordLoginResult(false, operatorName, String.valueOf(USER_CANCEL_CODE));
        }
    };

    /**
     * timeoutMillis sets the local timer and, cast to int, the SDK preLogin timeout; source is
     * only handed to the tracker.
     */
    public JVerifyLoginManager(Context context, long timeoutMillis,
                               @LoginTracker.SourceType String source) {
        this.context = context;
        this.timeoutMillis = timeoutMillis;
        tracker = new LoginTracker(source);
    }

    /**
     * Clears only the static flag; started stays true, so a later start() on this instance ends in
     * onAlreadyStart.
     */
    private void resetState() {
        loginInProgress = false;
    }

    /**
     * Static pre-check used before a manager exists: true only when the SDK reports verification
     * enabled and an IMEI is readable. hasImei runs first, so the no-IMEI event is logged even
     * when the SDK check would also fail.
     */
    public static boolean isAvailable() {
        boolean hasImei = hasImei();
        if (!hasImei) {
            LoginTracker.recordNoImei();
        }
        return JVerificationInterface.checkVerifyEnable(VelronoApplication.instance) && hasImei;
    }

    /**
     * Any non-null IMEI counts as present.
     */
    private static boolean hasImei() {
        return Utils.getIMEI(VelronoApplication.instance) != null;
    }

    /**
     * Checks run in order. A flow in progress in any instance yields LOGIN_TYPE_ALREADY_START, a
     * missing IMEI yields LOGIN_TYPE_LOGIN_STARTED, and a repeat call on this instance yields
     * onAlreadyStart. Only after these checks are the flags set and the pre-fetch begun. Failures
     * here are reported synchronously, so the callback must be set before calling.
     */
    public void start() {

        if (isInProgress()) {
            tracker.recordLoggingIn();
            notifyFailure(LoginCallback.LOGIN_TYPE_ALREADY_START, null);
            return;
        }

        if (!hasImei()) {
            LoginTracker.recordNoImei();
            notifyFailure(LoginCallback.LOGIN_TYPE_LOGIN_STARTED, null);
            return;
        }

        if (started) {
            if (callback != null) {
                callback.onAlreadyStart();
            }
            return;
        }
        started = true;
        loginInProgress = true;
        tracker.recordPhoneNumberRequest();

        // The timer is armed before preLogin, so a listener that never answers still ends the flow
        // after timeoutMillis.
        scheduleTimeout(timeoutMillis);
        JVerificationInterface.preLogin(context, (int) timeoutMillis, new PreLoginListener() {

            @Override
            public void onResult(final int code, final String content,
                                 final String operatorName, final String securityNum) {
                // 在主线程中执行，与预取号超时回调协调
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        VelronoLog.d(logTag, "start onResult: code = " + code + ", content = " + content
                                + ", operator = " + operatorName + ", secuityNum = " + securityNum);
                        // 先取消之前的超时回调，成功、失败后将不需要处理超时逻辑
                        handler.removeMessages(PRELOGIN_TIMEOUT_WHAT);

                        // 超时处理后才调用的预取号回调，直接忽略
                        if (preLoginTimedOut) {
                            return;
                        }
                        // All three conditions must hold. For example, code 7000 with an empty
                        // securityNum takes the failure branch and reports LOGIN_TYPE_OTHER_LOGIN.
                        if (code == PRELOGIN_SUCCESS_CODE && !TextUtils.isEmpty(operatorName) &&
                                !TextUtils.isEmpty(securityNum)) {
                            // The in-progress flag stays set while the page is shown; the page
                            // buttons or the loginAuth result clear it.
                            launchLoginPage(operatorName, securityNum);
                            tracker.recordPhoneNumberResult(true, null);
                        } else {
                            // Any pre-fetch failure becomes LOGIN_TYPE_OTHER_LOGIN with the SDK
                            // code and message, which the controller treats as a fallback.
                            resetState();
                            Map<String, Object> map = buildErrorResult(code, content, null);
                            notifyFailure(LoginCallback.LOGIN_TYPE_OTHER_LOGIN, map);
                            tracker.recordPhoneNumberResult(false, String.valueOf(code));
                        }
                    }
                });
            }
        });
    }

    /**
     * Replaces any pending timeout with one that fires after the given delay. If it fires before
     * the SDK answers, it marks the pre-fetch as timed out so the late result is ignored. It then
     * clears the flag and reports LOGIN_TYPE_OTHER_LOGIN, reusing the cancel code 6002 with a
     * timeout message.
     */
    private void scheduleTimeout(long timeout) {
        handler.removeMessages(PRELOGIN_TIMEOUT_WHAT);
        Message msg = Message.obtain(handler, new Runnable() {
            @Override
            public void run() {
                preLoginTimedOut = true;
                resetState();
                Map<String, Object> map = buildErrorResult(USER_CANCEL_CODE, "预取号超时", null);
                notifyFailure(LoginCallback.LOGIN_TYPE_OTHER_LOGIN, map);
                UserActLogCenter.onEvent(VelronoApplication.instance, "jverfication_prelogin_timeout");
            }
        });
        // Without this what value, removeMessages(PRELOGIN_TIMEOUT_WHAT) would not match this
        // message, and the timeout could still fire after a result.
        msg.what = PRELOGIN_TIMEOUT_WHAT;
        handler.sendMessageDelayed(msg, timeout);
    }

    /**
     * Opens the login page and attaches loginPageListener when that activity is created; this is
     * the only way button clicks reach this manager.
     */
    private void launchLoginPage(String operatorName, String securityNum) {
        VelronoLog.d(logTag, "login: ");
        tracker.recordLoginRequest();

        Intent intent = JVerifyLoginActivity.createIntent(context, operatorName, securityNum);

        // Without the application activity manager no page opens; only the in-progress flag is
        // cleared and no callback fires.
        if (VelronoApplication.activityManager != null) {
            VelronoApplication.activityManager.startActivity(context, intent, new ActivityManager.ActivityLifeCycleEventListenerAdapter(){
                @Override
                public void onActivityCreated(Activity activity, String name) {
                    // Any created activity that does not implement JVerifyLoginView leaves
                    // loginPage null and the buttons unattached.
                    if (activity instanceof JVerifyLoginView) {
                        loginPage = (JVerifyLoginView) activity;
                        loginPage.setListener(loginPageListener);
                    }
                }
            });
        } else {
            resetState();
        }
    }

    /**
     * Runs when the page's login button is clicked. The SDK result is moved to the UI thread,
     * where the in-progress flag is cleared whatever the outcome. The page's loading view is
     * hidden before the callback is told.
     */
    private void startLoginAuth() {
        // A fixed 5000 ms budget, independent of timeoutMillis.
        final int timeout = 5000;
        JVerificationInterface.loginAuth(context, timeout, new VerifyListener() {

            @Override
            public void onResult(final int code, final String content, final String operator) {
                VelronoLog.d(logTag, "login onResult: code = " + code
                        + ", operator = " + operator);
                ThreadUtils.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        resetState();
                        if (loginPage != null) {
                            loginPage.hideLoadingView();
                        }
                        if (code == LOGIN_SUCCESS_CODE) {
                            Map<String, Object> map = buildSuccessResult(code, content, operator);
                            notifySuccess(map);
                            tracker.recordLoginResult(true, operator, null);
                        } else {
                            final Map<String, Object> map;
                            map = buildErrorResult(code, content, operator);
                            // 只区分用户取消
                            int failureType = LoginCallback.LOGIN_TYPE_PRELOGIN_FAIL;
                            // Only a user cancel (6002) maps to LOGIN_TYPE_LOGIN_FAIL. Every other
                            // code stays LOGIN_TYPE_PRELOGIN_FAIL, which the controller handles
                            // with a network-error toast and a fallback.
                            if (code == USER_CANCEL_CODE) {
                                failureType = LoginCallback.LOGIN_TYPE_LOGIN_FAIL;
                            }
                            notifyFailure(failureType, map);
                            tracker.recordLoginResult(false, operator, String.valueOf(code));
                        }
                    }
                });
            }
        });
    }

    /**
     * The SDK content is DES-encoded into token. If encoding throws, the map holds only code and
     * perhaps operator, and the controller treats the missing token as a network error.
     */
    private Map<String, Object> buildSuccessResult(int code, String content, String operator) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        try {
            map.put("token", DES.encode("YOUR_KEY", content));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(operator)) {
            map.put("operator", operator);
        }
        return map;
    }

    /**
     * Empty or null message and operator are left out, so readers must expect absent keys.
     */
    private Map<String, Object> buildErrorResult(int code, String content, String operator) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        if (!TextUtils.isEmpty(content)) {
            map.put("message", content);
        }
        if (!TextUtils.isEmpty(operator)) {
            map.put("operator", operator);
        }
        return map;
    }

    private void notifySuccess(Map<String, Object> map) {
        if (callback != null) {
            callback.onLoginSuccess(map);
        }
    }

    /**
     * type is one of the LoginCallback constants; map is null for the already-started and no-IMEI
     * cases.
     */
    private void notifyFailure(int type, Map<String, Object> map) {
        if (callback != null) {
            callback.onLoginFail(type, map);
        }
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Reads the static flag, so it reflects a flow started by any instance.
     */
    public static boolean isInProgress() {
        return loginInProgress;
    }

    /**
     * onAlreadyStart reports a repeat start() on the same instance; the other three methods report
     * how a flow ended.
     */
    public interface LoginCallback {

        /** 预取号失败或超时 */
        int LOGIN_TYPE_OTHER_LOGIN = 1;
        /** 一键登录取号失败 */
        int LOGIN_TYPE_PRELOGIN_FAIL = 2;
        /** 用户取消登录 */
        int LOGIN_TYPE_LOGIN_FAIL = 3;
        /** 登录流程已在进行中 */
        int LOGIN_TYPE_ALREADY_START = 4;
        /** 当前设备无IMEI号 */
        int LOGIN_TYPE_LOGIN_STARTED = 5;

        void onOtherLogin();
        void onLoginSuccess(Map<String, Object> map);
        void onLoginFail(int type, Map<String, Object> map);
        void onAlreadyStart();
    }
}
