/*
 * Runs the fingerprint sensor with a keystore cipher and turns a recognized finger into a server
 * verification result. startListeningFingerprintSensor either encrypts the logged-in user id
 * (binding, type 1) or decrypts the stored encrypted uid with the stored IV (authenticating, type
 * 2). On success it requests a session id, calls the auth api, saves the binding data after a
 * successful bind and hands an encrypted content string to Callback. Each outcome also sets the
 * dialog state through Callback.updateDialogState, and final results are posted one second later
 * so that state stays visible first.
 */
package com.velrono.android.basicarc.biometryauth.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.support.annotation.NonNull;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.text.TextUtils;
import android.util.Base64;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.biometryauth.model.BiometryAuthParam;
import com.velrono.android.basicarc.biometryauth.model.BiometryAuthResponseBean;
import com.velrono.android.basicarc.biometryauth.model.BiometryAuthTask;
import com.velrono.android.basicarc.biometryauth.recorders.BiometryAuthRecorder;
import com.velrono.android.basicarc.biometryauth.util.FingerprintUtilApi23;
import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.CommonDecryptUtil;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.exlibs.VelronoApiHelper;
import com.velrono.android.module.login.model.result.SessionInfo;
import com.velrono.android.module.login.task.GetSessionIdTask;

import java.util.LinkedHashMap;

import javax.crypto.Cipher;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintPresenter {
    /**
     * The delay between showing a final dialog state and delivering the result or error.
     */
    private static final long DELAY_MILLIS = 1000L;

    /**
     * Preference keys for the bound uid, its ciphertext and the IV. They are written together
     * after a successful bind and read back for later authentication and by the controller's
     * checks.
     */
    public static final String FINGERPRINT_UID = "fingerprint_uid";
    public static final String FINGERPRINT_ENCRYPTED_UID = "fingerprint_encrypted_uid";
    public static final String FINGERPRINT_IV = "fingerprint_iv";

    private final String TAG = FingerprintPresenter.class.getSimpleName();

    private final FingerprintManagerCompat mFingerprintManager;
    private final FingerprintUtilApi23 mFingerprintUtils;
    private final Callback mCallback;
    private CancellationSignal mCancellationSignal;

    /**
     * Becomes true once stopListening has cancelled the session, so the system error that follows
     * is not reported as abandonment.
     */
    private boolean mSelfCancelled;

    public FingerprintPresenter(FingerprintManagerCompat fingerprintManager, @NonNull Callback callback) {
        mFingerprintManager = fingerprintManager;
        mCallback = callback;

        mFingerprintUtils = new FingerprintUtilApi23();
    }

    /**
     * A request error and a null body both end in 505. Otherwise the session's decrypted key and
     * id are passed on to the auth api.
     */
    private void requestSessionID(final int type, final String uid, final String iv, final String uidEncrypted) {
        new GetSessionIdTask(VelronoApplication.instance, new AbstractController.IAdapter<SessionInfo>() {
            @Override
            public void requestStart() {
                // ignore
            }

            @Override
            public void requestEnd() {
                // ignore
            }

            @Override
            public void requestError(int code, String msg) {
                onError(type, uid, 505);
            }

            @Override
            public void requestSuccess(SessionInfo data) {
                if (data == null) {
                    onError(type, uid, 505);
                    return;
                }
                requestBiometryAuthApi(type, uid, iv, uidEncrypted, data.getDecryptedKey(), data.getSessionId());
            }
        }).execute2();
    }

    public boolean startListeningFingerprintSensor(int type, boolean isBind, String uid) {
        // Each session gets a fresh signal and flag, so an earlier cancellation neither cancels
        // nor silences this one.
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;
        if (isBind) {
            return startBindFingerprint(type, uid);
        }
        // Authentication uses the IV that was saved when binding succeeded.
        String iv = VelronoPerference.getString(VelronoApplication.instance, FingerprintPresenter.FINGERPRINT_IV, "");
        try {
            return startAuthenticateFingerprint(type, uid, iv);
        } catch (KeyPermanentlyInvalidatedException e) {
            // 已经生成的 key 不再可用
            onError(type, uid, 511);
        }
        // Reached only when the key was invalidated, and by then the 511 error has already been
        // scheduled.
        return false;
    }

    /**
     * 启动绑定指纹识别流程
     */
    private boolean startBindFingerprint(final int type, final String toBindUid) {
        VelronoLog.d(TAG, "startListeningFingerprintSensor: encrypt");

        // If no cipher object is available, the method returns false and makes no error callback.
        FingerprintManagerCompat.CryptoObject cryptoObject = mFingerprintUtils.getEncryptCryptoObject();
        if (cryptoObject == null) {
            return false;
        }

        // The flags are 0 and the handler is null. The callbacks below carry type and uid into the
        // shared handler methods.
        mFingerprintManager.authenticate(cryptoObject, 0, mCancellationSignal,
                new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        FingerprintPresenter.this.onAuthenticationError(type, toBindUid, errMsgId, errString);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        FingerprintPresenter.this.onAuthenticationHelp(helpMsgId, helpString);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        FingerprintPresenter.this.onAuthenticationFailed();
                    }

                    @Override
                    public void onAuthenticationSucceeded(
                            FingerprintManagerCompat.AuthenticationResult result) {
                        // 生成 encryptedUid 和 iv
                        if (!Utils.isUserOAuthValid()) {
                            onError(type, toBindUid, 507);
                            return;
                        }

                        // The id of the user logged in at this moment is encrypted, not the
                        // requested uid; the controller has already required the two to match.
                        String uid = String.valueOf(VelronoApplication.userAuthdata.id);
                        Cipher cipher = result.getCryptoObject().getCipher();
                        byte[] encrypted;
                        try {
                            encrypted = cipher.doFinal(uid.getBytes());
                        } catch (Exception e) {
                            onError(type, uid, 500);
                            return;
                        }
                        // The ciphertext and the IV are both encoded as URL-safe Base64 so they
                        // can be stored as preference strings, and the IV is also sent in the auth
                        // request.
                        String uidEncrypted = Base64.encodeToString(encrypted, Base64.URL_SAFE);
                        String ivString = Base64.encodeToString(cipher.getIV(), Base64.URL_SAFE);
                        FingerprintPresenter.this.onAuthenticationSucceeded(1, uid, ivString, uidEncrypted);
                    }
                }, null);
        return true;
    }

    private boolean startAuthenticateFingerprint(final int type, final String toAuthUid, String iv) throws KeyPermanentlyInvalidatedException {
        // Building the decrypt crypto object can throw KeyPermanentlyInvalidatedException, which
        // the caller turns into 511.
        mFingerprintManager.authenticate(mFingerprintUtils.getDecryptCryptoObject(iv), 0, mCancellationSignal,
                new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        FingerprintPresenter.this.onAuthenticationError(type, toAuthUid, errMsgId, errString);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        FingerprintPresenter.this.onAuthenticationHelp(helpMsgId, helpString);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        FingerprintPresenter.this.onAuthenticationFailed();
                    }

                    @Override
                    public void onAuthenticationSucceeded(
                            FingerprintManagerCompat.AuthenticationResult result) {
                        Cipher cipher = result.getCryptoObject().getCipher();
                        // The ciphertext saved at bind time is decrypted. The recovered uid, not
                        // toAuthUid, is sent onward, together with the stored ciphertext
                        // unchanged.
                        String encryptedUid = VelronoPerference.getString(VelronoApplication.instance, FINGERPRINT_ENCRYPTED_UID, "");
                        byte[] encrypted = Base64.decode(encryptedUid, Base64.URL_SAFE);
                        byte[] uidBytes;
                        try {
                            uidBytes = cipher.doFinal(encrypted);
                        } catch (Exception e) {
                            onError(type, toAuthUid, 500);
                            return;
                        }
                        String uid = new String(uidBytes);
                        String ivString = Base64.encodeToString(cipher.getIV(), Base64.URL_SAFE);
                        FingerprintPresenter.this.onAuthenticationSucceeded(2, uid, ivString, encryptedUid);
                    }
                }, null);
        return true;
    }

    // 用户主动取消时不再改变 UI
    public void stopListening() {
        // The flag is set before cancelling, so the error callback that cancellation triggers is
        // ignored. A null signal means nothing is listening.
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    /**
     * Any system error except one after a self-cancel is reported as 503 with the abandoned state,
     * whatever errMsgId holds.
     */
    public void onAuthenticationError(int type, String uid, int errMsgId, CharSequence errString) {
        if (!mSelfCancelled) {
            onAbandoned(type, uid, 503);
        }
    }

    /**
     * Shows the fail state and then schedules the error. The empty message makes the controller
     * look up the description for the code.
     */
    private void onError(int type, String uid, int errorCode) {
        mCallback.updateDialogState(FingerprintDialog.STATE_FAIL);
        onErrorCallback(type, uid, errorCode, "");
    }

    private void onAbandoned(int type, String uid, int errorCode) {
        mCallback.updateDialogState(FingerprintDialog.STATE_ABANDONED);
        onErrorCallback(type, uid, errorCode, "");
    }

    private void onError(int type, String uid, int errorCode, String errorMsg) {
        mCallback.updateDialogState(FingerprintDialog.STATE_FAIL);
        onErrorCallback(type, uid, errorCode, errorMsg);
    }

    /**
     * new Handler() uses the calling thread's Looper, so the call runs on that thread one second
     * later. A non-empty errorMsg is passed as is: for example, 506 with 错误码 followed by the
     * server code.
     */
    private void onErrorCallback(final int type, final String uid, final int errorCode, final String errorMsg) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(errorMsg)) {
                    mCallback.onError(type, uid, errorCode);
                } else {
                    mCallback.onError(type, uid, errorCode, errorMsg);
                }
            }
        }, DELAY_MILLIS);
    }

    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help with no text is ignored. Otherwise the dialog shows the retry state and the device
        // vibrates for 250 ms.
        if (!TextUtils.isEmpty(helpString)) {
            mCallback.updateDialogState(FingerprintDialog.STATE_RETRY);
            vibrate();
        }
    }

    /**
     * Called when a finger was read but not recognized. Listening continues, so this only shows
     * the retry state.
     */
    public void onAuthenticationFailed() {
        mCallback.updateDialogState(FingerprintDialog.STATE_RETRY);
        vibrate();
    }

    private void vibrate() {
        Vibrator v = (Vibrator) VelronoApplication.instance.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(250);
    }

    /**
     * 指纹识别成功，获取 verify_code
     */
    public void onAuthenticationSucceeded(final int type, final String uid, final String iv, final String encryptedUid) {
        // 弹框显示 loading
        mCallback.updateDialogState(FingerprintDialog.STATE_LOADING);

        // 获取 session id
        requestSessionID(type, uid, iv, encryptedUid);
    }

    /**
     * 向 auth api 请求结果带回验证码
     */
    private void requestBiometryAuthApi(final int type, final String uid, final String iv,
                                        final String encryptedUid, final String decryptKey, String sessionID) {
        // decryptKey and sessionID come from the session response. encryptedUid is not sent and is
        // kept only for saving after a bind.
        BiometryAuthParam param = new BiometryAuthParam(type, uid, iv, decryptKey, sessionID);
        new BiometryAuthTask(param, new BiometryAuthTask.BiometryAuthCallback() {
            @Override
            public void onSuccess(final BiometryAuthResponseBean data) {
                if (data == null) {
                    onError(type, uid, 506);
                    return;
                }
                // Only code 1 counts as success. Any other code becomes 506 with that code in the
                // message.
                if (data.getCode() != 1) {
                    onError(type, uid, 506, "错误码" + data.getCode());
                    return;
                }

                // Only a bind writes these values. checkLocalData reads the uid and IV, and
                // startAuthenticateFingerprint decrypts the saved ciphertext on the next
                // authentication.
                if (type == 1) {
                    // 更新本地指纹绑定的 uid
                    VelronoPerference.saveString(VelronoApplication.instance, FingerprintPresenter.FINGERPRINT_UID, uid);

                    // 更新本地加密后的 uid
                    VelronoPerference.saveString(VelronoApplication.instance, FINGERPRINT_ENCRYPTED_UID, encryptedUid);

                    // 更新 iv
                    VelronoPerference.saveString(VelronoApplication.instance, FINGERPRINT_IV, iv);

                    // 记录当前 key 的生成版本
                    mFingerprintUtils.updateBoundKeyGenVersion();
                }

                // The success state stays on screen for DELAY_MILLIS before the result is
                // delivered and the controller dismisses the dialog.
                mCallback.updateDialogState(FingerprintDialog.STATE_SUCCEED);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onAuthenticated(type, generateContent(uid, data.getVerifyCode(), data.getTicket()));
                        BiometryAuthRecorder.recordAuthSucceed(uid);
                    }
                }, DELAY_MILLIS);
            }

            @Override
            public void onAnyError(int code, String msg) {
                // Transport and api errors also end in 506, carrying the returned code.
                onError(type, uid, 506, "错误码" + code);
            }
        }).execute2();
    }

    private String generateContent(String uid, String token, String ticket) {
        // A LinkedHashMap keeps insertion order: uid, token, ticket, then devid.
        LinkedHashMap<String,String> map = new LinkedHashMap<>(5);
        map.put("uid", uid);
        map.put("token", token);
        map.put("ticket", ticket);
        map.put("devid", VelronoApiHelper.getInstance().getDeviceId());
        // sn is computed before it is added, so it signs only the four entries above. The full
        // map, sn included, is then encrypted into the returned string.
        map.put("sn", CommonDecryptUtil.signWithMD5(map, 120, "C7F9D962"));
        return CommonDecryptUtil.encrypt("e89f2f24", map);
    }

    /**
     * Implemented by FingerprintAuthController. The two onError forms differ only in whether a
     * message is supplied.
     */
    public interface Callback {
        void onAuthenticated(int type, String content);
        void onError(int type, String uid, int errorCode);
        void onError(int type, String uid, int errorCode, String errorMsg);


        void updateDialogState(int state);
    }
}
