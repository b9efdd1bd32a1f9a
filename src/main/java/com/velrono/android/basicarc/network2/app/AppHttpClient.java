package com.velrono.android.basicarc.network2.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.network2.callback.Callback;
import com.velrono.android.basicarc.network2.response.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's OkHttp client, with a disk cache; answers reach the {@link Callback} on the main
 * thread. Addresses go through {@link NetworkUtils#rewriteUrl(String)}. {@link #init(Context)}
 * runs at start.
 */
public class AppHttpClient {

    private static final long CACHE_SIZE = 20L * 1024 * 1024;

    private static OkHttpClient sClient;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static synchronized void init(Context context) {
        if (sClient != null) {
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        if (context != null) {
            builder.cache(new Cache(new File(context.getCacheDir(), "app_http"), CACHE_SIZE));
        }
        sClient = builder.build();
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            init(null);
        }
        return sClient;
    }

    public static void get(AppHttpRequest request, final Callback callback) {
        Request.Builder builder = new Request.Builder().url(NetworkUtils.rewriteUrl(request.getUrl()))
                .header("User-Agent", NetworkUtils.getVelronoUserAgent());
        for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        client().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new HttpResponse(-1, null, null, e), false, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Map<String, String> headers = new LinkedHashMap<>();
                for (String name : response.headers().names()) {
                    headers.put(name, response.header(name));
                }
                byte[] bytes = null;
                Throwable error = null;
                ResponseBody body = response.body();
                try {
                    if (body != null) {
                        bytes = body.bytes();
                    }
                } catch (IOException e) {
                    error = e;
                } finally {
                    response.close();
                }
                boolean ok = response.isSuccessful() && error == null;
                boolean fromCache = response.networkResponse() == null && response.cacheResponse() != null;
                deliver(callback, new HttpResponse(response.code(), headers, bytes, error), ok, fromCache);
            }
        });
    }

    private static void deliver(final Callback callback, final HttpResponse response, final boolean ok,
                                final boolean fromCache) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!ok) {
                    callback.onFail(response);
                } else if (fromCache) {
                    callback.onCacheSuccess(response);
                } else {
                    callback.onSuccess(response);
                }
            }
        });
    }
}
