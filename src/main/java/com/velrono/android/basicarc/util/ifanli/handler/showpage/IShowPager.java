package com.velrono.android.basicarc.util.ifanli.handler.showpage;

import android.content.Context;

/** Shows a shop page in one way: "0" web page, "1" the shop's app, "2" a WeChat mini program. */
public interface IShowPager {
    void showPageWithType(Context context, String type, ShowPageBean showPageBean, OnShowPageListener listener);
}
