package com.velrono.android.basicarc.biometryauth;

import android.net.Uri;

import com.velrono.android.basicarc.biometryauth.fingerprint.FingerprintAuthController;
import com.velrono.android.basicarc.biometryauth.interfaces.IBiometryAuth;

/**
 * Picks the biometric check an app link asks for. Fingerprint is the one the app has; its
 * controller is kept, so a check in progress is not started twice.
 */
class BiometryAuthHelper {

    private static FingerprintAuthController sFingerprintController;

    static synchronized IBiometryAuth buildAuthController(Uri uri) {
        if (sFingerprintController == null) {
            sFingerprintController = new FingerprintAuthController();
        }
        return sFingerprintController;
    }
}
