/*
 * Holds the Kepler SDK credentials and makes sure that SDK is initialised once before work that
 * needs it. The singleton's constructor decodes the app key and secret with DES.decodeValue.
 * JDKeplerHelper's static SDKInitializer hands them to JDKeplerAPI.init, records cart "544" in
 * CartManager as enabled or disabled, and releases waiting listeners on either outcome. logout
 * queues its sign-out behind that init.
 */
package com.velrono.android.module.addcart;

import com.velrono.android.basicarc.util.DES;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.lib.R;

public class JDKepler {

    private final String mAppKey;
    private final String mKeySecret;

    private final static class Lazy {
        private static final JDKepler INSTANCE = new JDKepler();
    }

    /**
     * Runs once, on the first read of Lazy.INSTANCE inside the init delegate, so decoding waits
     * until the SDK is first initialised.
     */
    private JDKepler() {
        mAppKey = DES.decodeValue("YOUR_DES_KEY", "5mhbdR+dSTpM5p0sTsMrzNWW0kCY8LPnzzt8pMeswYoStMargBUhwD==");
        mKeySecret = DES.decodeValue("YOUR_DES_KEY", "NsaYnBC1uDkRbrzBZpc5Ml2vkcRPa272/8D/jwZ5+L6GdHfwiDKcsJ==");
    }

    public static class JDKeplerHelper {

        private static SDKInitializer sSDKInitializer = new SDKInitializer(
                new SDKInitializer.InitDelegate() {
                    @Override
                    public void init(final OnInitFinishListener listener) {
                        JDKeplerAPI.init(Lazy.INSTANCE.mAppKey, Lazy.INSTANCE.mKeySecret, new CartManager.InitCallback() {
                            @Override
                            public void onSuccess() {
                                CartManager.initSuccess("544");
                                VelronoLog.i(CartManager.CART_TAG, CartManager.obtainTip(R.string.jd_kepler_success_init));
                                notifyFinish();
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                CartManager.initFailed("544");
                                VelronoLog.e(CartManager.CART_TAG, CartManager.obtainTip(R.string.jd_kepler_exception_init));
                                notifyFinish();
                            }

                            // Called on both success and failure, so SDKInitializer always
                            // completes and its queued listeners are released.
                            private void notifyFinish() {
                                if (listener != null) {
                                    listener.onInitFinish();
                                }
                            }
                        });

                    }

                    @Override
                    public String getSDKName() {
                        // Used only in SDKInitializer's log lines.
                        return "JDKelper";
                    }
                });

        public static void init(OnInitFinishListener listener) {
            sSDKInitializer.init(listener);
        }

        public static void logout() {
            // Waits for the shared init, then runs JDKeplerAPI.logout, which waits on that same
            // init again before cancelling auth.
            init(new OnInitFinishListener() {
                @Override
                public void onInitFinish() {
                    JDKeplerAPI.logout();
                }
            });
        }

    }
}
