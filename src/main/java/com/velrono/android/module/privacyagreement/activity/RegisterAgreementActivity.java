/*
 * Shows the bundled register-agreement HTML page in a WebView, with a back control that finishes
 * the activity and a title bar that copies the page's document title. onCreate sets the layout,
 * then styles the status bar through ImmersionBar, then wires the views and loads the asset URL.
 * If status-bar styling throws, the error is printed and the page still opens. The ImmersionBar
 * built during styling is kept in a field so onDestroy can release it. The lifecycle overrides
 * surround each super call with NBS tracing calls keyed by the class name.
 */
package com.velrono.android.module.privacyagreement.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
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

@NBSInstrumented
public class RegisterAgreementActivity extends FragmentActivity {

    public NBSTraceUnit _nbs_trace;

    private final String HTML_PRIVACY_AGREEMENT_DETAIL = "file:///android_asset/privacyAgreement/register_agreement.html";

    /**
     * Set only by the two init*ImmersionBar methods, so it stays null if styling throws before
     * assignment; onDestroy checks for that.
     */
    private ImmersionBar mImmersionBar;
    private WebView mWebView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // startTracing comes first and activityCreateEndIns last, so the traced span covers
        // super.onCreate, the layout, the status bar and the WebView setup.
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_agreement_detail);

        // Status-bar styling is optional here: any exception is printed and swallowed so initViews
        // still runs.
        try {
            initImmersionBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // initWebView runs before loadUrl so the title callback and settings are in place when the
        // page starts loading.
        mWebView = findViewById(R.id.webview);
        initWebView();
        mWebView.loadUrl(HTML_PRIVACY_AGREEMENT_DETAIL);
    }

    private void initWebView() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A null title leaves the bar's current text unchanged; tv_title is looked up on
                // each call.
                if (title != null) {
                    TextView tvTitle = findViewById(R.id.tv_title);
                    tvTitle.setText(title);
                }
            }
        });
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        // Any Exception or Error from setDisplayZoomControls is ignored so the remaining settings
        // are still applied.
        try {
            settings.setDisplayZoomControls(false);
        } catch (Exception | Error e) {
        }
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);

        // The scale is in percent, so 100 opens the page unzoomed.
        mWebView.setInitialScale(100);
    }

    /**
     * 初始化状态栏样式为，黑色文字&图标（高亮背景色），设置当前的背景色
     *
     * @param color 状态栏背景色
     */
    protected final void initDarkFontImmersionBar(@ColorRes int color) {
        // Dark icons are used only when ImmersionBar reports support and the API level is at least
        // KITKAT (19); otherwise this falls back to white icons on a black bar and the requested
        // color is not used.
        if (ImmersionBar.isSupportStatusBarDarkFont() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.statusBarColor(color)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .init();
        } else {
            initWhiteFontImmersionBar(R.color.black);
        }
    }

    /**
     * 初始化状态栏样式为，无色文字&图标（纯色背景色），设置当前的背景色
     *
     * @param color 状态栏背景色
     */
    protected final void initWhiteFontImmersionBar(@ColorRes int color) {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(color)
                .fitsSystemWindows(true)
                .init();
    }

    /**
     * 子类重写该方法，设置ImmersionBar的颜色
     */
    protected void initImmersionBar() {
        // Default style is dark status-bar icons over status_bar_light_bg_color; a subclass
        // overrides this to change it.
        initDarkFontImmersionBar(R.color.status_bar_light_bg_color);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when styling threw before a bar was created, in which case there is nothing to
        // release.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor is told about start and stop before the super calls, each keyed by the
        // same class name.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
