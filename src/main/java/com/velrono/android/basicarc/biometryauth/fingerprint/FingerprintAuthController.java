/*
 * Validates a fingerprint request decoded from a url and runs one authentication session for it.
 * handle parses type and uid, answers type 3 with a hardware check, and for types 1 and 2 runs the
 * local-data and hardware checks. It then shows a FingerprintDialog and starts
 * FingerprintPresenter listening. The presenter reports back through the Callback methods here,
 * which update or dismiss the dialog and forward results to the callback stored in mCallback. At
 * most one dialog is live at a time, and mFingerprintDialog is cleared when that dialog is
 * dismissed.
 */
package com.velrono.android.basicarc.biometryauth.fingerprint;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.basicarc.biometryauth.interfaces.BiometryAuthCallback;
import com.velrono.android.basicarc.biometryauth.interfaces.IBiometryAuth;
import com.velrono.android.basicarc.biometryauth.recorders.BiometryAuthRecorder;
import com.velrono.android.basicarc.biometryauth.util.FingerprintUtilApi23;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.appstate.AppStateManager;

public class FingerprintAuthController implements FingerprintPresenter.Callback, IBiometryAuth {
    private final String KEY_TYPE = "type";
    private final String KEY_UID = "uid";

    /**
     * The same manager instance is handed to the presenter, so the hardware checks here and the
     * sensor listening there go through one object.
     */
    private final FingerprintManagerCompat mFingerprintManager;
    private final FingerprintPresenter mFingerprintPresenter;
    private FingerprintDialog mFingerprintDialog;
    /**
     * Set only after all checks pass. Presenter results and the dialog's cancel are delivered to
     * it, while failed checks report to the callback passed to handle.
     */
    private BiometryAuthCallback mCallback;

    public FingerprintAuthController() {
        mFingerprintManager = FingerprintManagerCompat.from(VelronoApplication.instance);
        mFingerprintPresenter = new FingerprintPresenter(mFingerprintManager, this);
    }

    @Override
    public void handle(Uri uri, @NonNull BiometryAuthCallback callback) {
        Parameters params = UrlUtils.getParamsFromUrl(uri.toString());
        int type;
        String uid;
        try {
            // A missing or non-numeric type makes Integer.valueOf throw. That case is only
            // recorded, and the caller's callback is never invoked.
            type = Integer.valueOf(params.getParameter(KEY_TYPE));
        } catch (Exception e) {
            BiometryAuthRecorder.recordInputParamsError();
            return;
        }

        // 纯粹检测本地硬件设备是否支持
        if (type == 3) {
            // Type 3 needs no uid and stops after reporting whether a sensor exists: for example,
            // type=3 on a device without fingerprint hardware gives onCheckDeviceSupport(false).
            callback.onCheckDeviceSupport(mFingerprintManager.isHardwareDetected());
            return;
        }

        uid = params.getParameter(KEY_UID);
        // type 是 1或2
        // type=1, 注册认证，uid 需与当前登录用户一致
        // type=2, 登录认证，uid 需与本地绑定的 uid 一致
        if (type != 1
                && type != 2) {
            BiometryAuthRecorder.recordInputParamsError();
            return;
        }

        // 弹框正在显示时不重复处理
        if (mFingerprintDialog != null && mFingerprintDialog.isShowing()) {
            // A second request that arrives while the dialog is showing is dropped without any
            // callback.
            return;
        }

        // Only type 1 binds. Type 2 authenticates against data saved by an earlier successful
        // bind.
        boolean isBind = type == 1;

        if (!checkLocalData(type, isBind, uid, callback)) {
            // 不重复记录
            return;
        }

        if (!checkDeviceHardwareSupport(type, uid, callback)) {
            // 不重复记录
            return;
        }

        mCallback = callback;

        showDialog(type, callback, isBind, uid);
    }

    /**
     * Returns false after reporting a code. When binding, it reports 507 if the login is not valid
     * and 508 if uid is empty or differs from the logged-in user's id. When authenticating, it
     * reports 509 if no IV or bound uid is stored, 510 if uid differs from the bound uid, and 511
     * if the key generation is newer.
     */
    private boolean checkLocalData(int type, boolean isBind, String uid, BiometryAuthCallback callback) {
        if (isBind) {
            if (!Utils.isUserOAuthValid()) {
                callback.onError(type, uid, 507,
                        FingerprintConstants.getErrorDescription(507));
                return false;
            }
            if (TextUtils.isEmpty(uid) || !uid.equals(String.valueOf(VelronoApplication.userAuthdata.id))) {
                callback.onError(type, uid, 508,
                        FingerprintConstants.getErrorDescription(508));
                return false;
            }
        } else {
            String iv = VelronoPerference.getString(VelronoApplication.instance, FingerprintPresenter.FINGERPRINT_IV, "");
            String boundUid = VelronoPerference.getString(VelronoApplication.instance, FingerprintPresenter.FINGERPRINT_UID, "");
            if (TextUtils.isEmpty(iv) || TextUtils.isEmpty(boundUid)) {
                callback.onError(type, uid, 509,
                        FingerprintConstants.getErrorDescription(509));
                return false;
            }
            if (!boundUid.equals(uid)) {
                callback.onError(type, uid, 510,
                        FingerprintConstants.getErrorDescription(510));
                return false;
            }
            int boundVersion = FingerprintUtilApi23.getBoundKeyGenVersion();
            int keyGenVersion = FingerprintUtilApi23.getCurrentKeyGenVersion();
            // For example, a bound version of 1 and a current version of 2 give 511, while equal
            // versions pass.
            if (keyGenVersion > boundVersion) {
                // key 的生成版本比绑定时新，绑定已失效
                callback.onError(type, uid, 511,
                        FingerprintConstants.getErrorDescription(511));
                return false;
            }
        }
        return true;
    }

    /**
     * Reports 501 when no sensor is detected and 502 when no fingerprint is enrolled, checked in
     * that order.
     */
    private boolean checkDeviceHardwareSupport(int type, String uid, BiometryAuthCallback callback) {
        // 检查设备是否有指纹硬件
        if (!mFingerprintManager.isHardwareDetected()) {
            callback.onError(type, uid, 501,
                    FingerprintConstants.getErrorDescription(501));
            return false;
        }

        // 检测设备是否已录入指纹
        if (!mFingerprintManager.hasEnrolledFingerprints()) {
            callback.onError(type, uid, 502,
                    FingerprintConstants.getErrorDescription(502));
            return false;
        }
        return true;
    }

    /**
     * Needs a live top activity, or 500 is reported. That activity must also be attached to its
     * window and active; otherwise the method returns without any callback.
     */
    private void showDialog(final int type, BiometryAuthCallback callback, final boolean isBind, final String uid) {
        Activity activity = AppStateManager.getInstance().getTopActiveActivity();
        if (activity == null || activity.isFinishing()) {
            callback.onError(type, uid, 500,
                    FingerprintConstants.getErrorDescription(500));
            return;
        }

        BaseSherlockActivity sherlockActivity = (BaseSherlockActivity) activity;
        if (!sherlockActivity.isActivityAttachedToWindow() || !sherlockActivity.isActive()) {
            return;
        }

        // Cancel stops the sensor first, so the system error that cancellation raises is ignored
        // by the presenter, and then 504 goes to the stored callback.
        mFingerprintDialog = new FingerprintDialog(sherlockActivity, new FingerprintDialog.Callback() {
            @Override
            public void onCancel() {
                mFingerprintPresenter.stopListening();
                mCallback.onError(type, uid, 504,
                        FingerprintConstants.getErrorDescription(504));
            }
        });
        mFingerprintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field lets the next handle call pass the is-showing check and build
                // a new dialog.
                mFingerprintDialog = null;
            }
        });

        // The dialog is shown only after the sensor listener has been started.
        if (!mFingerprintPresenter.startListeningFingerprintSensor(type, isBind, uid)) {
            return;
        }
        mFingerprintDialog.show();
    }

    @Override
    public void onAuthenticated(int type, String content) {
        // The dialog is dismissed before the result is forwarded. The presenter calls this one
        // second after it switches the dialog to the success state.
        dismissDialog();
        mCallback.onAuthenticated(type, content);
    }

    @Override
    public void onError(int type, String uid, int errorCode) {
        // The short form fills in the standard description for the code before forwarding.
        onError(type, uid, errorCode, FingerprintConstants.getErrorDescription(errorCode));
    }

    @Override
    public void onError(int type, String uid, int errorCode, String errorMsg) {
        dismissDialog();
        mCallback.onError(type, uid, errorCode, errorMsg);
    }

    @Override
    public void updateDialogState(int state) {
        // The field is null after a dismissal, so state updates that arrive late from the
        // presenter are ignored.
        if (mFingerprintDialog != null) {
            mFingerprintDialog.updateState(state);
        }
    }

    private void dismissDialog() {
        if (mFingerprintDialog != null && mFingerprintDialog.isShowing()) {
            mFingerprintDialog.dismiss();
        }
    }
}
