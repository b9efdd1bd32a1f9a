package com.velrono.android.base.general.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A URL whose query can be read and changed. Parameters already in the URL keep their original
 * encoding; values added are encoded. getUrl and build give the URL with the changes.
 */
public class VelronoUrl {

    /** Everything before the query. */
    private final String mBase;
    /** Raw name/value pairs of the query, in order. */
    private final List<String[]> mQuery = new ArrayList<>();
    /** The fragment after '#', raw, or null. */
    private final String mFragment;

    public VelronoUrl(Uri uri) {
        this(uri == null ? null : uri.toString());
    }

    public VelronoUrl(String url) {
        String rest = url == null ? "" : url;
        int hash = rest.indexOf('#');
        mFragment = hash < 0 ? null : rest.substring(hash + 1);
        if (hash >= 0) {
            rest = rest.substring(0, hash);
        }
        int q = rest.indexOf('?');
        mBase = q < 0 ? rest : rest.substring(0, q);
        if (q >= 0) {
            for (String pair : rest.substring(q + 1).split("&")) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                mQuery.add(eq < 0 ? new String[]{pair, null}
                        : new String[]{pair.substring(0, eq), pair.substring(eq + 1)});
            }
        }
    }

    /** The decoded value of the first parameter of that name, "" if it has no value, null if absent. */
    public String getQueryParameter(String name) {
        String[] pair = find(name);
        if (pair == null) {
            return null;
        }
        return pair[1] == null ? "" : Parameters.decode(pair[1]);
    }

    /** Sets the parameter: replaces the value of every parameter of that name, or adds it. */
    public VelronoUrl addOrReplaceQuery(String name, String value) {
        if (TextUtils.isEmpty(name)) {
            return this;
        }
        String encoded = value == null ? "" : Uri.encode(value);
        boolean found = false;
        for (String[] pair : mQuery) {
            if (name.equals(Parameters.decode(pair[0]))) {
                pair[1] = encoded;
                found = true;
            }
        }
        if (!found) {
            mQuery.add(new String[]{Uri.encode(name), encoded});
        }
        return this;
    }

    public VelronoUrl addOrReplacequeries(Map<String, String> queries) {
        if (queries != null) {
            for (Map.Entry<String, String> entry : queries.entrySet()) {
                addOrReplaceQuery(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /** Adds the parameter only if the URL has none of that name. */
    public VelronoUrl addOrIgnoreQuery(String name, String value) {
        if (!TextUtils.isEmpty(name) && find(name) == null) {
            mQuery.add(new String[]{Uri.encode(name), value == null ? "" : Uri.encode(value)});
        }
        return this;
    }

    public VelronoUrl addOrIgnoreQueries(Map<String, String> queries) {
        if (queries != null) {
            for (Map.Entry<String, String> entry : queries.entrySet()) {
                addOrIgnoreQuery(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /** Removes every parameter of that name. */
    public VelronoUrl removeQuery(String name) {
        Iterator<String[]> it = mQuery.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(name, Parameters.decode(it.next()[0]))) {
                it.remove();
            }
        }
        return this;
    }

    public String getScheme() {
        return Uri.parse(mBase).getScheme();
    }

    /** Same as getScheme ("http", "https"). */
    public String getProtocol() {
        return getScheme();
    }

    public String getHost() {
        return Uri.parse(mBase).getHost();
    }

    public String getPath() {
        return Uri.parse(mBase).getPath();
    }

    /** The URL with all changes made so far. */
    public String build() {
        StringBuilder sb = new StringBuilder(mBase);
        for (int i = 0; i < mQuery.size(); i++) {
            String[] pair = mQuery.get(i);
            sb.append(i == 0 ? '?' : '&').append(pair[0]);
            if (pair[1] != null) {
                sb.append('=').append(pair[1]);
            }
        }
        if (mFragment != null) {
            sb.append('#').append(mFragment);
        }
        return sb.toString();
    }

    /** Same as build. */
    public String getUrl() {
        return build();
    }

    @Override
    public String toString() {
        return build();
    }

    private String[] find(String name) {
        for (String[] pair : mQuery) {
            if (TextUtils.equals(name, Parameters.decode(pair[0]))) {
                return pair;
            }
        }
        return null;
    }
}
