/*
 * Checks a cart request's item id and sends it to the Alibc cart, signing the user in first when
 * needed. CartManager.process hands the request to AlibcHelper.try2Add2Cart. A failed check, a
 * cart result or a failed sign-in each end in a TradeCallback.onCartResult built by
 * CartRecord.fillInfo. Because AlibcAPI.showLogin reports from a new thread, the outer Alibc
 * singleton only supplies a main-looper Handler for the failure Toast.
 */
package com.velrono.android.module.addcart;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.activity.base.IActivityResultCallBack;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.lib.R;

public class Alibc {

    /**
     * Holder idiom: the instance and its Handler are created on the first read of Lazy.INSTANCE,
     * and only onAuthFailed does that read.
     */
    private static final class Lazy {
        private static final com.velrono.android.module.addcart.Alibc INSTANCE = new com.velrono.android.module.addcart.Alibc();
    }

    private final Handler mHandler;

    private Alibc() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static class AlibcHelper {

        /**
         * Adds cart "712" to CartManager's enabled list when AlibcAPI.init reports success,
         * removes it on failure, and logs a tip either way.
         */
        public static void install() {
            AlibcAPI.init(new CartManager.InitCallback() {
                @Override
                public void onSuccess() {
                    CartManager.initSuccess("712");
                    VelronoLog.i(CartManager.CART_TAG, CartManager.obtainTip(R.string.bc_success_init));
                }

                @Override
                public void onFailure(int code, String msg) {
                    CartManager.initFailed("712");
                    VelronoLog.i(CartManager.CART_TAG, CartManager.obtainTip(R.string.bc_failed_init));
                }
            });
        }

        /**
         * Returns false after reporting when the item id fails the checks, and true once the
         * request is handed on; the outcome then comes later through callback. Example: itemId ""
         * or "[1,2]" gives a result with code -1 and the item-id tip, while "123" passes.
         */
        static boolean try2Add2Cart(final CartRecord.Info info, final Activity activity, final TradeCallback callback) {
            final String sId = info.getsId();
            final String itemId = info.getItemId();
            String s_error = null;
            int s_error_code = -1;
            if (TextUtils.isEmpty(itemId)) {
                s_error_code = -1;
                s_error = CartManager.obtainTip(R.string.jd_kepler_exception_item_id);
            } else {
                //如果itemId的长度多于一个，就是数组，则不支持
                if (itemId.startsWith("[")) {
                    // Only an id that parses as a JSON array is rejected; if parsing throws, array
                    // stays null and the id passes.
                    JSONArray array = null;
                    try {
                        array = JSONArray.parseArray(itemId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (array != null) {
                        s_error_code = -1;
                        s_error = CartManager.obtainTip(R.string.jd_kepler_exception_item_id);
                    }
                }
            }
            if (s_error != null) {
                if (callback != null) {
                    callback.onCartResult(CartRecord.fillInfo(sId, s_error_code, s_error));
                }
                return false;
            }
            IActivityResultCallBack activityResultCallBack = new IActivityResultCallBack() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                }
            };
            if (activity instanceof BaseSherlockActivity) {
                ((BaseSherlockActivity) activity).putIActivityResultCallBack("baichuan", activityResultCallBack);
            }
            // AlibcAPI.islogin returns false, so this always goes to the sign-in path first.
            if (!AlibcAPI.islogin()) {
                doAlibcLoginAndCart(itemId, info, activity, callback);
            } else {
                AlibcAPI.addItem2Cart(itemId, activity, new CartManager.ActionCallback() {
                    @Override
                    public boolean onSuccess(int i, String result) {
                        if (callback != null) {
                            callback.onCartResult(CartRecord.fillInfo(sId, CartManager.ACTION_SUCCESS, itemId, result));
                        }
                        return false;
                    }

                    @Override
                    public boolean onError(int i, String msg) {
                        if (callback != null) {
                            callback.onCartResult(CartRecord.fillInfo(sId, CartManager.ACTION_FAILED, itemId, msg));
                        }
                        return false;
                    }
                });
            }
            return true;
        }

        /**
         * A successful sign-in reruns try2Add2Cart from the start, so the id checks repeat before
         * the cart call. A failure shows errorMsg and reports ACTION_FAILED with the same sId and
         * itemId.
         */
        private static void doAlibcLoginAndCart(final String itemId, final CartRecord.Info info, final Activity activity, final TradeCallback callback) {
            final String aId = info.getsId();
            AlibcAPI.showLogin(new CartManager.LoginCallback() {
                @Override
                public void onAuthSuccess() {
                    try2Add2Cart(info, activity, callback);
                }

                @Override
                public void onAuthFailed(final int code, final String errorMsg) {
                    // onAuthFailed arrives on the thread started by AlibcAPI.showLogin, so the
                    // Toast is posted to the main looper, while callback is still called on that
                    // worker thread.
                    Lazy.INSTANCE.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VelronoApplication.instance, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                    if (callback != null) {
                        callback.onCartResult(CartRecord.fillInfo(aId, CartManager.ACTION_FAILED, itemId, errorMsg));
                    }
                }
            });
        }

    }
}
