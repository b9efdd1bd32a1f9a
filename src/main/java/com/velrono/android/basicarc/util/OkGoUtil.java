package com.velrono.android.basicarc.util;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.network.okgo.OkGo;
import com.velrono.android.basicarc.network.http.NetworkUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Sets up OkGo (the download library's client) for the app: the app's user agent on every
 * request and shorter timeouts.
 */
public class OkGoUtil {

    private static final long TIMEOUT_S = 30;

    public static void init(VelronoApplication application) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_S, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_S, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_S, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request().newBuilder()
                            .header("User-Agent", NetworkUtils.getVelronoUserAgent())
                            .build();
                    return chain.proceed(request);
                })
                .build();
        OkGo.getInstance().init(application).setOkHttpClient(client);
    }
}
