package com.velrono.android.module.czb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens a route from a start to a destination in a map app the user has installed.
 */
public final class CZBNaviUtils {

    private CZBNaviUtils() {
    }

    public static void openGaoDeNavi(Context context, String startLat, String startLng, String startName,
                                     String endLat, String endLng, String endName) {
        Uri uri = Uri.parse("amapuri://route/plan/?sourceApplication=" + Uri.encode(context.getPackageName())
                + "&slat=" + startLat + "&slon=" + startLng + "&sname=" + Uri.encode(startName)
                + "&dlat=" + endLat + "&dlon=" + endLng + "&dname=" + Uri.encode(endName) + "&dev=0&t=0");
        open(context, uri, "com.autonavi.minimap");
    }

    public static void openBaiDuNavi(Context context, String startLat, String startLng, String startName,
                                     String endLat, String endLng, String endName) {
        Uri uri = Uri.parse("baidumap://map/direction?origin=latlng:" + startLat + "," + startLng + "|name:"
                + Uri.encode(startName) + "&destination=latlng:" + endLat + "," + endLng + "|name:"
                + Uri.encode(endName) + "&coord_type=gcj02&mode=driving");
        open(context, uri, "com.baidu.BaiduMap");
    }

    private static void open(Context context, Uri uri, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(pkg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Toast.makeText(context, "未安装地图应用", Toast.LENGTH_SHORT).show();
            return;
        }
        context.startActivity(intent);
    }
}
