package com.velrono.android.basicarc.interceptcatcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrono.android.basicarc.interceptcatcher.interfaces.InterceptCatcherListener;

/**
 * Loads a page in a hidden web view on an activity and runs the configured script in it; the
 * script's result (window.velronoCatcher.onResult(data)) is the capture. Fails on a page error
 * or after the timeout; reports when the activity goes away first.
 */
public class InterceptCatcher {

    private static final int ERR_TIMEOUT = 1;
    private static final int ERR_PAGE = 2;
    private static final int ERR_CONFIG = 3;
    private static final String JS_NAME = "velronoCatcher";

    private Activity mActivity;
    private final InterceptCatchBean mBean;
    private InterceptCatcherListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private WebView mWebView;
    private int mTimeout = 10000;
    private boolean mDone;

    private final Runnable mTimeoutTask = new Runnable() {
        @Override
        public void run() {
            fail(ERR_TIMEOUT, "timeout");
        }
    };

    private final Application.ActivityLifecycleCallbacks mLifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == mActivity && !mDone) {
                mDone = true;
                InterceptCatcherListener l = mListener;
                destroy();
                if (l != null) {
                    l.onActivityDestroyed();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    public InterceptCatcher(Activity activity, InterceptCatchBean bean, InterceptCatcherListener listener) {
        mActivity = activity;
        mBean = bean;
        mListener = listener;
    }

    /** Milliseconds to wait for the capture. */
    public void setTimeout(int timeout) {
        if (timeout > 0) {
            mTimeout = timeout;
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public void startInterceptCatch() {
        if (mActivity == null || mBean == null || TextUtils.isEmpty(mBean.getUrl())) {
            fail(ERR_CONFIG, "no page to capture");
            return;
        }
        mActivity.getApplication().registerActivityLifecycleCallbacks(mLifecycle);
        mWebView = new WebView(mActivity);
        mWebView.setVisibility(View.GONE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        if (!TextUtils.isEmpty(mBean.getUa())) {
            mWebView.getSettings().setUserAgentString(mBean.getUa());
        }
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onResult(final String data) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        succeed(data);
                    }
                });
            }
        }, JS_NAME);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!mDone && !TextUtils.isEmpty(mBean.getJs())) {
                    view.evaluateJavascript(mBean.getJs(), null);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                fail(ERR_PAGE, description);
            }
        });
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        if (content != null) {
            content.addView(mWebView, new ViewGroup.LayoutParams(1, 1));
        }
        mHandler.postDelayed(mTimeoutTask, mTimeout);
        mWebView.loadUrl(mBean.getUrl());
    }

    private void succeed(String data) {
        if (mDone) {
            return;
        }
        mDone = true;
        InterceptCatcherListener l = mListener;
        if (l != null) {
            l.onSuccess(data);
        }
    }

    private void fail(int code, String msg) {
        if (mDone) {
            return;
        }
        mDone = true;
        InterceptCatcherListener l = mListener;
        if (l != null) {
            l.onFail(code, msg);
        }
    }

    public void destroy() {
        mDone = true;
        mHandler.removeCallbacks(mTimeoutTask);
        if (mActivity != null) {
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(mLifecycle);
        }
        if (mWebView != null) {
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        mListener = null;
        mActivity = null;
    }
}
