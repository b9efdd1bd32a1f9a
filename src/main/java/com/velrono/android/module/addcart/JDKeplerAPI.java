/*
 * Thin layer over KeplerApiManager. init validates the credentials, starts the SDK's async init
 * and forwards its outcome as a CartManager.InitCallback. logout cancels the stored auth once
 * JDKepler's shared init has finished.
 */
package com.velrono.android.module.addcart;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerGlobalParameter;

class JDKeplerAPI {

    private JDKeplerAPI() {
    }

    /**
     * Returns true when the async init was started, not when it succeeded; the result arrives
     * later through callback.
     */
    static boolean init(String appKey, String keySecret, final CartManager.InitCallback callback) {
        // With an empty key the init fails at once, so a pending SDKInitializer still finishes.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(keySecret)) {
            if (callback != null) {
                callback.onFailure(CartManager.ACTION_FAILED, CartManager.ERROR_MSG_DEFAULT);
            }
            return false;
        }
        KeplerApiManager.asyncInitSdk(VelronoApplication.instance, appKey, keySecret, new AsyncInitListener() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure(CartManager.ACTION_FAILED, CartManager.ERROR_MSG_DEFAULT);
                }
            }
        });
        // Set right after asyncInitSdk is called, without waiting for its result.
        KeplerGlobalParameter.getSingleton().setJDappBackTagID("fanlitagid");
        return true;
    }

    static void logout() {
        JDKepler.JDKeplerHelper.init(new OnInitFinishListener() {
            @Override
            public void onInitFinish() {
                KeplerApiManager serviceManager = KeplerApiManager.getWebViewService();
                // getWebViewService may return null, and then logout does nothing.
                if (serviceManager == null) {
                    return;
                }
                serviceManager.cancelAuth(VelronoApplication.instance);
            }
        });
    }
}
