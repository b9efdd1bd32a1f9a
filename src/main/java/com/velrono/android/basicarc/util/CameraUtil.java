package com.velrono.android.basicarc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of photos taken or picked for upload: where they go, their names, and the JPEG quality
 * that brings a picture down to a target size.
 */
public class CameraUtil {

    private static final String ALBUM = "velrono";
    private static final String UPLOAD_PREFIX = "upload_";

    private final Context mContext;

    private CameraUtil(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static CameraUtil getInstance(Context context) {
        return new CameraUtil(context);
    }

    /** A new, empty file for a photo to be taken. */
    public File createImageFile() throws IOException {
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        File file = new File(getAlbumDir(mContext), name);
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }

    /** The app's picture folder (made if missing). */
    public static File getAlbumDir(Context context) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (base == null) {
            base = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        File dir = new File(base, ALBUM);
        dir.mkdirs();
        return dir;
    }

    /** The name an upload copy of a picture gets (always .jpg). */
    public static String getUploadImageFileName(String name) {
        String base = name;
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            base = name.substring(0, dot);
        }
        return UPLOAD_PREFIX + base + ".jpg";
    }

    /** The highest JPEG quality (100 down to 10) at which bitmap takes at most targetKb kilobytes. */
    public static int getTargetSizeData(Bitmap bitmap, int targetKb) {
        int quality = 100;
        if (bitmap == null || targetKb <= 0) {
            return quality;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (quality > 10) {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (out.size() / 1024 <= targetKb) {
                break;
            }
            quality -= 10;
        }
        return quality;
    }
}
