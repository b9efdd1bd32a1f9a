/*
 * Shows the privacy agreement screen. The activity sets its layout, styles the status bar, and
 * hosts one agreement fragment in the container. The fragment is added only when none is present,
 * so a recreated activity keeps the restored one. Back presses are swallowed, so the screen closes
 * only when finish() is called. Each lifecycle callback brackets its super call with tracing
 * instrumentation calls.
 */
package com.velrono.android.module.privacyagreement.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.lib.R;
import com.velrono.android.module.privacyagreement.fragment.PrivacyAgreementFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * Description: 隐私协议
 */
@NBSInstrumented
public class PrivacyAgreementActivity extends FragmentActivity {

    public NBSTraceUnit _nbs_trace;
    private ImmersionBar mImmersionBar;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added when the context is not an Activity, such as an application
     * or service context, because such contexts have no task of their own to start into.
     */
    public static Intent makeIntent(Context context) {
        Intent intent = new Intent(context, PrivacyAgreementActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_agreement);

        // A failure while setting up the status bar is only logged, so the agreement content still
        // shows.
        try {
            initImmersionBar();
        } catch (Exception e) {
            e.printStackTrace();
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.container);

        // On recreation the fragment manager has already restored the fragment. Adding another
        // here would stack a duplicate in the container.
        if (fragment == null) {
            fragment = new PrivacyAgreementFragment();
            // The transaction is applied synchronously and does not throw if state has already
            // been saved.
            fm.beginTransaction().add(R.id.container, fragment).commitNowAllowingStateLoss();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * 初始化深色字体的状态栏
     */
    protected final void initDarkFontImmersionBar(@ColorRes int resId) {
        // Dark status-bar text needs both library support and KITKAT or later. Otherwise the bar
        // falls back to black with the default text colour, and resId is ignored.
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
    public void onDestroy() {
        super.onDestroy();
        // mImmersionBar stays null if initImmersionBar threw before assigning it.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * 防止点击Back退出
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded before normal key handling runs.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set after super.finish() so the closing animation uses the
        // browser_out_from_top exit resource.
        overridePendingTransition(-1, R.anim.browser_out_from_top);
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
