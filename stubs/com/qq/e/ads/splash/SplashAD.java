// Stand-in for the Tencent ad SDK's (com.qq.e) splash ad. There is no ad server here: a fetch
// answers through the listener that there is no ad.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    /** The SDK's code for "no ad to show". */
    private static final int CODE_NO_AD = 5004;

    private final SplashADListener mListener;

    public SplashAD(Activity activity, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        mListener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        mListener.onNoAD(new AdError(CODE_NO_AD, "no ad"));
    }
}
