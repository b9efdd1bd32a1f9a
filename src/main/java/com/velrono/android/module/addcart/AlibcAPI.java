/*
 * Entry points the Alibc helper uses for init, sign-in state, sign-in and adding to cart; as
 * written, init does nothing, islogin returns false, and showLogin and addItem2Cart report failure
 * through their callbacks.
 */
package com.velrono.android.module.addcart;

import android.app.Activity;

import com.velrono.android.lib.R;

class AlibcAPI {

    private AlibcAPI() {
    }

    static void init(CartManager.InitCallback callback) {
    }

    /**
     * The callback runs on a new thread, not the caller's, so receivers must switch to the main
     * thread for UI work.
     */
    static void showLogin(final CartManager.LoginCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The trade SDK's sign-in is not here: nobody gets signed in.
                if (callback != null) {
                    callback.onAuthFailed(CartManager.ACTION_FAILED, CartManager.ERROR_MSG_DEFAULT);
                }
            }
        }.start();
    }

    static boolean islogin() {
        return false;
    }

    @Deprecated
    static boolean addItem2Cart(String itemId, Activity activity, CartManager.ActionCallback callback) {
        if (callback != null && activity != null) {
            callback.onError(CartManager.ACTION_FAILED, activity.getString(R.string.ifanli_parameter_sid_exception));
        }
        return false;
    }
}
