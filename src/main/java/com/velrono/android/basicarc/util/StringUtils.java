package com.velrono.android.basicarc.util;

import java.util.Iterator;

/** String helpers. */
public class StringUtils {

    /** The items joined with separator between them. */
    public static String join(Iterator<String> items, String separator) {
        StringBuilder sb = new StringBuilder();
        while (items != null && items.hasNext()) {
            sb.append(items.next());
            if (items.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }
}
