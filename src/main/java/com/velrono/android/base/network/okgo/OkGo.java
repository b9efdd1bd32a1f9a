package com.velrono.android.base.network.okgo;

import android.app.Application;
import android.content.Context;

import com.velrono.android.base.application.BaseApplication;
import com.velrono.android.base.network.okgo.request.GetRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Entry of the small HTTP library used for file downloads: holds the application context and the
 * OkHttp client all its requests go through (the app may set its own client, e.g. one that sends
 * requests to a test server).
 */
public class OkGo {

    private static final long DEFAULT_TIMEOUT_MS = 60_000;
    private static final OkGo sInstance = new OkGo();

    private Application mContext;
    private OkHttpClient mOkHttpClient;

    private OkGo() {
    }

    public static OkGo getInstance() {
        return sInstance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public OkGo init(Application app) {
        mContext = app;
        return this;
    }

    /** The application context (the running application when init was not called). */
    public Context getContext() {
        return mContext != null ? mContext : BaseApplication.instance;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .readTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .build();
        }
        return mOkHttpClient;
    }

    public synchronized OkGo setOkHttpClient(OkHttpClient client) {
        mOkHttpClient = client;
        return this;
    }
}
