package com.velrono.android.basicarc.util;

import com.velrono.android.basicarc.network.http.NetworkUtils;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Fetches a JSON object over HTTP on the calling thread (never the main one): GET, or POST of
 * form arguments. Addresses go through the app's address rewriting like every request.
 */
public class JsonOverHttp {

    private static final int TIMEOUT_MS = 15000;
    private static final JsonOverHttp sInstance = new JsonOverHttp();

    public static JsonOverHttp use() {
        return sInstance;
    }

    public JSONObject askForObject(URI uri) throws IOException, JSONException {
        return new JSONObject(request(uri, null));
    }

    public JSONObject askForObjectWithArgs(URI uri, List<? extends NameValuePair> args) throws IOException, JSONException {
        StringBuilder body = new StringBuilder();
        if (args != null) {
            for (NameValuePair p : args) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
        }
        return new JSONObject(request(uri, body.toString()));
    }

    private String request(URI uri, String postBody) throws IOException {
        URL url = new URL(NetworkUtils.rewriteUrl(uri.toString()));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setRequestProperty("User-Agent", NetworkUtils.getVelronoUserAgent());
        try {
            if (postBody != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(postBody.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            in.close();
            return bos.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
