package com.velrono.android.basicarc.util.ifanli.handler.showpage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.pay.WeixinUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helpers of opening shop pages as WeChat mini programs.
 */
class ShowPageUtils {

    /** Where the mini-program user names of shops are kept (a JSON object: shop id to name). */
    private static final String PREF_MINI_PROGRAM_UN = "wx_mini_program_un";
    private static final AtomicInteger sSerial = new AtomicInteger();

    /** The user name of the shop's mini program, or null when none is known. */
    static String getWxMiniProgramUn(String shopId) {
        if (VelronoApplication.instance == null || TextUtils.isEmpty(shopId)) {
            return null;
        }
        String json = VelronoPerference.getString(VelronoApplication.instance, PREF_MINI_PROGRAM_UN, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            String un = new JSONObject(json).optString(shopId, null);
            return TextUtils.isEmpty(un) ? null : un;
        } catch (Exception e) {
            return null;
        }
    }

    /** Opens the mini program un at path in WeChat; false when that cannot be done. */
    static boolean sendWxReq(Context context, String un, String path) {
        String appId = WeixinUtil.getWxAppId(0);
        if (context == null || TextUtils.isEmpty(un) || TextUtils.isEmpty(appId)) {
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        if (api == null || !api.isWXAppInstalled()) {
            return false;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = un;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        return api.sendReq(req);
    }

    /** A number that differs on each call (with the time it makes a one-off token). */
    static String getSerialNumber() {
        return String.valueOf(sSerial.incrementAndGet());
    }

    /** The query parameters of url as a JSON object text. */
    static String getParametersJsonStr(String url) {
        JSONObject obj = new JSONObject();
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            try {
                for (String name : uri.getQueryParameterNames()) {
                    obj.put(name, uri.getQueryParameter(name));
                }
            } catch (Exception e) {
                // an opaque uri has no parameters
            }
        }
        return obj.toString();
    }
}
