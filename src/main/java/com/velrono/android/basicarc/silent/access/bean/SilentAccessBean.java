package com.velrono.android.basicarc.silent.access.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's settings of the silent JD shop access: whether it is on, the pages to fetch, and
 * how often (seconds) the JD sign-in may be asked for.
 */
public class SilentAccessBean {

    private boolean mOpen;
    private long mIntervalAuth;
    private final List<String> mUrls = new ArrayList<String>();

    public static SilentAccessBean parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        SilentAccessBean bean = new SilentAccessBean();
        bean.mOpen = json.optInt("switch", 0) == 1;
        bean.mIntervalAuth = json.optLong("interval_auth", 0);
        JSONArray urls = json.optJSONArray("urls");
        for (int i = 0; urls != null && i < urls.length(); i++) {
            String u = urls.optString(i, null);
            if (u != null && u.length() > 0) {
                bean.mUrls.add(u);
            }
        }
        return bean;
    }

    public boolean isOpen() {
        return mOpen;
    }

    public long getIntervalAuth() {
        return mIntervalAuth;
    }

    public List<String> getUrls() {
        return mUrls;
    }
}
