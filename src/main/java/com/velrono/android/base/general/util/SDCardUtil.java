package com.velrono.android.base.general.util;

import android.os.Environment;

public class SDCardUtil {

    private SDCardUtil() {
    }

    /** Whether external storage is mounted and writable. */
    public static boolean checkSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The external storage root, or null when it is not mounted. */
    public static String getSDPath() {
        if (!checkSDCardMounted()) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
