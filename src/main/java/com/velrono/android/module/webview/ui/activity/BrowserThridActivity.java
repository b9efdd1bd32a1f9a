/*
 * Hosts one BrowserThridFragment in root_container under the tag "single_pane". On a fresh start
 * the fragment is created and added; after recreation it is found again by that tag. onNewIntent
 * builds the fragment if none is held, then passes every new intent to it. Back presses go only to
 * the fragment, and the tracing agent's calls bracket the lifecycle callbacks.
 */
package com.velrono.android.module.webview.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.velrono.android.lib.R;
import com.velrono.android.module.webview.interfaces.IThirdBrowser;
import com.velrono.android.module.webview.ui.fragment.BrowserThridFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class BrowserThridActivity extends BaseBrowserActivity implements IThirdBrowser {
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so all of creation is timed; the
        // activityCreateEndIns call at the end of the method closes it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Only a fresh start builds a fragment. After recreation the fragment manager has already
        // restored the added fragment, and adding another would stack a second copy in the
        // container.
        if (savedInstanceState == null) {
            onCreatePane();
            // Arguments are set before the transaction, because a fragment's arguments must be in
            // place before it is added.
            mWebviewFragment.setArguments(intentToFragmentArguments(intent));
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.root_container, mWebviewFragment, "single_pane")
                    .commit();
        } else {
            // The lookup uses the same "single_pane" tag as the add, and the cast holds only
            // because that tag is only ever given to a BrowserThridFragment.
            mWebviewFragment = (BrowserThridFragment) getSupportFragmentManager().
                    findFragmentByTag("single_pane");
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With no fragment held, one is built and added exactly as in onCreate, and it still
        // receives the intent below.
        if (mWebviewFragment == null) {
            onCreatePane();
            mWebviewFragment.setArguments(intentToFragmentArguments(intent));
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.root_container, mWebviewFragment, "single_pane")
                    .commit();
        }
        mWebviewFragment.onNewIntent(intent);
    }

    /**
     * The new fragment goes into the shared mWebviewFragment field with this activity as its
     * listener; the callers here use the field, not the return value.
     */
    protected Fragment onCreatePane() {
        mWebviewFragment = new BrowserThridFragment();
        mWebviewFragment.setIFragmentListener(this);
        return mWebviewFragment;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so whether the activity closes is left to the
        // fragment.
        if (mWebviewFragment != null) {
            mWebviewFragment.onBackPressed();
        }
    }

    @Override
    protected void handleTitleBarEvent(int id) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
