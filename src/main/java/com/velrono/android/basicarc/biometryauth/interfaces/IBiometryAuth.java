package com.velrono.android.basicarc.biometryauth.interfaces;

import android.net.Uri;

/**
 * One kind of biometric check (fingerprint...), started from an app link.
 */
public interface IBiometryAuth {

    void handle(Uri uri, BiometryAuthCallback callback);
}
