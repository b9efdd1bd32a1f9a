/*
 * Singleton entry point that takes a fingerprint authorization or registration request triggered
 * by a url and passes it to a handler built from that url.
 */
package com.velrono.android.basicarc.biometryauth;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.basicarc.biometryauth.interfaces.BiometryAuthCallback;

/**
 * 处理由url触发的指纹授权及注册等业务
 */
public class BiometryAuthController {

    public static BiometryAuthController getInstance() {
        return InstanceHolder.instance;
    }

    private BiometryAuthController() {

    }

    /**
     * 触发授权、注册
     */
    public void handle(Uri uri, @NonNull BiometryAuthCallback callback) {
        // The handler is chosen again on every call from the uri, and the same uri and callback
        // are forwarded to it unchanged.
        BiometryAuthHelper.buildAuthController(uri).handle(uri, callback);
    }

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private final static BiometryAuthController instance = new BiometryAuthController();
    }
}
