package cn.zenbedex.android.core.transport;

import cn.zenbedex.android.core.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import com.velrono.android.basicarc.network.http.NetworkUtils;

/**
 * Sends a report: an HTTP POST of the payload with the given headers, answered with the
 * response text. Mode 1 accepts only https addresses; modes 0 and 2 take the address as given.
 */
public class PayloadCodec {

    private PayloadCodec() {
    }

    public static String encode(String url, Map<String, String> headers, byte[] data, int mode)
            throws IOException {
        if (url == null || url.length() == 0) {
            throw new IOException("no report address");
        }
        if (mode == 1 && !url.startsWith("https:")) {
            throw new IOException("report address must be https: " + url);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(NetworkUtils.rewriteUrl(url)).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(Config.timeoutMillis);
            conn.setReadTimeout(Config.timeoutMillis);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
                return body.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /** The request in one line, for the debug log. */
    public static String describe(String url, Map<String, String> headers) {
        return "POST " + url + " " + headers;
    }
}
