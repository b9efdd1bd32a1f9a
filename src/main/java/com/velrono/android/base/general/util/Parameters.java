package com.velrono.android.base.general.util;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The parameters of a URL query ("a=1&b=x%20y"). Names and values are kept as written
 * (primitive) and read decoded; the first occurrence of a name wins.
 */
public class Parameters {

    /** Decoded name to its raw name and raw value, in query order. */
    private final Map<String, String[]> mParams = new LinkedHashMap<>();

    public Parameters() {
    }

    /** Parses a raw (still encoded) query string; null or empty gives no parameters. */
    public Parameters(String encodedQuery) {
        if (encodedQuery == null || encodedQuery.length() == 0) {
            return;
        }
        for (String pair : encodedQuery.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String rawName = eq < 0 ? pair : pair.substring(0, eq);
            String rawValue = eq < 0 ? "" : pair.substring(eq + 1);
            put(rawName, rawValue);
        }
    }

    /** Adds a parameter as written in a URL; a name already present keeps its first value. */
    public void put(String rawName, String rawValue) {
        String name = decode(rawName);
        if (!mParams.containsKey(name)) {
            mParams.put(name, new String[]{rawName, rawValue});
        }
    }

    /** The decoded value ('+' read as a space), or null if the name is absent. */
    public String getParameter(String name) {
        String[] entry = mParams.get(name);
        return entry == null ? null : decode(entry[1]);
    }

    /** The value exactly as written in the URL, not decoded, or null if the name is absent. */
    public String getParameterSpec(String name) {
        String[] entry = mParams.get(name);
        return entry == null ? null : entry[1];
    }

    /** The name as written in the URL, or null if absent. */
    public String getPrimitiveName(String name) {
        String[] entry = mParams.get(name);
        return entry == null ? null : entry[0];
    }

    /** How many distinct parameters there are. */
    public int getCount() {
        return mParams.size();
    }

    /** The decoded names, in query order. */
    public Set<String> getParameterNames() {
        return mParams.keySet();
    }

    static String decode(String s) {
        return s == null ? null : Uri.decode(s.replace('+', ' '));
    }
}
