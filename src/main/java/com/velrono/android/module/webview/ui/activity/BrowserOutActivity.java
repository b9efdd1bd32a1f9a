/*
 * Shows one BrowserOutFragment in root_container under the tag "single_pane". A fresh start
 * creates it with arguments built from the inherited intent field. After recreation it is found
 * again by tag. Later intents are stored with setIntent and passed to the fragment, and back
 * presses go to it.
 */
package com.velrono.android.module.webview.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.velrono.android.lib.R;
import com.velrono.android.module.webview.ui.fragment.BrowserOutFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class BrowserOutActivity extends BaseBrowserActivity {
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        // Only a fresh start builds the pane; after recreation the fragment manager already holds
        // it.
        if (savedInstanceState == null) {
            // Initially load the data fragment based on URL scheme and extras:
            onCreatePane();
            mWebviewFragment.setArguments(intentToFragmentArguments(intent));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container, mWebviewFragment, "single_pane").commit();
        } else {
            // The cast holds because onCreatePane only ever adds a BrowserOutFragment under this
            // tag.
            mWebviewFragment = (BrowserOutFragment) getSupportFragmentManager()
                    .findFragmentByTag("single_pane");
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void handleTitleBarEvent(int eventSrc) {
        // do nothing here
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return this intent instead of the one that started the
        // activity.
        setIntent(intent);

        // Without a pane, one is built from the new intent; otherwise the field is refreshed from
        // the fragment manager by tag.
        if (mWebviewFragment == null) {
            // Initially load the data fragment based on URL scheme and extras:
            onCreatePane();
            mWebviewFragment.setArguments(intentToFragmentArguments(intent));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container, mWebviewFragment, "single_pane").commit();
        } else {
            mWebviewFragment = (BrowserOutFragment) getSupportFragmentManager()
                    .findFragmentByTag("single_pane");
        }

        // The fragment gets the intent in both branches, including right after it was built from
        // that same intent.
        mWebviewFragment.onNewIntent(intent);

    }

    /**
     * Stores the new fragment in mWebviewFragment as a side effect; callers use the field, not the
     * return value.
     */
    protected Fragment onCreatePane() {
        mWebviewFragment = new BrowserOutFragment();
        mWebviewFragment.setIFragmentListener(this);
        return mWebviewFragment;
    }

    @Override
    public void onBackPressed() {
        // Back is handed entirely to the fragment without calling super, so finishing the activity
        // is up to the fragment.
        mWebviewFragment.onBackPressed();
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
