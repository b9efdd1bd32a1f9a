package com.velrono.android.basicarc.network.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The server's clock: read from the Date header of the back end's answer, given as a back-end
 * message {"status":1,"data":{"time":seconds,"ms":millis}}; status 0 when it can't be had.
 */
public class FLNTPTime {

    static final String TIME_URL = "http://api.service-b.example/";

    public static String GetNTPResult() {
        JSONObject json = new JSONObject();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(NetworkUtils.rewriteUrl(TIME_URL)).openConnection();
            long date;
            try {
                conn.setRequestMethod("HEAD");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.getResponseCode();
                date = conn.getHeaderFieldDate("Date", 0);
            } finally {
                conn.disconnect();
            }
            if (date > 0) {
                JSONObject data = new JSONObject();
                data.put("time", date / 1000);
                data.put("ms", date);
                json.put("status", 1);
                json.put("info", "");
                json.put("data", data);
            } else {
                json.put("status", 0);
                json.put("info", HttpException.MSG_DATA_ERROR);
            }
        } catch (Exception e) {
            try {
                json.put("status", 0);
                json.put("info", HttpException.MSG_NETWORK_ERROR);
            } catch (JSONException ignore) {
            }
        }
        return json.toString();
    }
}
