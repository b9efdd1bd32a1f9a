package com.velrono.browsercore.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.HttpAuthHandler;

import com.velrono.browsercore.CompactGeolocationPermissions;
import com.velrono.browsercore.CompactJsResult;
import com.velrono.browsercore.CompactSslErrorHandler;
import com.velrono.browsercore.CompactWebBackForwardList;
import com.velrono.browsercore.CompactWebChromeClient;
import com.velrono.browsercore.CompactWebHistoryItem;
import com.velrono.browsercore.CompactWebResourceResponse;
import com.velrono.browsercore.CompactWebSettings;
import com.velrono.browsercore.CompactWebView;
import com.velrono.browsercore.CompactWebViewClient;
import com.velrono.android.module.webview.interfaces.IWebViewEx;
import com.velrono.android.module.webview.interfaces.OnScrollChangedCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * CompactWebView on the system engine (android.webkit.WebView): every call and callback is
 * passed through, with the platform types wrapped in the Compact ones.
 */
public class WvWebViewAdapter extends CompactWebView {

    private final WebView mWebView;
    private final CompactWebSettings mSettings;
    private CompactWebViewClient mClient;

    public WvWebViewAdapter(Context context) {
        this(context, false);
    }

    /** @param observable whether the view reports its scrolling (IWebViewEx) */
    public WvWebViewAdapter(Context context, boolean observable) {
        mWebView = new ObservableWebView(context, observable);
        mSettings = new WvWebSettingsAdapter(mWebView.getSettings());
    }

    @Override
    public View getLayoutEntity() {
        return mWebView;
    }

    @Override
    public CompactWebSettings getSettings() {
        return mSettings;
    }

    @Override
    public void setWebViewClientEx(final CompactWebViewClient client) {
        mClient = client;
        if (client == null) {
            mWebView.setWebViewClient(new WebViewClient());
            return;
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(WvWebViewAdapter.this, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WvWebViewAdapter.this, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(WvWebViewAdapter.this, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                client.onLoadResource(WvWebViewAdapter.this, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return unwrap(client.shouldInterceptRequest(WvWebViewAdapter.this, url));
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return unwrap(client.shouldInterceptRequest(WvWebViewAdapter.this,
                        new WvWebResourceRequest(request)));
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WvWebViewAdapter.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                client.onReceivedSslError(WvWebViewAdapter.this, new CompactSslErrorHandler() {
                    @Override
                    public void proceed() {
                        handler.proceed();
                    }

                    @Override
                    public void cancel() {
                        handler.cancel();
                    }
                }, error);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                client.onReceivedHttpAuthRequest(WvWebViewAdapter.this, handler, host, realm);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                client.doUpdateVisitedHistory(WvWebViewAdapter.this, url, isReload);
            }
        });
    }

    @Override
    public void setWebChromeClientEx(final CompactWebChromeClient client) {
        if (client == null) {
            mWebView.setWebChromeClient(null);
            return;
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                client.onProgressChanged(WvWebViewAdapter.this, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                client.onReceivedTitle(WvWebViewAdapter.this, title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return client.onJsAlert(WvWebViewAdapter.this, url, message, wrap(result));
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return client.onJsConfirm(WvWebViewAdapter.this, url, message, wrap(result));
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                    final GeolocationPermissions.Callback callback) {
                client.onGeolocationPermissionsShowPrompt(origin, new CompactGeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String o, boolean allow, boolean retain) {
                        callback.invoke(o, allow, retain);
                    }
                });
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                client.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                String[] types = fileChooserParams.getAcceptTypes();
                String acceptType = types != null && types.length > 0 ? types[0] : "";
                return client.onShowFileChooser(filePathCallback, acceptType);
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        mWebView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void setInitialScale(int scaleInPercent) {
        mWebView.setInitialScale(scaleInPercent);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        mWebView.evaluateJavascript(script, resultCallback);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    @Override
    public String getUrl() {
        return mWebView.getUrl();
    }

    @Override
    public void reload() {
        mWebView.reload();
    }

    @Override
    public void stopLoading() {
        mWebView.stopLoading();
    }

    @Override
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    @Override
    public void goBack() {
        mWebView.goBack();
    }

    @Override
    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    @Override
    public void goForward() {
        mWebView.goForward();
    }

    @Override
    public void goBackOrForward(int steps) {
        mWebView.goBackOrForward(steps);
    }

    @Override
    public CompactWebBackForwardList copyBackForwardList() {
        WebBackForwardList list = mWebView.copyBackForwardList();
        if (list == null) {
            return new CompactWebBackForwardList(null, -1);
        }
        List<CompactWebHistoryItem> items = new ArrayList<>(list.getSize());
        for (int i = 0; i < list.getSize(); i++) {
            WebHistoryItem item = list.getItemAtIndex(i);
            items.add(new CompactWebHistoryItem(item.getUrl()));
        }
        return new CompactWebBackForwardList(items, list.getCurrentIndex());
    }

    @Override
    public void clearHistory() {
        mWebView.clearHistory();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void clearView() {
        mWebView.loadUrl("about:blank");
    }

    @Override
    public void destroy() {
        if (mClient != null) {
            mClient.destroy();
            mClient = null;
        }
        mWebView.destroy();
    }

    private static CompactJsResult wrap(final JsResult result) {
        return new CompactJsResult() {
            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        };
    }

    private static WebResourceResponse unwrap(CompactWebResourceResponse response) {
        if (response == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && response.getReasonPhrase() != null) {
            return new WebResourceResponse(response.getMimeType(), response.getEncoding(),
                    response.getStatusCode(), response.getReasonPhrase(),
                    response.getResponseHeaders(), response.getData());
        }
        return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
    }

    /** The system WebView, reporting scroll changes to a callback when made observable. */
    static class ObservableWebView extends WebView implements IWebViewEx {

        private final boolean mObservable;
        private OnScrollChangedCallback mCallback;

        ObservableWebView(Context context, boolean observable) {
            super(context);
            mObservable = observable;
        }

        @Override
        public boolean isObservable() {
            return mObservable;
        }

        @Override
        public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
            mCallback = callback;
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (mObservable && mCallback != null) {
                mCallback.onScroll(l, t, oldl, oldt);
            }
        }
    }
}
