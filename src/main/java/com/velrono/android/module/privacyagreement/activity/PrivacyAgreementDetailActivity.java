/*
 * Shows the privacy agreement details, loaded in a WebView from an HTML file bundled in the app's
 * assets. onCreate styles the status bar, and then initViews wires the back icon, configures the
 * WebView and loads the page. The page title is copied into the title bar as it arrives. Links go
 * through handleUrl: phone, SMS, mail, MMS and market schemes open other apps through ACTION_VIEW,
 * and every other URL loads in the same WebView. Back steps through that WebView history before
 * closing the screen.
 */
package com.velrono.android.module.privacyagreement.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

@NBSInstrumented
public class PrivacyAgreementDetailActivity extends FragmentActivity {
    public NBSTraceUnit _nbs_trace;
    private WebView mWebView;
    private final String HTML_PRIVACY_AGREEMENT_DETAIL = "file:///android_asset/privacyAgreement/privacy_agreement_detail.html";
    private ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_agreement_detail);

        try {
            initImmersionBar();
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        // The left icon calls onBackPressed, so it walks back the WebView history just like the
        // system back key.
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mWebView = (WebView) findViewById(R.id.webview);
        initWebView();

        // The page is loaded after initWebView so the clients and settings are in place for the
        // first page.
        mWebView.loadUrl(HTML_PRIVACY_AGREEMENT_DETAIL);
    }

    private void initWebView() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // The title can be null while a page loads. The title view is looked up on each
                // call rather than cached.
                if (title != null) {
                    TextView mTitleView = (TextView) findViewById(R.id.tv_title);
                    mTitleView.setText(title);
                }
            }
        });

        WebView webView = mWebView;
        NBSWebViewClient mViewClient = new NBSWebViewClient() {
            // Both shouldOverrideUrlLoading overloads use this method, so links are routed the
            // same way on older and newer platform versions. Returning true tells the WebView the
            // app handled the URL.
            boolean handleUrl(WebView view, String url) {
                // A null URL returns false, so the WebView handles it with its default loading.
                if (url == null) {
                    return false;
                } else if (url.startsWith("tel:")
                        || url.startsWith("sms:")
                        || url.startsWith("smsto:")
                        || url.startsWith("mailto:")
                        || url.startsWith("mms:")
                        || url.startsWith("mmsto:")
                        || url.startsWith("market:")) {
                    // startActivity throws when no app handles the scheme. The exception is only
                    // logged, and the link still counts as handled, so the WebView never tries to
                    // load it itself.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                } else {
                    // Loading the URL here keeps navigation inside this WebView and adds the page
                    // to the history that onBackPressed walks.
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(view, url);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // On Lollipop and later, the request's URL is turned into a string and sent
                // through the same handler.
                return handleUrl(view, request.getUrl().toString());
            }


        };
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(mViewClient);
        } else {
            NBSWebLoadInstrument.setWebViewClient(webView, mViewClient);
        }


        WebSettings settings = mWebView.getSettings();
        // 支持JS
        settings.setJavaScriptEnabled(true);
        // 本地缓存
        settings.setAppCacheEnabled(true);
        // 隐藏缩放控件
        try {
            // Any Exception or Error from this call is ignored, which leaves the zoom controls at
            // their default.
            settings.setDisplayZoomControls(false);
        } catch (Exception | Error e) {
        }

        // HTML5 DOM storage
        settings.setDomStorageEnabled(true);

        settings.setDatabaseEnabled(true);


        // JavaScript stays enabled, but a page loaded from a file URL may not use script to read
        // other file URLs or other origins.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);


        // With a wide viewport and overview mode together, the page is laid out at its viewport
        // width and then zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);  //在小屏幕的手机上适合屏幕

        settings.setLoadsImagesAutomatically(true);
        // Text zoom is fixed at 100 percent, so the system font-size setting does not scale the
        // page text.
        settings.setTextZoom(100);
        // A scale of 0 leaves the initial zoom to the WebView default, which together with
        // overview mode fits the content width.
        mWebView.setInitialScale(0);
    }

    /**
     * Back
     */
    @Override
    public void onBackPressed() {
        // Back goes to the previous WebView page first, and finishes the activity only when there
        // is no page to return to.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }


    /**
     * 初始化深色字体的状态栏
     */
    protected final void initDarkFontImmersionBar(@ColorRes int resId) {
        // This is the same dark-font check as the agreement screen. Without library support, or
        // below KITKAT, the bar becomes black and resId is ignored.
        if (ImmersionBar.isSupportStatusBarDarkFont() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.statusBarColor(resId)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .init();
        } else {
            initWhiteFontImmersionBar(R.color.black);
        }
    }

    /**
     * 初始化白色字体的状态栏
     */
    protected final void initWhiteFontImmersionBar(@ColorRes int resId) {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(resId)
                .fitsSystemWindows(true)
                .init();
    }


    /**
     * 初始化沉浸式<br/>
     * <p>
     * Init immersion bar.
     */
    protected void initImmersionBar() {
        initDarkFontImmersionBar(R.color.status_bar_light_bg_color);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mImmersionBar is null when initImmersionBar threw before assigning it.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded first, and normal handling, including back, follows.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
