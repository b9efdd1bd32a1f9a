package com.velrono.android.module.webview.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Recognises the order pages of a shop while its orders are being caught.
 */
public class CatchOrderHelper {

    private static final String SHOP_TAOBAO = "712";
    private static final String ALIPAY_DOMAIN = "alipay.com";

    /** @return true for an Alipay page reached from Taobao (shop 712): the order's payment page */
    public static boolean isAlipayUrl(String shopId, String url) {
        if (!SHOP_TAOBAO.equals(shopId) || TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && (host.equals(ALIPAY_DOMAIN) || host.endsWith("." + ALIPAY_DOMAIN));
    }
}
