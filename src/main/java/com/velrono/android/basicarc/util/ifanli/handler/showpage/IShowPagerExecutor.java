/*
 * Defines the hooks an executor supplies around a goshop request: a url check decides whether a
 * request is needed, the no-goshop path handles the url directly, and the start, success and
 * failure callbacks receive the request url, the response, or an error code and message.
 */
package com.velrono.android.basicarc.util.ifanli.handler.showpage;

import android.content.Context;
import android.support.annotation.NonNull;

import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.module.webview.model.bean.GoshopResponse;

public interface IShowPagerExecutor {

    boolean isShopAPPInstalled();

    boolean isNeedGoshop(String url);

    String generateGoShopUrl(Context context, String url, String lc);

    void handleWithoutGoShop(Context context, String url, String lc, @NonNull ComInfoHelper.ComInfo comInfo);

    void onGoshopStart(Context context, String url, String lc);

    void onGoshopSuccess(Context context, String goShopUrl, String link, String lc, @NonNull ComInfoHelper.ComInfo comInfo, GoshopResponse result);

    void onGoshopFail(Context context, String url, String lc, @NonNull ComInfoHelper.ComInfo comInfo, int code, String msg);
}
