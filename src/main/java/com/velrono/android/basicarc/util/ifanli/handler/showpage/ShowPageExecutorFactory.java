package com.velrono.android.basicarc.util.ifanli.handler.showpage;

import android.text.TextUtils;

/** Picks the show-page executor of a shop: JD (shop 544) has its own app; others the common one. */
public class ShowPageExecutorFactory {

    private static final String SHOP_ID_JD = "544";

    /** null without a shop id. */
    public static IShowPagerExecutor create(String shopId, String pri) {
        if (TextUtils.isEmpty(shopId)) {
            return null;
        }
        if (SHOP_ID_JD.equals(shopId)) {
            return new JDShowPageExecutor(shopId, pri);
        }
        return new OtherShowPageExecutor(shopId, pri);
    }
}
