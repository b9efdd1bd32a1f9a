package com.velrono.android.basicarc.network.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens plain HttpURLConnections (downloads) on addresses passed through
 * {@link NetworkUtils#rewriteUrl(String)}, with the app's user agent.
 */
public class HttpURLConnectionImpl {

    private static final HttpURLConnectionImpl INSTANCE = new HttpURLConnectionImpl();

    public static HttpURLConnectionImpl getInstance() {
        return INSTANCE;
    }

    public HttpURLConnection getConnection(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(NetworkUtils.rewriteUrl(url)).openConnection();
        conn.setRequestProperty("User-Agent", NetworkUtils.getVelronoUserAgent());
        return conn;
    }
}
