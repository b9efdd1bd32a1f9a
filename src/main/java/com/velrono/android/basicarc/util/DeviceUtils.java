package com.velrono.android.basicarc.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Which phone and system the app runs on (vendor systems differ in notification and permission
 * settings), read from the build and the system properties.
 */
public class DeviceUtils {

    private static String prop(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object v = get.invoke(null, key);
            return v == null ? "" : v.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static String emui() {
        return prop("ro.build.version.emui");
    }

    public static boolean isMIUI() {
        return !TextUtils.isEmpty(prop("ro.miui.ui.version.name"));
    }

    public static boolean isEMUI1_6() {
        String v = emui();
        return v.startsWith("EmotionUI_1") || v.startsWith("EmotionUI 1");
    }

    public static boolean isEMUI2() {
        String v = emui();
        return v.startsWith("EmotionUI_2") || v.startsWith("EmotionUI 2");
    }

    public static boolean isEMUI3() {
        String v = emui();
        return v.startsWith("EmotionUI_3") || v.startsWith("EmotionUI 3");
    }

    public static boolean isEMUI4() {
        String v = emui();
        return v.startsWith("EmotionUI_4") || v.startsWith("EmotionUI 4");
    }

    public static boolean isLeTvEUI() {
        return !TextUtils.isEmpty(prop("ro.letv.eui"));
    }

    public static boolean IsVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Plain Android: none of the vendor systems above. */
    public static boolean isPureAndroidOS() {
        return !isMIUI() && TextUtils.isEmpty(emui()) && !isLeTvEUI() && !IsVivo()
                && TextUtils.isEmpty(prop("ro.build.version.opporom")) && TextUtils.isEmpty(prop("ro.flyme.published"));
    }

    /** Below Android 9, or a Smartisan phone. */
    public static boolean isBelowAndroidPOrSmartisan() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P || "smartisan".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The mobile operator's name, or null without a SIM. */
    public static String getOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getSimOperatorName();
            return TextUtils.isEmpty(name) ? null : name;
        } catch (Exception e) {
            return null;
        }
    }
}
