package com.velrono.android.basicarc.util.exlibs.fanliapi;

import android.util.Base64;

/** Base64 of the api helper. */
public class Base64Util {

    public static byte[] decode(String str) {
        return str == null ? null : Base64.decode(str, Base64.DEFAULT);
    }

    /** flags: android.util.Base64 flags (2: no line wraps). */
    public static byte[] encode(byte[] src, int flags) {
        return src == null ? null : Base64.encode(src, flags);
    }
}
