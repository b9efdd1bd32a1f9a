/*
 * Builds the intent that opens CZBActivity for a routed web link, rewriting its url extra to carry
 * the device's last known position when one is available.
 */
package com.velrono.android.module.czb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.module.location.FLLocationHelper;
import com.velrono.android.module.webview.ShowWebRouteHandler;

public class CZBRouteHandler extends ShowWebRouteHandler {

    @Override
    protected @NonNull Intent createBrowserIntent(@NonNull Context context, @NonNull Bundle extras) {
        // The remaining extras come through generateIntentWithBundle; only the url entry is
        // replaced, and the target class is set to CZBActivity.
        Intent intent = generateIntentWithBundle(context, extras);
        String url = getAppendLocationUrl(extras.getString("url"));
        intent.putExtra("url", url);
        intent.setClass(context, CZBActivity.class);
        return intent;
    }

    /**
     * 给url拼接经纬度参数latitude和longitude
     */
    private String getAppendLocationUrl(String url){

        // Coordinates are added only for a non-null url and a location whose result code is
        // SUCCESS; otherwise the url is returned unchanged, so a failed location result never
        // blocks opening the page.
        if(url!=null
                && FLLocationHelper.obtainLocation()!=null
                && FLLocationHelper.obtainLocation().getResultCode()== FLLocationHelper.LocationResultCode.SUCCESS){
            double lat=FLLocationHelper.obtainLocation().getLatitude();
            double lng=FLLocationHelper.obtainLocation().getLongitude();
            VelronoUrl velronoUrl=new VelronoUrl(url);
            velronoUrl.addOrReplaceQuery("latitude",String.valueOf(lat));
            velronoUrl.addOrReplaceQuery("longitude",String.valueOf(lng));
            return velronoUrl.getUrl();
        } else {
            return url;
        }
    }
}
