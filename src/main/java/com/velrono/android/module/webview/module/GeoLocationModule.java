/*
 * Answers the app's scheme url with path /app/dev/geolocation by sending the device location back
 * to the page's JavaScript. It uses a cached location when FLLocationHelper has a valid one and
 * otherwise starts an asynchronous fix. The result is built as JSON with lat, lng, code and msg,
 * then passed with the page's "cd" value to the function named by "cb". The WebView is held
 * weakly, and the script runs only if the view is still alive when the result arrives.
 */
package com.velrono.android.module.webview.module;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.basicarc.util.ifanli.IfanliUtils;
import com.velrono.android.module.location.FLLocation;
import com.velrono.android.module.location.FLLocationCallback;
import com.velrono.android.module.location.FLLocationHelper;
import com.velrono.browsercore.CompactWebView;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * webview获取地理位置的相关module
 * 通过fanli scheme调用，将定位结果回调给js
 */
@Deprecated
public class GeoLocationModule extends BaseModule {
    /**
     * Accepts only identifiers joined by dots, such as "cb" or "app.onLoc". A value like "f()" or
     * "a[0]" fails, so callJsFunction sends nothing.
     */
    private static final Pattern CALLBACK_NAME_PATTERN =
            Pattern.compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");

    Context mContext;
    private WeakReference<CompactWebView> mWebViewReference;

    public GeoLocationModule(Context context) {
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(CompactWebView view, final VelronoUrl url) {
        // 只处理fanli机制的url，直接返回false
        if (!IfanliUtils.isVelronoScheme(url)) {
            return false;
        }

        if ("/app/dev/geolocation".equals(url.getPath())) {
            // Replaced on every request, so an asynchronous result from an earlier request is
            // delivered to whichever view made the latest one.
            mWebViewReference = new WeakReference<>(view);

            final String callbackName = url.getQueryParameter("cb");
            final String callbackData = url.getQueryParameter("cd");

            if (FLLocationHelper.isValidLocation()) { // 直接使用已有的地理位置
                callJsFunctionWithLoc(FLLocationHelper.obtainLocation(), callbackName, callbackData);
            } else { // 由于定位是异步的，所以先初始化再定位
                FLLocationHelper.initLocation(FLLocationHelper.getOption());
                FLLocationHelper.tryToObtainLocation(mContext, true, new FLLocationCallback() {
                    @Override
                    public void onLocationChanged(FLLocation location) {
                        callJsFunctionWithLoc(location, callbackName, callbackData);
                    }
                });// 强走定位
            }

            VelronoLog.d("webview", getClass().getName() + "***2***" + url);
            // Returning true consumes the url, so the WebView does not try to load it.
            return true;
        }
        return false;
    }

    /**********************************************************
     *   内部方法，将获取到的地理位置回调给js层
     ********************************************************/

    private void callJsFunctionWithLoc(FLLocation loc, String callbackName, String callbackData) {
        // These defaults are what is sent when loc is null: coordinates 0 and the FAILED_OTHER
        // code and message.
        double lat = 0;
        double lng = 0;
        String resultCode = FLLocationHelper.LocationResultCode.FAILED_OTHER.getValue();
        String resultValue = FLLocationHelper.LocationResultValue.FAILED_OTHER.getValue();
        if (null == loc) {// 定位结果为空
            resultCode = FLLocationHelper.LocationResultCode.FAILED_OTHER.getValue();
            resultValue = FLLocationHelper.LocationResultValue.FAILED_OTHER.getValue();
        } else {
            FLLocationHelper.LocationResultCode code = loc.getResultCode();
            // A location missing its code or message reports FAILED_OTHER for that part while
            // still sending its coordinates.
            if (code == null) {
                code = FLLocationHelper.LocationResultCode.FAILED_OTHER;
            }
            resultCode = code.getValue();

            FLLocationHelper.LocationResultValue value = loc.getResultValue();
            if (value == null) {
                value = FLLocationHelper.LocationResultValue.FAILED_OTHER;
            }
            resultValue = value.getValue();

            lat = loc.getLatitude();
            lng = loc.getLongitude();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject
                    .put("lat", lat)
                    .put("lng", lng)
                    .put("code", resultCode)
                    .put("msg", resultValue);
        } catch (JSONException e) {
            // org.json rejects NaN or infinite doubles. In that case the error is only logged, and
            // the keys not yet added are left out of the JSON sent to the page.
            e.printStackTrace();
        }
        callJsFunction(callbackName, callbackData, jsonObject.toString());
    }


    /**********************************************************
     *   内部方法，执行js回调函数
     ********************************************************/

    private void callJsFunction(String callback, String data, String lngLatStr) {
        if (TextUtils.isEmpty(callback) || !CALLBACK_NAME_PATTERN.matcher(callback).matches()) {
            return;
        }
        String jsFunction;
        // Both strings go through Utils.generateJsParamStr before being placed in the call, giving
        // javascript:(function() {cb(<location>,<data>)})().
        lngLatStr = Utils.generateJsParamStr(lngLatStr);
        data = Utils.generateJsParamStr(data);
        jsFunction = "javascript:(function() {" +
                callback + "(" + lngLatStr + "," +
                data + ")" + "})()";

        // Always set on this path, because shouldOverrideUrlLoading stores the view before any
        // result can be delivered.
        CompactWebView webview = mWebViewReference.get();
        if (webview != null) {
            WebUtils.loadJs(webview, jsFunction);
        }
    }
}
