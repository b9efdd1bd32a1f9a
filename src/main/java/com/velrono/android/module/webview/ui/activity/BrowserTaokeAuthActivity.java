/*
 * Reuses BrowserSimpleActivity's single-pane flow with a TaokeAuthBrowserFragment instead. It
 * passes that fragment three settings from a ConfigTaokeAuth.AuthGuide. super.onCreate creates or
 * restores the fragment through the overridden onCreatePane. onCreate then reads the guide, from
 * saved state or from the intent, and applies it. onSaveInstanceState stores the guide so the same
 * settings can be applied after recreation.
 */
package com.velrono.android.module.webview.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.velrono.android.basicarc.model.bean.ConfigTaokeAuth;
import com.velrono.android.module.webview.ui.fragment.TaokeAuthBrowserFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 淘宝授权页面
 *
 */
@NBSInstrumented
public class BrowserTaokeAuthActivity extends BrowserSimpleActivity {
    /**
     * Key for the guide in both the intent extras and the saved-state bundle.
     */
    public static final String TAOKE_GUIDE = "auth_taoke_guide";
    public NBSTraceUnit _nbs_trace;

    /**
     * Null when no guide was passed, in which case none of the three settings are applied.
     */
    private ConfigTaokeAuth.AuthGuide mGuide;

    /**
     * Same extras as BrowserSimpleActivity.makeIntent, plus the guide, which is added only when
     * non-null.
     */
    public static Intent makeIntent(Activity activity, String url, String title, ConfigTaokeAuth.AuthGuide guide) {
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putString("title", title);
        b.putString("scheme_name", "");
        if (guide != null) {
            b.putSerializable(TAOKE_GUIDE, guide);
        }

        Intent intent = new Intent(activity, BrowserTaokeAuthActivity.class);
        intent.putExtras(b);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        //初始化一下数据
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent: after recreation the guide comes from the bundle
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            mGuide = (ConfigTaokeAuth.AuthGuide) savedInstanceState.getSerializable(TAOKE_GUIDE);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                mGuide = (ConfigTaokeAuth.AuthGuide) intent.getSerializableExtra(TAOKE_GUIDE);
            }
        }

        // mWebviewFragment was set by super.onCreate, either new from onCreatePane or found by
        // tag. The cast holds because onCreatePane only creates TaokeAuthBrowserFragment. The
        // settings are applied on both paths.
        if (mWebviewFragment != null) {
            TaokeAuthBrowserFragment browserFragment = (TaokeAuthBrowserFragment) mWebviewFragment;
            if (mGuide != null) {
                browserFragment.setDetainConfig(mGuide.getDetainConfig());
                browserFragment.setLoadingConfig(mGuide.getLoadingConfig());
                browserFragment.setIconConfigs(mGuide.getIconConfigs());
            }
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //保存引导配置，重建时恢复
        super.onSaveInstanceState(outState);
        // Stored only when present, so a recreated activity without a guide reads null and skips
        // the settings.
        if (mGuide != null) {
            outState.putSerializable(TAOKE_GUIDE, mGuide);
        }
    }

    @Override
    protected Fragment onCreatePane() {
        // BrowserSimpleActivity.onCreate and onNewIntent call this, so both create this fragment
        // type.
        mWebviewFragment = new TaokeAuthBrowserFragment();
        mWebviewFragment.setIFragmentListener(this);
        return mWebviewFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press with NBS action instrumentation, then passes it to the parent
        // class.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The lifecycle methods below bracket the super call with NBS begin and end calls, or
        // report start and stop to the NBS state monitor.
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
