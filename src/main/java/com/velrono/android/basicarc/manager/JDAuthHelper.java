/*
 * Decides when a JD Kepler login authorization is due, runs the check-then-login flow and logs
 * each outcome as a user-action event. needAuth compares the seconds since the last saved attempt
 * with the interval from the silent-access config. jdAuth first initializes Kepler and saves the
 * current time under the same preference key. It then checks the login state and opens the Kepler
 * login only when that check reports an error. The outcome reaches the caller through
 * AuthCallback.
 */
package com.velrono.android.basicarc.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.system.AppRunningInfoStatus;
import com.velrono.android.base.model.storage.preference.VelronoPreference;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.silent.access.JDSilentAccessManager;
import com.velrono.android.basicarc.silent.access.bean.SilentAccessBean;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.module.addcart.JDKepler;
import com.velrono.android.module.addcart.OnInitFinishListener;
import com.velrono.android.module.appstate.OpenThirdPartyManager;
import com.velrono.android.module.appstate.SwitchType;
import com.kepler.jd.Listener.ActionCallBck;
import com.kepler.jd.Listener.LoginListener;
import com.kepler.jd.login.KeplerApiManager;

import java.util.HashMap;
import java.util.Map;

public class JDAuthHelper {

    /**
     * authSuccess fires both when a login is already held and after a new login succeeds; authFail
     * fires only when a new login fails.
     */
    public interface AuthCallback {

        void authSuccess();

        void authFail();

    }

    /**
     * Returns true only when the config interval is positive, the switch is opened, and more than
     * that many seconds have passed since the saved time. Example: interval 3600 and last 1000
     * give true at now 4601 (3601 > 3600) but false at 4600. With no saved value the default 0 is
     * used, so any clock above the interval gives true.
     */
    public static boolean needAuth() {
        SilentAccessBean bean = JDSilentAccessManager.getInstance().getBean();
        if (bean != null && bean.getIntervalAuth() > 0) {
            final long intervalAuth = bean.getIntervalAuth();
            long lastAuthTime = VelronoPreference.getLong(VelronoApplication.instance, "jd_auth_interval", 0);
            if (JDSilentAccessManager.getInstance().switchOpened() && VelronoUtils.getCurrentTimeSeconds() - lastAuthTime > intervalAuth) {
                return true;
            }
        }

        return false;
    }

    /**
     * The owned and checkFail results share the KeplerAuthCheck event and differ only in the state
     * value; success and error do the same under KeplerAuth.
     */
    public static void recordAuthOwned(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("state", "owned");
        UserActLogCenter.onEvent(context, "KeplerAuthCheck", map);
    }

    public static void recordAuthCheckFail(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("state", "checkFail");
        UserActLogCenter.onEvent(context, "KeplerAuthCheck", map);
    }

    public static void recordAuthLogin(Context context) {
        UserActLogCenter.onEvent(context, "KeplerAuthLogin");
    }

    public static void recordAuthSucceeded(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("state", "success");
        UserActLogCenter.onEvent(context, "KeplerAuth", map);
    }

    public static void recordAuthfailed(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("state", "error");
        UserActLogCenter.onEvent(context, "KeplerAuth", map);
    }

    /**
     * 检查京东登录状态，未登录时发起授权
     */
    public static void jdAuth(final Activity activity, final AuthCallback callback) {
            // All the work below runs inside the init-finished callback, not when jdAuth returns.
            JDKepler.JDKeplerHelper.init(new OnInitFinishListener() {
                @Override
                public void onInitFinish() {
                    // The time is saved as soon as init finishes, before the check result is
                    // known, so every attempt restarts the needAuth interval whether it succeeds
                    // or fails.
                    VelronoPreference.saveLong(VelronoApplication.instance, "jd_auth_interval", VelronoUtils.getCurrentTimeSeconds());
                    KeplerApiManager.getWebViewService().checkLoginState(new ActionCallBck() {

                        @Override
                        public boolean onDateCall(int code, String userInfo) {
                            // Any data callback counts as already logged in; code and userInfo are
                            // not inspected.
                            recordAuthOwned(activity);
                            if (callback != null) {
                                callback.authSuccess();
                            }
                            return false;
                        }

                        @Override
                        public boolean onErrCall(int code, String msg) {
                            AppRunningInfoStatus.defaultStatusObj().beforeOpenJD();
                            AppRunningInfoStatus.defaultStatusObj().afterOpenJD(1);

                            // 无法检测,进行授权
                            recordAuthCheckFail(activity);
                            // 通知三方SDK已调用
                            OpenThirdPartyManager.getInstance().dispatchSDKCalled(SwitchType.TYPE_JD);
                            // 京东登录上报
                            recordAuthLogin(activity);
                            // The login UI is opened with the caller's activity, and that same
                            // activity serves as the context for every event logged in the
                            // callbacks below.
                            KeplerApiManager.getWebViewService().login(activity, new LoginListener() {

                                @Override
                                public void authSuccess() {
                                    // 通知三方SDK回调
                                    OpenThirdPartyManager.getInstance().dispatchSDKCallback(SwitchType.TYPE_JD, false);
                                    recordAuthSucceeded(activity);
                                    // The silent shop-info refetch broadcast is sent only when a
                                    // callback was supplied; with a null callback the success is
                                    // logged but no broadcast goes out.
                                    if (callback != null) {
                                        callback.authSuccess();
                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(Const.ACTION_REFETCH_SHOP_INFO_SILENT));
                                    }
                                }

                                @Override
                                public void authFailed(int errCode) {
                                    // 通知三方SDK回调
                                    OpenThirdPartyManager.getInstance().dispatchSDKCallback(SwitchType.TYPE_JD, false);
                                    recordAuthfailed(activity);
                                    if (callback != null) {
                                        callback.authFail();
                                    }
                                }
                            });
                            return false;
                        }
                    });
                }
            });
    }

}
