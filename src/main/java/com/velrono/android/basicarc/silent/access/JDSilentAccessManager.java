package com.velrono.android.basicarc.silent.access;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.network2.app.AppHttpClient;
import com.velrono.android.basicarc.network2.app.AppHttpRequest;
import com.velrono.android.basicarc.network2.response.HttpResponse;
import com.velrono.android.basicarc.silent.access.bean.SilentAccessBean;
import com.velrono.android.basicarc.silent.access.interfaces.Callback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Refreshes JD shop information in the background: fetches the silent-access settings from the
 * app's server (kept for getBean), and when they are on, fetches each listed page and hands the
 * JSON answers to the caller.
 */
public class JDSilentAccessManager {

    private static final String CONFIG_URL = "http://api.service-alpha.example/app/v1/jd/silentAccess.htm";
    private static final String PREF_BEAN = "jd_silent_access_bean";

    private static JDSilentAccessManager sInstance;

    private SilentAccessBean mBean;
    private boolean mRunning;

    public static synchronized JDSilentAccessManager getInstance() {
        if (sInstance == null) {
            sInstance = new JDSilentAccessManager();
        }
        return sInstance;
    }

    /** The settings last fetched (kept across starts), or null. */
    public SilentAccessBean getBean() {
        return mBean;
    }

    public boolean switchOpened() {
        return mBean != null && mBean.isOpen();
    }

    public void start(final Context context, final Callback<List<JSONObject>> callback) {
        if (mRunning) {
            return;
        }
        if (mBean == null) {
            String kept = VelronoPerference.getString(context, PREF_BEAN, null);
            if (!TextUtils.isEmpty(kept)) {
                try {
                    mBean = SilentAccessBean.parse(new JSONObject(kept));
                } catch (Exception ignored) {
                    // refetched below
                }
            }
        }
        mRunning = true;
        AppHttpClient.get(new AppHttpRequest.Builder<Object>(CONFIG_URL).build(), new com.velrono.android.basicarc.network2.callback.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject data = json(response);
                JSONObject settings = data == null ? null : data.optJSONObject("data");
                if (settings == null) {
                    fail(callback, response.getCode(), "no settings");
                    return;
                }
                VelronoPerference.saveString(context, PREF_BEAN, settings.toString());
                mBean = SilentAccessBean.parse(settings);
                access(callback);
            }

            @Override
            public void onCacheSuccess(HttpResponse response) {
                onSuccess(response);
            }

            @Override
            public void onFail(HttpResponse response) {
                fail(callback, response.getCode(), response.getError() == null ? "request failed" : response.getError().getMessage());
            }
        });
    }

    private void fail(Callback<List<JSONObject>> callback, int code, String msg) {
        mRunning = false;
        if (callback != null) {
            callback.onFail(code, msg);
        }
    }

    /** Fetches the listed pages one after another. */
    private void access(final Callback<List<JSONObject>> callback) {
        if (!switchOpened()) {
            fail(callback, 0, "switch closed");
            return;
        }
        final List<String> urls = new ArrayList<String>(mBean.getUrls());
        final List<JSONObject> results = new ArrayList<JSONObject>();
        next(urls, 0, results, callback);
    }

    private void next(final List<String> urls, final int index, final List<JSONObject> results,
                      final Callback<List<JSONObject>> callback) {
        if (index >= urls.size()) {
            mRunning = false;
            if (callback != null) {
                callback.onSuccess(results);
            }
            return;
        }
        AppHttpClient.get(new AppHttpRequest.Builder<Object>(urls.get(index)).build(), new com.velrono.android.basicarc.network2.callback.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                JSONObject json = json(response);
                if (json != null) {
                    results.add(json);
                }
                next(urls, index + 1, results, callback);
            }

            @Override
            public void onCacheSuccess(HttpResponse response) {
                onSuccess(response);
            }

            @Override
            public void onFail(HttpResponse response) {
                next(urls, index + 1, results, callback);
            }
        });
    }

    private static JSONObject json(HttpResponse response) {
        byte[] raw = response == null ? null : response.getRawData();
        if (raw == null) {
            return null;
        }
        try {
            return new JSONObject(new String(raw, "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
