// Stand-in for the Taobao open platform client (com.taobao.top.android). Its API host is not
// reachable from here: every call answers through the listener's onException.
package com.taobao.top.android;

import android.content.Context;

import com.taobao.top.android.api.TopApiListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TopAndroidClient {
    private static final Map<String, TopAndroidClient> sClients = new HashMap<String, TopAndroidClient>();

    private final String mAppKey;
    private final String mAppSecret;

    private TopAndroidClient(String appKey, String appSecret) {
        mAppKey = appKey;
        mAppSecret = appSecret;
    }

    public static synchronized void registerAndroidClient(Context context, String appKey, String appSecret,
                                                          String callbackUrl) {
        sClients.put(appKey, new TopAndroidClient(appKey, appSecret));
    }

    public static synchronized TopAndroidClient getAndroidClientByAppKey(String appKey) {
        return sClients.get(appKey);
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void api(TopParameters params, Long userId, TopApiListener listener, boolean async) {
        listener.onException(new IOException("TOP API host not reachable: " + params.getMethod()));
    }
}
