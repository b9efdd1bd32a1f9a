/*
 * Looks up a WebMirror task group for the shop this page shows and attaches it to the page through
 * an IWebView adapter backed by the module's CompactWebView. The shop id comes from the UrlBean,
 * or from the URL's "id" query parameter when the bean has none. The BaseModule WebView callbacks
 * are turned into WebResourceRequest and WebResourceError objects and relayed, under one shared
 * lock, to the listeners registered through the adapter. When mirroring ends, the result state and
 * JSON results are posted to the handler as message 18. The adapter's WebView operations do
 * nothing until onInitData has stored the WebViewBean.
 */
package com.velrono.android.module.webview.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.base.webview.IWebView;
import com.velrono.android.base.webview.WebResourceError;
import com.velrono.android.base.webview.WebResourceRequest;
import com.velrono.android.base.webview.WebResourceResponse;
import com.velrono.android.base.webview.webmirror.WebMirrorPredefinedDataProvider;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.basicarc.util.exlibs.VelronoApiHelper;
import com.velrono.android.module.webmirror.WebMirrorManager;
import com.velrono.android.module.webmirror.WebMirrorUtils;
import com.velrono.android.module.webmirror.model.bean.WebMirrorTaskGroupBean;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.UrlBean;
import com.velrono.android.module.webview.model.bean.WebViewBean;
import com.velrono.android.module.webview.module.webmirror.WebMirrorAttachInfoFetcher;
import com.velrono.browsercore.CompactWebResourceRequest;
import com.velrono.browsercore.CompactWebResourceResponse;
import com.velrono.browsercore.CompactWebSettings;
import com.velrono.browsercore.CompactWebView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 将商城页的WebView接入WebMirror任务组，并把WebView事件转发给WebMirror
 */
@NBSInstrumented
public class WebMirrorModule extends BaseModule {

    private static final String TAG = WebMirrorModule.class.getSimpleName();

    /**
     * Bundle key for the integer result state that sendResultData puts in message 18; the
     * receiving handler reads the state back under this key.
     */
    public static final String WEB_MIRROR_RESULT_STATE = "result_state";
    /**
     * Bundle key for the results string in message 18; the value is the JSON array as text, or ""
     * when no results were passed.
     */
    public static final String WEB_MIRROR_RESULT = "result";

    /**
     * Set in onInitData; until then every adapter method that needs the WebView returns null or
     * does nothing.
     */
    private WebViewBean mWebViewBean;
    private String mShopId;
    private Context mContext;
    private Handler mHandler;
    private IWebViewUI mIWebViewUI;

    /**
     * The lc taken from the most recent goshop URL seen in shouldOverrideUrlLoading; the data
     * provider prefers it over the UrlBean's lc.
     */
    private String mLc;

    /**
     * Source of the shop id, lc, tracking id and lc time that the data provider returns.
     */
    private final UrlBean mUrlBean;

    /**
     * Held by add, remove and every dispatch loop, so the listener list is never changed by
     * another thread while it is being iterated.
     */
    private final Object mLock = new Object();
    /**
     * Listeners are notified in the order they were added; the add method rejects null entries and
     * duplicates.
     */
    private final List<IWebView.OnWebViewEventListener> mOnWebViewEventListeners = new ArrayList<>();

    /**
     * Only stores its collaborators; the task group lookup and attach wait until onInitData.
     */
    public WebMirrorModule(Context context, UrlBean urlBean, Handler handler,
                           IWebViewUI iWebViewUI) {
        mContext = context;
        mUrlBean = urlBean;
        mHandler = handler;
        mIWebViewUI = iWebViewUI;
    }

    @Override
    public void onInitData(Intent intent, WebViewBean webViewBean) {
        super.onInitData(intent, webViewBean);
        mWebViewBean = webViewBean;
        mShopId = mUrlBean.getId();
        String ck = mWebViewBean.getCk();
        if (TextUtils.isEmpty(mShopId)) {
            mShopId = UrlUtils.getParamsFromUrl(mUrlBean.getUrl()).getParameter("id");
        }

        // Only null stops the lookup here; an empty id from either source still reaches the
        // fetcher.
        if (mShopId == null) {
            return;
        }
        // The attach happens only when the fetcher returns a group; otherwise the page runs
        // without WebMirror and the miss is only logged.
        WebMirrorTaskGroupBean taskGroup = WebMirrorAttachInfoFetcher.fetch(mShopId, ck);
        if (taskGroup != null) {
            bindTaskWithWebMirror(taskGroup);
        } else {
            VelronoLog.d(TAG, "onInitData: taskGroup not found!");
        }
    }

    /**
     * Builds the key provider, then attaches the adapter and the callback to the task group. The
     * attach outcome is logged as an event in both the success and the failure case.
     */
    private void bindTaskWithWebMirror(WebMirrorTaskGroupBean mirrorTaskGroup) {
        if (mirrorTaskGroup == null) {
            return;
        }
        VelronoLog.d(TAG, "bindTaskWithWebMirror: ");
        WebMirrorPredefinedDataProvider dataProvider = buildPredefinedDataProvider();
        boolean result = WebMirrorManager.getInstance()
                .attachWebViewWithTaskGroup(mIWebView, mirrorTaskGroup, dataProvider,
                        new WebMirrorManager.Callback() {
                            @Override
                            public void onWebMirrorEnded(int resultState, JSONArray results) {
                                // Runs when WebMirrorManager reports that mirroring has ended; the
                                // results reach the UI side only through the handler message.
                                sendResultData(resultState, results);
                            }
                        });
        recordAttachToWebMirror(mirrorTaskGroup, result);
    }

    /**
     * Without a handler the result is dropped. A null result array becomes the empty string, so
     * the receiver always finds the string key present.
     */
    private void sendResultData(int resultState, JSONArray resultData) {
        if (mHandler != null) {
            Message message = new Message();
            message.what = 18;
            Bundle bundle = new Bundle();
            bundle.putInt(WEB_MIRROR_RESULT_STATE, resultState);
            bundle.putString(WEB_MIRROR_RESULT,
                    resultData != null ? NBSJSONArrayInstrumentation.toString(resultData) : "");
            message.setData(bundle);
            mHandler.sendMessage(message);
        }
    }

    private void recordAttachToWebMirror(@NonNull WebMirrorTaskGroupBean taskGroup,
                                         boolean result) {
        // A null task list counts as 0 tasks instead of failing.
        final int taskCount =
                taskGroup.getTaskBeanList() != null ? taskGroup.getTaskBeanList().size() : 0;
        Map<String, String> map = new HashMap<>();
        map.put("shopId", mShopId);
        map.put("taskCount", String.valueOf(taskCount));
        // Example: a group with 3 tasks whose attach failed logs "swm_attach_f" with taskCount
        // "3".
        String event = result ? "swm_attach" : "swm_attach_f";
        UserActLogCenter.onEvent(mContext, event, map);
    }

    /**
     * Each key is resolved at the moment WebMirror asks for it, so LC reflects the latest
     * navigation and TIME_STAMP the current time.
     */
    private WebMirrorPredefinedDataProvider buildPredefinedDataProvider() {
        return new WebMirrorPredefinedDataProvider() {
            @Override
            public String provide(String key) {
                // The lc captured from navigation wins; the UrlBean's lc is used only while no
                // goshop lc has been seen.
                if (TextUtils.equals("LC", key)) {
                    if (!TextUtils.isEmpty(mLc)) {
                        return mLc;
                    } else if (mUrlBean != null) {
                        return mUrlBean.getLc();
                    }
                } else if (TextUtils.equals("GOSHOP_TRACKING_ID", key)) {
                    if (mUrlBean != null) {
                        return mUrlBean.getGsTrackId();
                    }
                } else if (TextUtils.equals("SHOP_ID", key)) {
                    return mShopId;
                } else if (TextUtils.equals("PAGE_GUID", key)) {
                    return getUUID();
                } else if (TextUtils.equals("UID", key)) {
                    // UID is given only while the user's OAuth is valid; otherwise this branch
                    // falls through to the final return of null.
                    if (Utils.isUserOAuthValid()) {
                        return String.valueOf(VelronoApplication.userAuthdata.id);
                    }
                } else if (TextUtils.equals("LC_TIME", key)) {
                    if (mUrlBean != null) {
                        return String.valueOf(mUrlBean.getLcTime());
                    }
                } else if (TextUtils.equals("TIME_STAMP", key)) {
                    return String.valueOf(VelronoUtils.getCurrentTimeMillis());
                } else if (TextUtils.equals("DEVID", key)) {
                    return VelronoApiHelper.getInstance().getDeviceId();
                } else if (TextUtils.equals("IFANLI", key)) {
                    // IFANLI is a recognised key but is always answered with null, as are unknown
                    // keys.
                    return null;
                } else {
                    return null;
                }
                // Reached when a guarded branch declines, for example LC_TIME while mUrlBean is
                // null.
                return null;
            }
        };
    }

    /**
     * Returns null unless the module was created with a BaseSherlockActivity as its context.
     */
    private String getUUID() {
        if (mContext instanceof BaseSherlockActivity) {
            return ((BaseSherlockActivity)mContext).getUUID();
        }
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(CompactWebView webView, VelronoUrl velronoUrl) {
        String url = velronoUrl != null ? velronoUrl.getUrl() : null;
        if (WebUtils.isGoshop(url)) {
            String lc = UrlUtils.getLcFromUrl(url);
            // A goshop URL without an lc keeps the previously captured lc instead of clearing it.
            if (!TextUtils.isEmpty(lc)) {
                mLc = lc;
            }
        }
        // Only the URL is known at this point, so the method and headers are left null.
        WebResourceRequest request = new WebResourceRequest(null, null, url);
        synchronized (mLock) {
            for (IWebView.OnWebViewEventListener listener : mOnWebViewEventListeners) {
                if (listener == null) {
                    continue;
                }
                listener.shouldOverrideUrlLoading(mIWebView, request);
            }
        }
        return super.shouldOverrideUrlLoading(webView, velronoUrl);
    }

    @Override
    public boolean onPageStarted(CompactWebView webView, VelronoUrl velronoUrl, Bitmap favicon) {
        String url = velronoUrl != null ? velronoUrl.getUrl() : null;
        synchronized (mLock) {
            for (IWebView.OnWebViewEventListener listener : mOnWebViewEventListeners) {
                if (listener == null) {
                    continue;
                }
                if (listener.onPageStarted(mIWebView, url, favicon)) {
                    return true;
                }
            }
        }
        return super.onPageStarted(webView, velronoUrl, favicon);
    }

    @Override
    public CompactWebResourceResponse shouldInterceptRequest(CompactWebView view, String url) {
        WebResourceRequest request = new WebResourceRequest(null, null, url);
        synchronized (mLock) {
            for (IWebView.OnWebViewEventListener listener : mOnWebViewEventListeners) {
                if (listener == null) {
                    continue;
                }
                WebResourceResponse response =
                        listener.shouldInterceptRequest(mIWebView, request);
                if (response != null) {
                    return new CompactWebResourceResponse(
                            response.getMimeType(),
                            response.getEncoding(),
                            response.getStatusCode(),
                            response.getReasonPhrase(),
                            response.getResponseHeaders(),
                            response.getInputStream());
                }
            }
            return null;
        }
    }

    @Override
    public CompactWebResourceResponse shouldInterceptRequest(CompactWebView view,
                                                             CompactWebResourceRequest request) {
        WebResourceRequest r = new WebResourceRequest(request.getMethod(), request.getRequestHeaders(), request.getUrl().toString());
        synchronized (mLock) {
            for (IWebView.OnWebViewEventListener listener : mOnWebViewEventListeners) {
                if (listener == null) {
                    continue;
                }
                WebResourceResponse response =
                        listener.shouldInterceptRequest(mIWebView, r);
                if (response != null) {
                    return new CompactWebResourceResponse(
                            response.getMimeType(),
                            response.getEncoding(),
                            response.getStatusCode(),
                            response.getReasonPhrase(),
                            response.getResponseHeaders(),
                            response.getInputStream());
                }
            }
            return null;
        }
    }

    @Override
    public boolean onReceivedError(CompactWebView webView, int errorCode, String description,
                                   String failingUrl) {
        WebResourceRequest request = new WebResourceRequest(null, null, failingUrl);
        WebResourceError error = new WebResourceError(description, errorCode);
        synchronized (mLock) {
            for (IWebView.OnWebViewEventListener listener : mOnWebViewEventListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onReceivedError(mIWebView, request, error);
            }
        }
        return super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public boolean onPageFinished(CompactWebView webView, VelronoUrl velronoUrl) {
        String url = velronoUrl != null ? velronoUrl.getUrl() : null;
        WebResourceRequest request = new WebResourceRequest(null, null, url);
        synchronized (mLock) {
            for (IWebView.OnWebViewEventListener listener : mOnWebViewEventListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onPageFinished(mIWebView, request);
            }
        }
        return super.onPageFinished(webView, velronoUrl);
    }

    /**
     * The view handed to WebMirrorManager. Each call reads the WebView from mWebViewBean at the
     * moment it runs, so nothing is cached. destroy and the close and image hooks are left empty,
     * so WebMirror cannot tear down or reconfigure the module's WebView through them.
     */
    private final IWebView mIWebView = new IWebView() {
        @Override
        public void loadUrl(String url) {
            if (mWebViewBean != null) {
                CompactWebView webView = mWebViewBean.getWebView();
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        }

        @Override
        public void openUrl(String url) {
            // When no bean is set yet, a null WebView is passed along with the URL.
            WebMirrorUtils.openUrl(mContext, url, mIWebViewUI,
                    mWebViewBean == null ? null : mWebViewBean.getWebView());
        }

        @Override
        public void addJavascriptInterface(Object object, String name) {
            // A null object or name makes this a no-op rather than reaching the WebView.
            if (mWebViewBean != null && object != null && name != null) {
                CompactWebView webView = mWebViewBean.getWebView();
                if (webView != null) {
                    webView.addJavascriptInterface(object, name);
                }
            }
        }

        @Override
        public void evaluateJavascript(String script) {
            // Passes the bean's WebView to WebUtils.loadJs even when that WebView is null; only a
            // missing bean skips the call.
            if (mWebViewBean != null) {
                WebUtils.loadJs(mWebViewBean.getWebView(), script);
            }
        }

        @Override
        public void destroy() {
            // do nothing in webview module
        }

        @Override
        public View getView() {
            if (mWebViewBean != null) {
                CompactWebView webView = mWebViewBean.getWebView();
                if (webView != null) {
                    // Returns the layout entity that wraps the CompactWebView, not the
                    // CompactWebView itself.
                    return webView.getLayoutEntity();
                }
            }
            return null;
        }

        @Override
        public String getUserAgent() {
            // Returns null when the bean, the WebView or its settings are missing.
            if (mWebViewBean != null) {
                CompactWebView webView = mWebViewBean.getWebView();
                if (webView != null) {
                    CompactWebSettings settings = webView.getSettings();
                    if (settings != null) {
                        return settings.getUserAgentString();
                    }
                }
            }
            return null;
        }

        @Override
        public void addOnWebViewEventListener(OnWebViewEventListener listener) {
            synchronized (mLock) {
                // The contains check uses equals, so an equal listener added twice is notified
                // only once per event.
                if (listener != null && !mOnWebViewEventListeners.contains(listener)) {
                    mOnWebViewEventListeners.add(listener);
                }
            }
        }

        @Override
        public void addOnWebViewCloseListener(OnWebViewCloseListener listener) {
            // do nothing
        }

        @Override
        public void disableLoadsImagesAutomatically(boolean disable) {
            // do nothing in webview module
        }

        @Override
        public void removeOnWebViewEventListener(OnWebViewEventListener listener) {
            synchronized (mLock) {
                if (listener != null) {
                    // Removes the first equal entry; removing a listener that was never added has
                    // no effect.
                    mOnWebViewEventListeners.remove(listener);
                }
            }
        }

        @Override
        public void removeOnWebViewCloseListener(OnWebViewCloseListener listener) {
            // do nothing
        }
    };
}
