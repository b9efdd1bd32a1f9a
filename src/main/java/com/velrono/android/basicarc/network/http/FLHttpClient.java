package com.velrono.android.basicarc.network.http;

import android.os.Bundle;

import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.util.VelronoConfig;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The form-posting client of the older APIs: posts name/value forms (optionally with the signed-in
 * user's id and verify code, and with the client's common params), uploads files as multipart
 * and loads images. Addresses go through {@link NetworkUtils#rewriteUrl(String)}.
 */
public class FLHttpClient {

    private static final int TIMEOUT = 15000;

    private UserOAuthData mAuthData;
    private String mApiVersion = "1.0";

    public FLHttpClient() {
    }

    public FLHttpClient(UserOAuthData authData) {
        mAuthData = authData;
    }

    public void setVerifyCode(UserOAuthData authData) {
        mAuthData = authData;
    }

    /** The "v" param sent with the common params. */
    public void setApiVersion(String version) {
        mApiVersion = version;
    }

    /** Posts the params and the common params. */
    public Response post(String url, List<? extends NameValuePair> params) throws HttpException {
        return postForm(url, params, true, false);
    }

    /** Posts the params as they are. */
    public Response postOnly(String url, List<? extends NameValuePair> params) throws HttpException {
        return postForm(url, params, false, false);
    }

    /**
     * Posts params and the files of the bundle (values: a File or bytes; the other values are
     * fields) as multipart.
     */
    public Response postOnly(String url, List<? extends NameValuePair> params, Bundle files) throws HttpException {
        return postOnly(url, params, files, true);
    }

    /**
     * Posts params and the files of the bundle as multipart; withCommon adds the common params.
     */
    public Response postOnly(String url, List<? extends NameValuePair> params, Bundle files, boolean withCommon)
            throws HttpException {
        Map<String, String> form = toMap(params, withCommon, false);
        String boundary = "----velrono" + UUID.randomUUID().toString().replace("-", "");
        byte[] body;
        try {
            body = VelronoHttpEngine.multipart(boundary, form, files);
        } catch (IOException e) {
            throw new HttpException(HttpException.MSG_DATA_ERROR, e);
        }
        return send("POST", url, "multipart/form-data; boundary=" + boundary, body);
    }

    /** Posts the params with the user's id and verify code and the common params. */
    public Response postWithAuth(String url, List<? extends NameValuePair> params) throws HttpException {
        return postForm(url, params, true, true);
    }

    /** Posts to a passport service: params and the common params. */
    public Response postPassport(String url, List<? extends NameValuePair> params) throws HttpException {
        return postForm(url, params, true, false);
    }

    /** Posts the user's id and verify code (and the common params) to a passport service. */
    public Response postWithAuthPassport(String url) throws HttpException {
        return postForm(url, null, true, true);
    }

    /** Posts to a passport service with the user's id and verify code. */
    public Response postWithAuthPassport(String url, List<? extends NameValuePair> params) throws HttpException {
        return postForm(url, params, true, true);
    }

    /** Loads an image (or any file) by GET. */
    public Response postImg(String url) throws HttpException {
        return send("GET", url, null, null);
    }

    private Response postForm(String url, List<? extends NameValuePair> params, boolean common, boolean auth)
            throws HttpException {
        String body = NetworkUtils.buildQuery(toMap(params, common, auth));
        try {
            return send("POST", url, "application/x-www-form-urlencoded; charset=UTF-8", body.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new HttpException(HttpException.MSG_DATA_ERROR, e);
        }
    }

    private Map<String, String> toMap(List<? extends NameValuePair> params, boolean common, boolean auth) {
        Map<String, String> map = new LinkedHashMap<>();
        if (common) {
            map.put("v", mApiVersion);
            map.put("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
            map.put("c_v", String.valueOf(VelronoConfig.APP_VERSION_CODE));
            map.put("mc", String.valueOf(VelronoConfig.APP_MARKET_ID));
        }
        if (auth && mAuthData != null) {
            map.put("userid", String.valueOf(mAuthData.id));
            map.put("verifyCode", mAuthData.verifyCode == null ? "" : mAuthData.verifyCode);
        }
        if (params != null) {
            for (NameValuePair p : params) {
                map.put(p.getName(), p.getValue() == null ? "" : p.getValue());
            }
        }
        return map;
    }

    private Response send(String method, String url, String contentType, byte[] body) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(NetworkUtils.rewriteUrl(url)).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method);
            conn.setRequestProperty("User-Agent", NetworkUtils.getVelronoUserAgent());
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new ResponseException("HTTP " + code, code);
            }
            InputStream in = conn.getInputStream();
            return new Response(code, VelronoHttpEngine.readAll(in));
        } catch (IOException e) {
            throw new HttpException(HttpException.MSG_NETWORK_ERROR, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
