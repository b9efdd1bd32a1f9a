package com.velrono.android.module.webview.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.velrono.browsercore.CompactWebView;

import java.lang.reflect.Field;

/**
 * Points the web views' HTTP(S) traffic at a proxy: the process proxy properties are set and the
 * proxy change is handed to the app's own proxy receivers (the web view's network stack among
 * them), as the system does when the network proxy changes.
 */
public class ProxyUtils {

    /** @return true when the proxy was set and the receivers were told */
    public static boolean setProxy(CompactWebView webView, String host, int port) {
        if (webView == null || TextUtils.isEmpty(host) || port <= 0) {
            return false;
        }
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", String.valueOf(port));
        return notifyProxyChanged(webView.getLayoutEntity().getContext());
    }

    public static void clearProxy(CompactWebView webView) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        if (webView != null) {
            notifyProxyChanged(webView.getLayoutEntity().getContext());
        }
    }

    /** Sends PROXY_CHANGE to the app's registered receivers that listen for it. */
    private static boolean notifyProxyChanged(Context context) {
        Context appContext = context.getApplicationContext();
        try {
            Field loadedApkField = Class.forName("android.app.Application").getField("mLoadedApk");
            Object loadedApk = loadedApkField.get(appContext);
            Field receiversField = Class.forName("android.app.LoadedApk").getDeclaredField("mReceivers");
            receiversField.setAccessible(true);
            ArrayMap<?, ?> receivers = (ArrayMap<?, ?>) receiversField.get(loadedApk);
            boolean notified = false;
            for (Object receiverMap : receivers.values()) {
                for (Object receiver : ((ArrayMap<?, ?>) receiverMap).keySet()) {
                    if (receiver.getClass().getName().contains("ProxyChangeListener")) {
                        ((BroadcastReceiver) receiver).onReceive(appContext, new Intent(Proxy.PROXY_CHANGE_ACTION));
                        notified = true;
                    }
                }
            }
            return notified;
        } catch (Exception e) {
            return false;
        }
    }
}
