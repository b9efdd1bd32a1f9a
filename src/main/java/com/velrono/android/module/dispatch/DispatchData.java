package com.velrono.android.module.dispatch;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The server's dispatch answer: whether to upload now (open 1), where (url), when to ask again
 * (interval, seconds) and how long the answer may be cached (cacheTime, seconds). Unreadable JSON
 * gives an answer with every value empty, which means "do not upload".
 */
public class DispatchData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private int open;
    private int interval;
    private long cacheTime;

    public DispatchData(String json) {
        try {
            JSONObject object = new JSONObject(json);
            url = object.optString("url", null);
            open = object.optInt("open");
            interval = object.optInt("interval");
            cacheTime = object.optLong("cacheTime");
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOpen() {
        return open;
    }

    public int getInterval() {
        return interval;
    }

    public long getCacheTime() {
        return cacheTime;
    }
}
