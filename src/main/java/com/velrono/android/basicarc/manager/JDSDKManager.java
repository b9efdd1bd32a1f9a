/*
 * Wraps the Kepler SDK to open shopping URLs and cart pages in an external shopping app and to run
 * a rate-limited login authorization. Every SDK call is deferred through
 * JDKepler.JDKeplerHelper.init, so work runs in the init-finished callback and not on the caller's
 * stack. Opening a URL may first pass through JDAuthHelper, and opening continues whether or not
 * that authorization succeeds. handleAuth checks the login state and, when not logged in, starts a
 * login only if the config switch is open and today's attempt count in preferences is below the
 * configured limit. Results go to OnAuthListener on the UI thread and to user-action and evoke
 * logs.
 */
package com.velrono.android.basicarc.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.IntRange;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.system.AppRunningInfoStatus;
import com.velrono.android.base.model.storage.preference.VelronoPreference;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.TimeUtil;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.addcart.JDKepler;
import com.velrono.android.module.addcart.OnInitFinishListener;
import com.velrono.android.module.appstate.OpenThirdPartyManager;
import com.velrono.android.module.appstate.SwitchType;
import com.velrono.android.module.webview.EvokeThirdAppLogUtils;
import com.kepler.jd.Listener.ActionCallBck;
import com.kepler.jd.Listener.LoginListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class JDSDKManager {

    private static final String EVENT_SHOW_CART_TYPE_H5 = "h5";

    private static final String EVENT_SHOW_CART_TYPE_NATIVE = "native";

    private static final String EVENT_SHOW_CART_STATE_SUC = "suc";

    private static final String EVENT_SHOW_CART_STATE_FAIL = "fail";

    /**
     * Passed as the timeout argument to the SDK's openJDUrlPage and openCartPage calls.
     */
    private static final int TIMEOUT = 15;

    private static final String UA_SUCCESS = "success";

    private static final String UA_FAIL = "fails";

    /**
     * Lazily created singleton. getInstance builds it on the first call.
     */
    private static JDSDKManager INSTANCE;

    /**
     * Preference key for the day value of the last authorization attempt, compared against
     * TimeUtil.getNowDate().
     */
    private static final String AUTH_DATE = "jd_auth_date";

    /**
     * Preference key for the number of login attempts made on the stored day. It is reset to 0 on
     * a successful login.
     */
    private static final String AUTH_TIMES = "jd_auth_times";

    private static final String VELRONO_APP_ID = "YOUR_KEPLER_APP_ID";

    public static final String JD_PACKAGE_NAME = "com.jingdong.app.mall";

    private JDSDKManager() {
    }

    /**
     * Checks INSTANCE once without a lock and once more inside the class lock, so that two threads
     * racing on the first call do not both construct an instance.
     */
    public static JDSDKManager getInstance() {
        if (INSTANCE == null) {
            synchronized (JDSDKManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new JDSDKManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * @param from 0：N3，1：WebView
     * @Description: 通过京东SDK打开京东Url
     */
    public boolean openJdApp(final Context context, final String url, @IntRange(from = 0, to = 1) final int from) {
        // Rejects a null context or an empty URL up front, so false means nothing was attempted.
        // true only means the open request was started.
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }

        // The SDK reports progress through onStatus. Status 1 is ignored, status 3 counts as a
        // successful open, and any other value counts as a failure. Each outcome is logged and
        // dispatched to OpenThirdPartyManager.
        final OpenAppAction openAppAction = new OpenAppAction() {//打开京东Url
            @Override
            public void onStatus(int status) {
                if (status == 1) {
                    //不处理
                } else if (status == 3) {
                    //isFinish完成
                    EvokeThirdAppLogUtils.recordEvokeThirdApp(1, 2, from == 0 ? "jdsdk_ifanli" : "jdsdk_webview", url);
                    // Records the outcome of the open: 1 on completion and 2 on failure. It pairs
                    // with beforeOpenJD, which is called in openJDUrlPage just before the SDK
                    // call.
                    AppRunningInfoStatus.defaultStatusObj().afterOpenJD(1);
                    OpenThirdPartyManager.getInstance().dispatchSDKCallback(SwitchType.TYPE_JD, true);
                } else {
                    //其他错误
                    EvokeThirdAppLogUtils.recordEvokeThirdApp(0, 2, from == 0 ? "jdsdk_ifanli" : "jdsdk_webview", url);
                    AppRunningInfoStatus.defaultStatusObj().afterOpenJD(2);
                    OpenThirdPartyManager.getInstance().dispatchSDKCallback(SwitchType.TYPE_JD, false);
                }
            }

        };

        try {
            // Authorization needs an Activity, so only an Activity context that JDAuthHelper says
            // needs auth is routed through it. Both authSuccess and authFail still go on to open
            // the page.
            if (context instanceof Activity && JDAuthHelper.needAuth()) {
                JDAuthHelper.jdAuth((Activity) context, new JDAuthHelper.AuthCallback() {
                    @Override
                    public void authSuccess() {
                        openJDUrlPage(context, url, openAppAction, from);
                    }

                    @Override
                    public void authFail() {
                        openJDUrlPage(context, url, openAppAction, from);
                    }
                });
            } else {
                VelronoLog.e("jd_auth", "授权访问拒绝");
                openJDUrlPage(context, url, openAppAction, from);
            }
        } catch (Exception e) {
            // Exceptions from the auth or open path are only printed. The method still returns
            // true below.
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Initializes the SDK, then marks the app state and dispatcher as calling out before handing
     * the URL to the SDK's web view service, with a fixed customer-info attachment.
     */
    private void openJDUrlPage(final Context context, final String url, final OpenAppAction openAppAction, final int from) {
        JDKepler.JDKeplerHelper.init(new OnInitFinishListener() {

            @Override
            public void onInitFinish() {
                try {
                    AppRunningInfoStatus.defaultStatusObj().beforeOpenJD();
                    OpenThirdPartyManager.getInstance().dispatchSDKCalled(SwitchType.TYPE_JD);

                    KeplerAttachParameter k = new KeplerAttachParameter();
                    k.setCustomerInfo("customerinfo");
                    KeplerApiManager.getWebViewService().openJDUrlPage(url, k, context, openAppAction, TIMEOUT);
                } catch (KeplerBufferOverflowException | JSONException e) {
                    // Only SDK buffer-overflow and JSON errors are caught here. They are logged
                    // with result code 2, while codes 1 and 0 are used by the status callback.
                    EvokeThirdAppLogUtils.recordEvokeThirdApp(2, 2, from == 0 ? "jdsdk_ifanli" : "jdsdk_webview", url);
                }
            }
        });
    }

    /**
     * @Description: 当前手机是否安装指定版本以上的京东APP
     */
    public static boolean isJdInstalled() {
        try {
            // Looks up the package by a literal name and reads its version code. A missing package
            // raises an exception, which the catch turns into false.
            PackageInfo pi = VelronoApplication.instance.getPackageManager().getPackageInfo("com.jingdong.app.mall", PackageManager.GET_CONFIGURATIONS);
            if (pi == null) {
                return false;
            }
            //判断京东客户端版本
            return Utils.getVersionCode(pi) >= 20450;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the cart as an H5 page. A "suc" show_jd_cart event means only that the call returned
     * without throwing. A thrown exception logs "fail" with its message.
     */
    public void openCartWebViewPage() {
        JDKepler.JDKeplerHelper.init(new OnInitFinishListener() {

            @Override
            public void onInitFinish() {
                try {
                    KeplerAttachParameter k = new KeplerAttachParameter();
                    k.setCustomerInfo("customerinfo");
                    KeplerApiManager.getWebViewService().openCartWebViewPage(k);
                    recordShowCartState(EVENT_SHOW_CART_TYPE_H5, EVENT_SHOW_CART_STATE_SUC, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    recordShowCartState(EVENT_SHOW_CART_TYPE_H5, EVENT_SHOW_CART_STATE_FAIL, e.getMessage());
                }
            }
        });
    }

    /**
     * Opens the cart in the native app. Success or failure is decided later by the status
     * callback, with the same status meanings as in openJdApp.
     */
    public void openCartPage() {
        JDKepler.JDKeplerHelper.init(new OnInitFinishListener() {

            @Override
            public void onInitFinish() {
                try {
                    KeplerAttachParameter k = new KeplerAttachParameter();
                    k.setCustomerInfo("customerinfo");
                    OpenAppAction openAppAction = new OpenAppAction() {
                        @Override
                        public void onStatus(int status) {
                            if (status == 1) {
                                //不处理
                            } else if (status == 3) {
                                //isFinish完成
                                recordShowCartState(EVENT_SHOW_CART_TYPE_NATIVE, EVENT_SHOW_CART_STATE_SUC, null);
                            } else {
                                //其他错误
                                recordShowCartState(EVENT_SHOW_CART_TYPE_NATIVE, EVENT_SHOW_CART_STATE_FAIL, "status=" + status);
                            }
                        }
                    };
                    // Uses the application context instead of a caller's Activity, so this method
                    // needs no context argument.
                    KeplerApiManager.getWebViewService().openCartPage(k, VelronoApplication.instance, openAppAction, TIMEOUT);
                } catch (Exception e) {
                    e.printStackTrace();
                    recordShowCartState(EVENT_SHOW_CART_TYPE_NATIVE, EVENT_SHOW_CART_STATE_FAIL, e.getMessage());
                }
            }
        });
    }

    /**
     * Runs the four steps listed below inside the SDK init callback. A non-Activity context is
     * canceled at once, because the login flow and the UI-thread callbacks both need an Activity.
     */
    public void handleAuth(Context context, OnAuthListener onAuthListener) {
        // 1、已登录则直接回调成功
        // 2、未登录时判断是否需要授权（开关及当日累计上限），否则取消本次授权
        // 3、累计授权次数并发起登录
        // 4、成功/失败添加授权日志

        JDKepler.JDKeplerHelper.init(new OnInitFinishListener() {

            @Override
            public void onInitFinish() {
                if (context instanceof Activity) {
                    final Activity activity = (Activity) context;
                    KeplerApiManager.getWebViewService().checkLoginState(new ActionCallBck() {
                        @Override
                        public boolean onDateCall(int i, String s) {
                            // The data callback is taken to mean the user is already logged in, so
                            // success is reported without starting a login or touching the attempt
                            // counters.
                            JDAuthHelper.recordAuthOwned(activity);
                            callbackSuccessOnUiThread(activity, onAuthListener);
                            return false;
                        }

                        @Override
                        public boolean onErrCall(int i, String s) {
                            // Records a before/after open pair with result 1 around the failed
                            // login check, then reads the stored day, today, the stored attempt
                            // count and the configured daily limit.
                            AppRunningInfoStatus.defaultStatusObj().beforeOpenJD();
                            AppRunningInfoStatus.defaultStatusObj().afterOpenJD(1);
                            JDAuthHelper.recordAuthCheckFail(activity);
                            int date = VelronoPreference.getInt(VelronoApplication.instance, AUTH_DATE, 0);
                            int nowDate = TimeUtil.getNowDate();
                            int times = VelronoPerference.getInt(VelronoApplication.instance, AUTH_TIMES, 0);
                            final int jdAuthTimes = VelronoApplication.configResource.getGeneral().getJdkeplerAuthTimes();
                            // If a login is allowed, authStart is posted first. The attempt
                            // counter is incremented before the login starts, so an interrupted
                            // login still uses up one of today's attempts.
                            if (isNeedAuth(date, nowDate, times, jdAuthTimes)) {
                                callbackStartOnUiThread(activity, onAuthListener);
                                times = updateAuthTimes(date, nowDate, times);
                                jdLoginWithTimes(activity, onAuthListener, times);
                            } else {
                                callbackCanceledOnUiThread(activity, onAuthListener);
                            }
                            return false;
                        }
                    });
                } else {
                    // Called directly on the current thread, unlike the Activity path, which posts
                    // callbacks to the UI thread.
                    if (onAuthListener != null) {
                        onAuthListener.authCanceled();
                    }
                }
            }
        });
    }

    /**
     * Starts the SDK login, passing along the attempt count so it can be logged in the result
     * event. On success it also broadcasts a request to refetch shop info silently.
     */
    private void jdLoginWithTimes(final Activity activity, final OnAuthListener onAuthListener, final int times) {
        OpenThirdPartyManager.getInstance().dispatchSDKCalled(SwitchType.TYPE_JD);
        JDAuthHelper.recordAuthLogin(activity);
        JDKepler.JDKeplerHelper.init(new OnInitFinishListener() {
            @Override
            public void onInitFinish() {
                KeplerApiManager.getWebViewService().login(activity, new LoginListener() {
                    @Override
                    public void authSuccess() {
                        OpenThirdPartyManager.getInstance().dispatchSDKCallback(SwitchType.TYPE_JD, false);
                        JDAuthHelper.recordAuthSucceeded(activity);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(Const.ACTION_REFETCH_SHOP_INFO_SILENT));
                        recordJdAuth(UA_SUCCESS, times);
                        // A successful login clears today's attempt count, so later failures on
                        // the same day start counting from zero.
                        VelronoPerference.saveInt(VelronoApplication.instance, AUTH_TIMES, 0);
                        callbackSuccessOnUiThread(activity, onAuthListener);
                    }

                    @Override
                    public void authFailed(int i) {
                        OpenThirdPartyManager.getInstance().dispatchSDKCallback(SwitchType.TYPE_JD, false);
                        JDAuthHelper.recordAuthfailed(activity);
                        recordJdAuth(UA_FAIL, times);
                        callbackFailOnUiThread(activity, onAuthListener);
                    }
                });
            }
        });
    }

    /**
     * Each of the four helpers below posts one OnAuthListener method to the Activity's UI thread.
     * A null listener is allowed and is skipped.
     */
    private void callbackStartOnUiThread(Activity activity, final OnAuthListener onAuthListener) {
        activity.runOnUiThread(() -> {
            if (onAuthListener != null) {
                onAuthListener.authStart();
            }
        });
    }

    private void callbackCanceledOnUiThread(Activity activity, final OnAuthListener onAuthListener) {
        activity.runOnUiThread(() -> {
            if (onAuthListener != null) {
                onAuthListener.authCanceled();
            }
        });
    }

    private void callbackSuccessOnUiThread(Activity activity, final OnAuthListener onAuthListener) {
        activity.runOnUiThread(() -> {
            if (onAuthListener != null) {
                onAuthListener.authSuccess();
            }
        });
    }

    private void callbackFailOnUiThread(Activity activity, final OnAuthListener onAuthListener) {
        activity.runOnUiThread(() -> {
            if (onAuthListener != null) {
                onAuthListener.authFail();
            }
        });
    }

    /**
     * Stores today as the attempt day. The count restarts at 1 when the stored day differs from
     * today, and otherwise grows by one. For example, a stored count of 2 from the same day
     * becomes 3, and the new value is both saved and returned.
     */
    private int updateAuthTimes(int date, int nowDate, int times) {
        VelronoPerference.saveInt(VelronoApplication.instance, AUTH_DATE, nowDate);
        times = date != nowDate ? 1 : ++times;
        VelronoPerference.saveInt(VelronoApplication.instance, AUTH_TIMES, times);
        return times;
    }

    /**
     * Removes both keys, so the next check reads the defaults of 0 for the day and the count.
     */
    public void clearAuthInfo() {
        VelronoPerference.remove(VelronoApplication.instance, AUTH_DATE);
        VelronoPerference.remove(VelronoApplication.instance, AUTH_TIMES);
    }

    /**
     * Login is allowed only when the switch is open and the limit is positive. On a new day any
     * count passes, and on the same day the count must be below the limit. With a limit of 3, a
     * count of 2 passes and a count of 3 is refused. A limit of 0 always refuses.
     */
    private boolean isNeedAuth(int date, int nowDate, int times, int jdAuthTimes) {
        return !authSwitchClosed() && jdAuthTimes > 0 && (nowDate != date || jdAuthTimes > times);
    }

    /**
     * A config value of 1 closes authorization. Any other value leaves it open.
     */
    public boolean authSwitchClosed() {
        return VelronoApplication.configResource.getSwitchs().getCloseJdkeplerAuth() == 1;
    }

    /**
     * Logs the login result ("success" or "fails") together with the attempt count used for that
     * login.
     */
    private void recordJdAuth(String state, int times) {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("state", state);
        eventMap.put("reqtimes", String.valueOf(times));
        UserActLogCenter.onEvent(VelronoApplication.instance, "jd_kpl_authorization", eventMap);
    }

    /**
     * The errMsg entry is added only when a non-empty message exists, so success events carry just
     * the type and the state.
     */
    private void recordShowCartState(String type, String state, String errMsg) {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("type", type);
        eventMap.put("state", state);
        if (!TextUtils.isEmpty(errMsg)) {
            eventMap.put("errMsg", errMsg);
        }
        UserActLogCenter.onEvent(VelronoApplication.instance, "show_jd_cart", eventMap);
    }

    /**
     * The handleAuth path ends with exactly one of authSuccess, authFail or authCanceled.
     * authStart is called only when a login is actually started.
     */
    public interface OnAuthListener {

        void authStart();//发起授权时触发一次

        void authCanceled();//本次授权取消时触发一次

        void authSuccess();//授权成功后触发一次

        void authFail();//授权失败后触发一次

    }

}
