/*
 * Syncs the app's login state from an H5 URL that carries uid, vc, cb and nu parameters. Missing
 * or undecodable credentials log the user out. Valid ones install a new UserOAuthData, notify the
 * API and start SyncUserTask. The bits of nu then choose and report the main-page version, and the
 * JavaScript callback named by cb is handed back through TransessionManagerCallback with 1 for
 * login or 0 for logout. Finally, when the context is a BaseSherlockActivity, a flag records
 * whether it was started from the main tab activity.
 */
package com.velrono.android.basicarc.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.application.FLGlobalVariables;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.system.DataCenter;
import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.basicarc.controller.PageLoginController;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.BackgroundWorker;
import com.velrono.android.basicarc.util.DES;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.asynctask.ITaskListener;
import com.velrono.android.module.asynctask.SyncUserTask;
import com.velrono.android.module.login.activity.WebLoginActivity;
import com.velrono.android.module.main.MainPageVersionController;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TransessionManager {

    /**
     * Receives a JavaScript call string built by loadCallback, only when the URL has a non-empty
     * cb.
     */
    public static interface TransessionManagerCallback {

        public void onResult(String url);
    }

    /**
     * Bit flags read from the nu parameter.
     */
    private static final int VERSION_BRICK = 1; // 00000000000000000000000000000001
    private static final int VERSION_VISTA = 2; // 00000000000000000000000000000010

    public static void doLoginFromH5(final Context context, final String ifanliUrl, @NonNull TransessionManagerCallback callback) {
        Parameters params = UrlUtils.getParamsFromUrl(ifanliUrl);
        String uid = params.getParameter("uid");
        String vc = params.getParameter("vc");
        String cb = params.getParameter("cb");
        String nuStr = params.getParameter("nu");
        // nu stays 0 when the parameter is absent, and 0 is also the fallback passed to parseInt.
        int nu = 0;
        if (nuStr != null) {
            nu = Utils.parseInt(nuStr, nu);
        }
        logIfanliParam(cb, nu);
        // 非登录态
		boolean erasedUserData = TextUtils.isEmpty(uid) || TextUtils.isEmpty(vc);
		if (!erasedUserData) {
			String uidDecodeStr = DES.decodeValue("DES_KEY_PLACEHOLDER", uid);
			String vcDecodeStr = DES.decodeValue("DES_KEY_PLACEHOLDER", vc);
			
			erasedUserData = TextUtils.isEmpty(uidDecodeStr) || TextUtils.isEmpty(vcDecodeStr);
		}
		
        if (erasedUserData) { // 登出
            PageLoginController.onLogout(context);
            loadCallback(cb, 0, callback);

            // The VISTA bit is tested before the BRICK bit, so nu = 3 takes the first branch.
            // Every branch reports status 103.
            if ((nu & VERSION_VISTA) == VERSION_VISTA) {
                uploadMainPageVersionRecord("brick", 103);
            } else if ((nu & VERSION_BRICK) == VERSION_BRICK) {
                uploadMainPageVersionRecord("vista", 103);
            } else {
                uploadMainPageVersionRecord("brick", 103);
            }

            // Falls back to "brick" only when no version has been chosen yet.
            if (MainPageVersionController.getInstance().getCurrentVersionName() == null) {
                MainPageVersionController.getInstance().setVersion("brick");
                MainPageVersionController.getInstance().logSwitchVersion("dev_main_transession_switch_invalid", "brick");
            }

        } else { // 登录态，统一处理
            final UserOAuthData userOAD = new UserOAuthData();

            // uid 解码或转换失败时保持默认值
            try {
                userOAD.id = Long.parseLong(DES.decodeValue("DES_KEY_PLACEHOLDER", uid));
            } catch (Exception e) {
            }
            userOAD.verifyCode = DES.decodeValue("DES_KEY_PLACEHOLDER", vc);

            // The global auth data is replaced before the API is notified and the sync starts, so
            // later requests carry the new user.
            VelronoApplication.userAuthdata = userOAD;

            Utils.recordAuthDataChange(context, "transession");

            // 通知接口用户已更改
            VelronoApi.getInstance(context).setAuthData(userOAD);

            VelronoPerference.remove(context, "device_regist_target_page");

            // onLoginSuccess runs in onFinish, after the sync task. The redirect to
            // WebLoginActivity happens only while isInLoginProcedure is above 0.
            new SyncUserTask(context, userOAD, new ITaskListener() {
                @Override
                public void onSuccess(Object obj) {}

                @Override
                public void onFinish() {
                    PageLoginController.onLoginSuccess(context, userOAD, "transession");

                    //针对登录流程的特殊跳转，在此处添加页面跳转
                    if (FLGlobalVariables.isInLoginProcedure > 0) {
                        final Intent intent = new Intent(context, WebLoginActivity.class);
                        intent.putExtra("login_success", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void onException(int status, String msg) {
                }
            }).execute2();

            // This and the callback run right after the sync is started, without waiting for it to
            // finish.
            handleMainPageVersion(nu);

            loadCallback(cb, 1, callback);
        }

        // Runs for both login and logout. A context started from any class other than the main tab
        // activity stores false.
        if (BaseSherlockActivity.class.isAssignableFrom(context.getClass())) {
            String startClass = ((BaseSherlockActivity) context).getStartClass();

            boolean startFromMainFlag = false;
            if (startClass != null && VelronoApplication.mIGetActivityClass.getMainTabActivity().getName().equals(startClass)) {
                startFromMainFlag = true;
            }
            DataCenter.getInstance().save("start_from_main", startFromMainFlag);
        }
    }

    @SuppressWarnings("deprecation")
    private static void logIfanliParam(String cb, int nu) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("nu", String.valueOf(nu));
        data.put("cb", cb);
        UserActLogCenter.onEvent(VelronoApplication.instance, "dev_main_transession", data);
    }

    /**
     * Does nothing when cb is empty. With cb "done" and result 1 it produces "done('1')" on API
     * 19+ and "javascript:done('1')" below that.
     */
    private static void loadCallback(String cb, int result, @NonNull TransessionManagerCallback callback) {
        if (TextUtils.isEmpty(cb)) {
            return;
        }

        String callbackUrl;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            callbackUrl = String.format(Locale.ENGLISH, "javascript:%s('%d')", cb, result);
        } else {
            callbackUrl = String.format(Locale.ENGLISH, "%s('%d')", cb, result);
        }
        callback.onResult(callbackUrl);
    }

    private static void uploadMainPageVersionRecord(final String versionName, final int statusCode) {
        // The upload runs on the background worker instead of the caller's thread.
        BackgroundWorker.runBackground(new Runnable() {
            @Override
            public void run() {
                UploadManager.getInstance(VelronoApplication.instance).uploadMainPageInfo(versionName, statusCode);
            }
        });
    }

    /**
     * With the VISTA bit set, a version already chosen is kept and reported with 101. Otherwise
     * the code picks "vista" with 0 when it is ready to show, or "brick" with 102. Without the
     * VISTA bit, "brick" is set only when no version exists, and nothing is uploaded.
     */
    private static void handleMainPageVersion(int nu) {
        if ((nu & VERSION_VISTA) == VERSION_VISTA) {
            if (MainPageVersionController.getInstance().getCurrentVersionName() != null) {
                uploadMainPageVersionRecord(MainPageVersionController.getInstance().getCurrentVersionName(), 101);
            } else {
                if (MainPageVersionController.getInstance().isVistaReadyToShow()) {
                    MainPageVersionController.getInstance().setVersion("vista");
                    MainPageVersionController.getInstance().logSwitchVersion("dev_main_transession_switch", "brick");
                    uploadMainPageVersionRecord("vista", 0);
                } else {
                    MainPageVersionController.getInstance().setVersion("brick");
                    MainPageVersionController.getInstance().logSwitchVersion("dev_main_transession_switch", "brick");
                    uploadMainPageVersionRecord("brick", 102);
                }
            }
        } else {
            if (MainPageVersionController.getInstance().getCurrentVersionName() == null) {
                MainPageVersionController.getInstance().setVersion("brick");
                MainPageVersionController.getInstance().logSwitchVersion("dev_main_transession_nu0", "brick");
            }
        }
    }
}
