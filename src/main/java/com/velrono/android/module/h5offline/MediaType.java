package com.velrono.android.module.h5offline;

import java.util.Locale;

/**
 * A Content-Type value, such as "text/html; charset=utf-8".
 */
final class MediaType {

    private final String mType;
    private final String mSubtype;
    private final String mCharset;

    private MediaType(String type, String subtype, String charset) {
        mType = type;
        mSubtype = subtype;
        mCharset = charset;
    }

    /** @return the media type, or null when the value is not "type/subtype[; params]" */
    static MediaType parse(String value) {
        if (value == null) {
            return null;
        }
        String[] parts = value.split(";");
        String[] typeAndSubtype = parts[0].trim().split("/");
        if (typeAndSubtype.length != 2 || typeAndSubtype[0].isEmpty() || typeAndSubtype[1].isEmpty()) {
            return null;
        }
        String charset = null;
        for (int i = 1; i < parts.length; i++) {
            String param = parts[i].trim();
            if (param.toLowerCase(Locale.US).startsWith("charset=")) {
                charset = param.substring("charset=".length()).replace("\"", "").trim();
            }
        }
        return new MediaType(typeAndSubtype[0].trim().toLowerCase(Locale.US),
                typeAndSubtype[1].trim().toLowerCase(Locale.US), charset);
    }

    String type() {
        return mType;
    }

    String subtype() {
        return mSubtype;
    }

    /** @return the charset parameter, or null */
    String getCharsetStr() {
        return mCharset;
    }
}
