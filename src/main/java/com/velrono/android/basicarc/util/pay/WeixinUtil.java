package com.velrono.android.basicarc.util.pay;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.ConfigWx;

/**
 * The app's WeChat account as the server's settings give it. The client keeps no secret of its
 * own: getWxSecret answers only what the settings carry (none today), so a sign-in needing it
 * does not complete.
 */
public class WeixinUtil {

    /** Whether the server's pay account is complete (app key, merchant id and sign key). */
    public static boolean isWxAppInfoValid(ConfigWx.WxPay info) {
        return info != null && !TextUtils.isEmpty(info.getAppkey()) && !TextUtils.isEmpty(info.getMerchantID())
                && !TextUtils.isEmpty(info.getSignKey());
    }

    private static ConfigWx config() {
        if (VelronoApplication.configResource == null || VelronoApplication.configResource.getGeneral() == null) {
            return null;
        }
        return VelronoApplication.configResource.getGeneral().getWx();
    }

    /** The WeChat app id (the same app serves sign-in, type 4, and pay), or null when not set. */
    public static String getWxAppId(int type) {
        ConfigWx cfg = config();
        return cfg == null || cfg.getWxPay() == null ? null : cfg.getWxPay().getAppkey();
    }

    /** The app secret of a WeChat sign-in; the settings carry none, so null. */
    public static String getWxSecret(int type) {
        return null;
    }
}
