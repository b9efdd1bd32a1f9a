/*
 * Returns a new parser per call: "news" in any case gets NewsDataParser, and any other value, null
 * included, gets DefaultDataParser.
 */
package com.velrono.android.module.refreshdata.parser;

import android.support.annotation.NonNull;

public class DataParserFactory {

    @NonNull
    public static IDataParser getDataParser(String viewType) {
        if ("news".equalsIgnoreCase(viewType)) {
            return new NewsDataParser();
        } else {
            return new DefaultDataParser();
        }
    }
}
