package com.velrono.android.module.imagepicker.video;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Where recorded videos are written (the camera folder of the shared storage) and how much room
 * is left there.
 */
public final class Storage {

    public static final String DIRECTORY =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";

    /** No shared storage to write to. */
    public static final long UNAVAILABLE = -1L;

    private Storage() {
    }

    /** Bytes free in the camera folder, UNAVAILABLE when the storage cannot be used. */
    public static long getAvailableSpace() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return UNAVAILABLE;
        }
        File dir = new File(DIRECTORY);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return UNAVAILABLE;
        }
        try {
            StatFs stat = new StatFs(DIRECTORY);
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            return UNAVAILABLE;
        }
    }
}
