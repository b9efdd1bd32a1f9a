package com.velrono.android.basicarc.util;

import android.net.Uri;
import android.text.TextUtils;

import com.velrono.android.base.general.util.Parameters;

import java.net.URLDecoder;

/**
 * Helpers for the query part of links: its parameters, the log code (lc), removing one.
 */
public class UrlUtils {

    /** The parameters of url's query (after '?', before '#'); empty if it has none. */
    public static Parameters getParamsFromUrl(String url) {
        if (url == null) {
            return new Parameters();
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return new Parameters();
        }
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        return splitUrlQuery(query);
    }

    /**
     * The parameters of a bare query string, "a=1&b=2". Parameters keeps them as written and
     * decodes names and values when read.
     */
    public static Parameters splitUrlQuery(String query) {
        return new Parameters(query);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static String getLcFromUrl(String url) {
        return getParamsFromUrl(url).getParameter("lc");
    }

    /** A link of the superfan (brand sale) pages. */
    public static boolean isSuperUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.toLowerCase().contains("superfan");
    }

    /** url without the query parameter named param (all its occurrences). */
    public static String removeParameter(String url, String param) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(param)) {
            return url;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return url;
        }
        String base = url.substring(0, q);
        String query = url.substring(q + 1);
        String fragment = "";
        int hash = query.indexOf('#');
        if (hash >= 0) {
            fragment = query.substring(hash);
            query = query.substring(0, hash);
        }
        StringBuilder sb = new StringBuilder();
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            if (param.equals(decode(name))) {
                continue;
            }
            sb.append(sb.length() == 0 ? "" : "&").append(pair);
        }
        return base + (sb.length() > 0 ? "?" + sb : "") + fragment;
    }
}
