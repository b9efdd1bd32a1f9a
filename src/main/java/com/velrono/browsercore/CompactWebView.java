package com.velrono.browsercore;

import android.view.View;
import android.webkit.ValueCallback;

import java.util.Map;

/**
 * A web view independent of the web engine behind it; getLayoutEntity is the engine's view to
 * put in a layout. Made by CompactWebViewFactory.
 */
public abstract class CompactWebView {

    /** The engine's view that shows the page. */
    public abstract View getLayoutEntity();

    public abstract CompactWebSettings getSettings();

    public abstract void setWebViewClientEx(CompactWebViewClient client);

    public abstract void setWebChromeClientEx(CompactWebChromeClient client);

    public abstract void loadUrl(String url);

    public abstract void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    /** Initial zoom in percent; 0 lets the engine choose. */
    public abstract void setInitialScale(int scaleInPercent);

    public abstract void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    public abstract void addJavascriptInterface(Object object, String name);

    public abstract String getUrl();

    public abstract void reload();

    public abstract void stopLoading();

    public abstract boolean canGoBack();

    public abstract void goBack();

    public abstract boolean canGoForward();

    public abstract void goForward();

    public abstract void goBackOrForward(int steps);

    public abstract CompactWebBackForwardList copyBackForwardList();

    public abstract void clearHistory();

    public abstract void clearView();

    /** Releases the engine's view; the object must not be used afterwards. */
    public abstract void destroy();

    public void setBackgroundColor(int color) {
        getLayoutEntity().setBackgroundColor(color);
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        getLayoutEntity().setOnLongClickListener(listener);
    }

    public boolean isEnabled() {
        return getLayoutEntity().isEnabled();
    }

    public void setEnabled(boolean enabled) {
        getLayoutEntity().setEnabled(enabled);
    }
}
