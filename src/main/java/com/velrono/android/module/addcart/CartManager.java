/*
 * Routes a cart request to its shop handler and keeps the shared list of cart ids whose SDK init
 * succeeded. process checks info and activity, then passes only sId "712" on to
 * Alibc.AlibcHelper.try2Add2Cart, and every other case is reported at once through the callback as
 * a CartRecord.Info. initSuccess and initFailed are called from the SDK helpers' init callbacks to
 * add and remove ids in sCART_ENABLE. obtainTip turns string resources into the messages used in
 * results and logs.
 */
package com.velrono.android.module.addcart;

import android.app.Activity;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;

import java.util.LinkedList;
import java.util.List;

public class CartManager {
    static final String CART_TAG = "Cart";
    public static final String PARAMETER_KEY_CB = "cb";
    public static final String PARAMETER_KEY_SID = "sId";
    public static final String PARAMETER_KEY_CD = "cd";
    public static final String PARAMETER_KEY_CONFIG = "cf";
    public static final String PARAMETER_KEY_TYPE = "type";
    public static final String PARAMETER_KEY_VALUE_ADD = "add";
    public static final String PARAMETER_KEY_VALUE_CHECK = "check";

    interface InitCallback {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    interface LoginCallback {
        void onAuthSuccess();

        void onAuthFailed(int code, String errorMsg);
    }

    interface ActionCallback {
        boolean onSuccess(int i, String result);

        boolean onError(int i, String msg);
    }

    static final String ERROR_MSG_DEFAULT = "failed";
    /** The shop whose items go to the Taobao cart (Alibc). */
    static final String CART_ID_ALIBC = "712";

    static final int ACTION_SUCCESS = 0;
    static final int ACTION_FAILED = -1;

    /**
     * Adds cartId at most once, so repeated successful inits leave a single entry; empty ids are
     * ignored.
     */
    static void initSuccess(String cartId) {
        if (TextUtils.isEmpty(cartId)) {
            return;
        }
        if (sCART_ENABLE.contains(cartId)) {
            return;
        }
        sCART_ENABLE.add(cartId);
    }

    /**
     * An id that never succeeded, or an empty id, leaves the list unchanged.
     */
    static void initFailed(String cartId) {
        if (TextUtils.isEmpty(cartId)) {
            return;
        }
        if (!sCART_ENABLE.contains(cartId)) {
            return;
        }
        sCART_ENABLE.remove(cartId);
    }

    /**
     * Ids such as "712" and "544" stay in the order of their first successful init.
     */
    private static List<String> sCART_ENABLE = new LinkedList<>();

    @NonNull
    public static List<String> obtainEnableCarts() {
        // Returns the live list itself, so later initSuccess or initFailed calls show through to
        // the caller.
        return sCART_ENABLE;
    }

    /**
     * Items of the Alibc shop go to its cart; any other shop is answered with the sId error (code
     * -1). Nothing is reported when callback is null.
     */
    public static void process(final CartRecord.Info info, Activity activity, TradeCallback callback) {
        // Checked first so a missing info gives a result with sId "" before getsId is ever called
        // on it.
        if (info == null) {
            String s = obtainTip(R.string.ifanli_parameter_parser_exception);
            if (callback != null) {
                callback.onCartResult(CartRecord.fillInfo(s));
            }
            return;
        }
        if (activity == null) {
            String s = obtainTip(R.string.add_to_cart_context_exception);
            if (callback != null) {
                callback.onCartResult(CartRecord.fillInfo(s));
            }
            return;
        }
        String sId = info.getsId();
        if (CART_ID_ALIBC.equals(sId)) {
            Alibc.AlibcHelper.try2Add2Cart(info, activity, callback);
            return;
        }
        String s = obtainTip(R.string.ifanli_parameter_sid_exception);
        if (callback != null) {
            callback.onCartResult(CartRecord.fillInfo(sId, s));
        }
    }

    @NonNull
    public static String obtainTip(int resId) {
        // Resource ids are positive, so zero or a negative id yields "" instead of a lookup that
        // would throw.
        if (resId <= 0) {
            return "";
        }
        Resources res = VelronoApplication.instance.getResources();
        if (res == null) {
            return "";
        } else {
            return res.getString(resId);
        }
    }

}
