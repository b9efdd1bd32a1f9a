package com.velrono.android.module.callbackrequest;

import android.text.TextUtils;

import com.velrono.android.base.general.util.BackgroundWorker;
import com.velrono.android.basicarc.model.bean.RequestCallbacks;
import com.velrono.android.basicarc.network.http.VelronoHttpEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls the callback addresses the server gave an item when it is shown or clicked, on a worker
 * thread. Each call carries the item's mark id, the tag of what was shown or clicked ("*" for the
 * whole item) and the page. Failures are dropped.
 */
public final class CallbackRequester {

    private CallbackRequester() {
    }

    public static void onDisplay(RequestCallbacks callbacks, String markId, String tag, String pageName) {
        if (callbacks != null) {
            request(callbacks.getDisplay(), markId, tag, pageName);
        }
    }

    public static void onClick(RequestCallbacks callbacks, String markId, String tag, String pageName) {
        if (callbacks != null) {
            request(callbacks.getClick(), markId, tag, pageName);
        }
    }

    private static void request(final List<String> urls, String markId, String tag, String pageName) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        final Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(markId)) {
            params.put("markid", markId);
        }
        params.put("tag", tag == null ? "" : tag);
        params.put("page", pageName == null ? "" : pageName);
        BackgroundWorker.runBackground(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    try {
                        VelronoHttpEngine.getApacheInstance().httpGet(url, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
