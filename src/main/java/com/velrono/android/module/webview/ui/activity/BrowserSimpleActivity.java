/*
 * Shows one SimpleBrowserFragment under the tag "single_pane", built from the launching intent or
 * found again by tag after recreation. makeIntent builds the launching intent from a url and
 * title. onCreatePane is the single point that chooses the fragment type, so a subclass can
 * override it and reuse the rest of this class.
 */
package com.velrono.android.module.webview.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.lib.R;
import com.velrono.android.module.webview.ui.fragment.BaseFragmentWebview;
import com.velrono.android.module.webview.ui.fragment.SimpleBrowserFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class BrowserSimpleActivity extends BaseBrowserActivity {
    public NBSTraceUnit _nbs_trace;

    /**
     * Puts url and title, plus a scheme_name extra, into the intent extras.
     */
    public static Intent makeIntent(Activity activity, String url, String title) {
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putString("title", title);
        b.putString("scheme_name", "");

        Intent intent = new Intent(activity, BrowserSimpleActivity.class);
        intent.putExtras(b);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Logged on every onCreate, including after recreation.
        UserActLogCenter.onEvent(BrowserSimpleActivity.this, "webview_open");
        if (savedInstanceState == null) {
            // Initially load the data fragment based on URL scheme and extras:
            onCreatePane();
            mWebviewFragment.setArguments(intentToFragmentArguments(intent));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container, mWebviewFragment, "single_pane").commit();
        } else {
            // Cast to the base type rather than SimpleBrowserFragment, so fragments created by a
            // subclass's onCreatePane also pass.
            mWebviewFragment = (BaseFragmentWebview) getSupportFragmentManager()
                    .findFragmentByTag("single_pane");
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onBackPressed() {
        mWebviewFragment.onBackPressed();
    }

    /**
     * Called by onCreate and onNewIntent; an override changes the fragment type for both. It sets
     * mWebviewFragment as a side effect.
     */
    protected Fragment onCreatePane() {
        mWebviewFragment = new SimpleBrowserFragment();
        mWebviewFragment.setIFragmentListener(this);
        return mWebviewFragment;
    }

    @Override
    protected void handleTitleBarEvent(int eventSrc) {
        // do nothing here
    }

    /**
     * Unlike BrowserOutActivity this does not call setIntent, so getIntent keeps returning the
     * intent that started the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Builds a pane from the new intent only if none exists; otherwise the field is refreshed
        // from the fragment manager by tag.
        if (mWebviewFragment == null) {
            // Initially load the data fragment based on URL scheme and extras:
            onCreatePane();
            mWebviewFragment.setArguments(intentToFragmentArguments(intent));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container, mWebviewFragment, "single_pane").commit();
        } else {
            mWebviewFragment = (BaseFragmentWebview) getSupportFragmentManager()
                    .findFragmentByTag("single_pane");
        }

        // The fragment receives every new intent in both branches.
        mWebviewFragment.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press with NBS action instrumentation, then handles it normally.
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
