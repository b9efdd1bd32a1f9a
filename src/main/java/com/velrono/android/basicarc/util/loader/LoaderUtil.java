package com.velrono.android.basicarc.util.loader;

import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * Shared pieces of the loader: kinds of image data and checks of downloaded bytes.
 */
public class LoaderUtil {

    public enum Type {
        BITMAP, GIF
    }

    /** The MD5 of bytes, in lower-case hex. */
    public static String md5(byte[] bytes) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Whether bytes match the MD5 the property expects (any bytes do when it expects none). */
    public static boolean validMD5(byte[] bytes, Property property) {
        if (bytes == null || bytes.length == 0) {
            return false;
        }
        if (property == null || TextUtils.isEmpty(property.md5)) {
            return true;
        }
        return property.md5.equalsIgnoreCase(md5(bytes));
    }

    /** The file name a key (url) is kept under on disk. */
    public static String fileName(String key) {
        return md5(key.getBytes());
    }
}
