/*
 * Starts the NBSAppAgent monitoring SDK with a license key that is decoded once, in a lazily
 * created singleton. A locally stored switch, where 1 means off, decides whether starting happens.
 * TingYunResourceListener saves the server's switch value after config loading and then tries to
 * start again. The user identifier passed to the SDK is built from the user id and the device id.
 */
package com.velrono.android.basicarc.manager;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.model.storage.preference.VelronoPreference;
import com.velrono.android.basicarc.model.bean.ConfigSwitch;
import com.velrono.android.basicarc.util.DES;
import com.velrono.android.basicarc.util.exlibs.VelronoApiHelper;
import com.velrono.android.module.asynctask.ITaskListener;
import com.networkbench.agent.impl.NBSAppAgent;

/***
 * 听云SDK的启动管理
 */
public class TingYun {

    private static final String TING_YUN_PREFERENCE_KEY = "ting_yun_preference_key";

    /**
     * Only innerStart reads and sets this flag. The public start overloads do not check it.
     */
    private boolean mHasStart;
    private final String mLicenseKey;

    /**
     * The holder class creates the instance on first access to INSTANCE, and the JVM runs that
     * class initialisation once.
     */
    private static final class Lazy {
        private static final TingYun INSTANCE = new TingYun();
    }

    private TingYun() {
        mLicenseKey = DES.decodeValue("DES_KEY_PLACEHOLDER", "hDMrUzHqBtbqKWYIJfovUMDY4VLRAEjtVkmbw+LQ88/VsNsqgZFpcP==");
    }

    public static class TingYunHelper {
        public static void tryToStart() {
            // The switch defaults to 0, meaning on, when it has never been saved.
            int switchValueOnLocal = VelronoPreference.getInt(VelronoApplication.instance, TING_YUN_PREFERENCE_KEY, 0);
            innerStart(switchValueOnLocal);
        }

        public static void start() {
            // Takes the user id from the current global auth data. The next overload adds the
            // device id from the API helper.
            start(String.valueOf(VelronoApplication.userAuthdata.id));
        }

        public static void start(String userId) {
            start(userId, VelronoApiHelper.getInstance().getDeviceId());
        }

        public static void start(String userId, String deviceId) {
            // This path does not check mHasStart, a null application or an empty key. It only
            // checks the switch.
            int switchValueOnLocal = VelronoPreference.getInt(VelronoApplication.instance, TING_YUN_PREFERENCE_KEY, 0);
            // 值为1时表示关闭听云
            if (switchValueOnLocal != 1) {
                //启动听云SDK
                NBSAppAgent.setLicenseKey(Lazy.INSTANCE.mLicenseKey).startInApplication(VelronoApplication.instance);
                //用户ID信息栏的设置
                NBSAppAgent.setUserIdentifier(buildInfo(userId,deviceId));
            }
        }

        private static void innerStart(int switchValueOnLocal) {
            // Skips starting when the application is not set yet or the decoded key is empty.
            if ((VelronoApplication.instance == null) || (TextUtils.isEmpty(Lazy.INSTANCE.mLicenseKey))) {
                return;
            }
            if (switchValueOnLocal != 1) {
                //打开听云SDK
                if (!Lazy.INSTANCE.mHasStart) {
                    start();
                    Lazy.INSTANCE.mHasStart = true;
                }
                // WebView debugging is turned on only on API 19+ debuggable builds with the switch
                // not at 1. This runs on every call, even after the SDK has started.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        && (VelronoApplication.instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }
        }

        /**
         * With userId "42" and deviceId "d1" this gives "u-42-d1". With an empty userId and no
         * logged-in id (id <= 0) it gives "u--d1".
         */
        private static String buildInfo(String userId,String deviceId) {

            if (TextUtils.isEmpty(userId)) {
                if (VelronoApplication.userAuthdata.id <= 0L) {
                    userId = "";
                }else {
                    userId = String.valueOf(VelronoApplication.userAuthdata.id);
                    if (TextUtils.isEmpty(userId)) {
                        userId = "";
                    }
                }
            }

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = VelronoApiHelper.getInstance().getDeviceId();
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = "";
                }
            }

            StringBuilder builder = new StringBuilder().append("u-").append(userId).append("-").append(deviceId);
            return builder.toString();
        }
    }

    public static class TingYunResourceListener implements ITaskListener {

        @Override
        public void onSuccess(Object obj) {}

        @Override
        public void onException(int status, String msg) {}

        @Override
        public void onFinish() {
            // Runs in onFinish, so it also runs after an exception. The saved value is what
            // tryToStart reads on later launches, and a value of 1 only prevents starting.
            ConfigSwitch configSwitch = VelronoApplication.configResource.getSwitchs();
            if (configSwitch != null) {
                int closeTingYun = configSwitch.getCloseTingyun();
                VelronoPreference.saveInt(VelronoApplication.instance, TING_YUN_PREFERENCE_KEY, closeTingYun);
                TingYunHelper.innerStart(closeTingYun);
            }
        }
    }
}
