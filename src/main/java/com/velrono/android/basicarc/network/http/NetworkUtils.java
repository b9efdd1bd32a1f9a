package com.velrono.android.basicarc.network.http;

import android.net.Uri;
import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.CommonResponseStruct2;
import com.velrono.android.basicarc.util.VelronoConfig;

import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Helpers of the HTTP layer: parameter lists, query strings, the user agent, server failures,
 * and the one place where request addresses may be sent elsewhere.
 * <p>
 * Base address: while the system property {@value #PROP_API_BASE} is set (e.g.
 * {@code -Dvelrono.api.base=http://127.0.0.1:8080}), every request of the HTTP layer goes to
 * that scheme, host and port instead of the host written in the code; path and query stay.
 */
public class NetworkUtils {

    public static final String PROP_API_BASE = "velrono.api.base";

    /**
     * Replaces scheme, host and port of the url by those of the base address, when one is set;
     * without one the url is returned as it is.
     */
    public static String rewriteUrl(String url) {
        String baseAddress = System.getProperty(PROP_API_BASE);
        if (TextUtils.isEmpty(baseAddress) || url == null) {
            return url;
        }
        try {
            URI base = URI.create(baseAddress);
            URI target = URI.create(url);
            if (target.getScheme() == null || target.getRawAuthority() == null) {
                return url;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(base.getScheme()).append("://").append(base.getRawAuthority());
            if (target.getRawPath() != null) {
                sb.append(target.getRawPath());
            }
            if (target.getRawQuery() != null) {
                sb.append('?').append(target.getRawQuery());
            }
            return sb.toString();
        } catch (IllegalArgumentException e) {
            return url;
        }
    }

    public static ArrayList<BasicNameValuePair> createParams(BasicNameValuePair... pairs) {
        ArrayList<BasicNameValuePair> list = new ArrayList<>();
        if (pairs != null) {
            Collections.addAll(list, pairs);
        }
        return list;
    }

    /**
     * Turns a failed answer of the back end into the exception its callers catch.
     */
    public static void dealApiException(CommonResponseStruct2 struct) throws HttpException {
        if (struct == null) {
            throw new FLException(FLException.MSG_DATA_ERROR);
        }
        dealApiException(struct.getStatus(), struct.getInfo());
    }

    public static void dealApiException(String status, String info) throws HttpException {
        int code = -1;
        try {
            code = Integer.parseInt(status);
        } catch (Exception ignore) {
        }
        throw new FLException(info, code);
    }

    public static void dealApiException(String info) throws HttpException {
        throw new FLException(info);
    }

    public static String buildQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue() == null ? "" : e.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * The url with the params appended to its query.
     */
    public static String getCompleteUrl(String url, Map<String, String> params) {
        String query = buildQuery(params);
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        return url + (url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?") + query;
    }

    public static String getVelronoUserAgent() {
        String agent = System.getProperty("http.agent");
        return (TextUtils.isEmpty(agent) ? "Android" : agent) + " Velrono/" + VelronoConfig.APP_VERSION_CODE
                + " (" + VelronoConfig.FLAG_SRC_ANDROID + ")";
    }

    public static String getVelronoUserAgent_H5() {
        return getVelronoUserAgent() + " VelronoH5";
    }

    /**
     * The IP address the host name resolves to, or "" when it does not resolve.
     */
    public static String convertHost2Ip(String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Redirects of a url that jumps on to an app link ("url" parameter with a scheme other than
     * http/https) are not followed: the client could not load them, the caller reads the target
     * from the response instead.
     */
    public static boolean isBlockRedirect(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            String target = Uri.parse(url).getQueryParameter("url");
            if (TextUtils.isEmpty(target)) {
                return false;
            }
            String scheme = Uri.parse(target).getScheme();
            return scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Gives the url the scheme the https switch asks for: https when supported, http otherwise.
     * With keepScheme a url that already names its scheme is left as it is.
     */
    public static String checkNetProtocol(String url, boolean keepScheme, boolean supportHttps) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int idx = url.indexOf("://");
        if (idx > 0 && keepScheme) {
            return url;
        }
        String rest = idx > 0 ? url.substring(idx + 3) : url;
        return (supportHttps ? "https://" : "http://") + rest;
    }
}
