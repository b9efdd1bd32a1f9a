package com.velrono.android.module.webmirror;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.basicarc.util.ifanli.IfanliUtils;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.browsercore.CompactWebView;

/**
 * Helpers the web mirror tasks use on the page they run in.
 */
public class WebMirrorUtils {

    /**
     * Opens a url a web mirror task asks for: an app scheme url through the page's router, any
     * other url in the page's web view.
     */
    public static void openUrl(Context context, String url, IWebViewUI webViewUI, CompactWebView webView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (IfanliUtils.isVelronoScheme(url)) {
            if (webViewUI != null) {
                webViewUI.openVelronoScheme(url, -1, null);
            } else if (context != null) {
                IfanliUtils.openVelronoScheme(context, url, -1, null);
            }
        } else if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
