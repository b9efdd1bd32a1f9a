/*
 * Injects the JS bridge core script into every finished page and tracks whether the page confirmed
 * it. onPageFinished resets the enabled flag and loads the script. The page then reports back
 * through "androidJsBridgeConfirm", and only a JSON message with status 1 turns the flag on. The
 * remaining methods forward to CoreHandler, which handles the bridge calls themselves.
 */
package com.velrono.android.module.webview.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.module.jsbridge.debug.JsBridgeDebugManager;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.WebViewBean;
import com.velrono.android.module.webview.module.jsbridge.CoreHandler;
import com.velrono.browsercore.CompactWebView;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgePlugin extends BasePlugin {

    /**
     * Read once when the plugin is built, from the "core" file path supplied by
     * JsBridgeDebugManager. The "javascript:" prefix lets loadJs run the file's content as a
     * script URL.
     */
    private String mJssdk = "javascript:"
            + Utils.readContentFromLocal(JsBridgeDebugManager.getInstance().getFilePath("core"));

    private CoreHandler mCoreHandler;

    /**
     * An AtomicBoolean, since the flag is written both from onPageFinished and from sendToAndroid,
     * which the WebView calls on its own JavaScript thread.
     */
    private AtomicBoolean isJsBridgeEnabled = new AtomicBoolean(false);

    public JsBridgePlugin(IWebViewUI webViewUI, Activity mActivity) {
        mCoreHandler = new CoreHandler(mActivity, webViewUI);
    }

    @SuppressLint("AddJavascriptInterface")
    public void addJavascriptInterface(CompactWebView webView) {
        webView.addJavascriptInterface(new JsBridgeConfirmInterface(), "androidJsBridgeConfirm");
        mCoreHandler.addJavascriptInterface(webView);
    }

    public void setWebViewBean(WebViewBean webViewBean) {
        mCoreHandler.setWebViewBean(webViewBean);
    }

    public boolean onPageFinished(CompactWebView webView, String url) {
        // Disabling before injection means a new page stays off until it confirms again, even if
        // the previous page had enabled the bridge.
        setJsBridgeEnabled(false);
        WebUtils.loadJs(webView, mJssdk);
        // Always returns false.
        return false;
    }

    public void setJsBridgeEnabled(boolean enabled) {
        isJsBridgeEnabled.set(enabled);
    }

    public boolean isJsBridgeEnabled() {
        return isJsBridgeEnabled.get();
    }

    public boolean hasRegisterReloadFunction() {
        if (mCoreHandler != null) {
            return mCoreHandler.hasRegisterReloadFunction();
        }
        return false;
    }

    public void onDestory() {
        if (mCoreHandler != null) {
            mCoreHandler.onDestroy();
        }
    }

    private final class JsBridgeConfirmInterface {
        @JavascriptInterface
        public void sendToAndroid(String msg) {
            if (TextUtils.isEmpty(msg)) {
                return;
            }

            // The default of -1 stays when the JSON cannot be parsed, and optInt gives 0 for a
            // missing status. Both leave the bridge disabled.
            int status = -1;

            try {
                JSONObject object = new JSONObject(msg);
                status = object.optInt("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 只有status为1时才开启Jsbridge
            setJsBridgeEnabled(status == 1);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCoreHandler != null) {
            mCoreHandler.onActivityResult(requestCode, resultCode, data);
        }
    }
}
