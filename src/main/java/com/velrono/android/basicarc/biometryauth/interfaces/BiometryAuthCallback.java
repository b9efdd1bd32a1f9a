package com.velrono.android.basicarc.biometryauth.interfaces;

/**
 * Hears the outcome of a biometric request: the device support asked for, the encrypted sign-in
 * content of a successful check, or the error (code and description).
 */
public interface BiometryAuthCallback {

    void onCheckDeviceSupport(boolean support);

    void onAuthenticated(int type, String content);

    void onError(int type, String uid, int errorCode, String errorMsg);
}
