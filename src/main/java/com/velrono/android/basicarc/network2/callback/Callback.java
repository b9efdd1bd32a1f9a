package com.velrono.android.basicarc.network2.callback;

import com.velrono.android.basicarc.network2.response.HttpResponse;

/**
 * Hears the end of an {@link com.velrono.android.basicarc.network2.app.AppHttpClient} request, on
 * the main thread: the network answer, an answer served from the cache, or a failure.
 */
public interface Callback {

    void onSuccess(HttpResponse response);

    void onCacheSuccess(HttpResponse response);

    void onFail(HttpResponse response);
}
