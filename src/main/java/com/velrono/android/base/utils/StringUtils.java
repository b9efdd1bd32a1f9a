package com.velrono.android.base.utils;

import java.util.Iterator;

public class StringUtils {

    private StringUtils() {
    }

    /** The items joined with the separator; null items count as empty; null iterator gives null. */
    public static String join(Iterator<?> iterator, String separator) {
        if (iterator == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            if (item != null) {
                sb.append(item);
            }
            if (iterator.hasNext() && separator != null) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }
}
