// Stand-in for the Taobao open platform client's (com.taobao.top.android) helpers: the device id
// is the device's ANDROID_ID.
package com.taobao.top.android;

import android.content.Context;
import android.provider.Settings;

public class TOPUtils {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
