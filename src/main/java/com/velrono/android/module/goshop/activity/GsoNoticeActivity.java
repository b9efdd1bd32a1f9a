/*
 * Opens a web page as a notice screen on top of the inner browser activity, with a
 * GsoNoticeFragment as its content pane. makeIntent packs the URL, the loading and close-button
 * flags and an optional layout bean into extras, and the fragment reads them back. A callback
 * passed to setCallback is held weakly and handed to the fragment only when onCreatePane builds
 * it, so it must be set before then. finish plays an exit animation, and the other lifecycle
 * overrides wrap the base calls with NBS tracing hooks.
 */
package com.velrono.android.module.goshop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.velrono.android.lib.R;
import com.velrono.android.module.goshop.fragment.GsoNoticeFragment;
import com.velrono.android.module.goshop.interfaces.GsoNoticeCallback;
import com.velrono.android.module.goshop.interfaces.GsoNoticeCallbackCaller;
import com.velrono.android.module.goshop.model.bean.GsoNoticeDynamicBean;
import com.velrono.android.module.webview.ui.activity.BrowserInnerActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.ref.WeakReference;

@NBSInstrumented
public class GsoNoticeActivity extends BrowserInnerActivity implements GsoNoticeCallbackCaller {

    /**
     * Extra keys shared with GsoNoticeFragment, which reads all three back through these same
     * constants in initData.
     */
    public static final String PARAM_HIDE_CLOSE_BTN = "hideCloseBtn";
    public static final String PARAM_SHOW_LOADING = "showLoading";
    public static final String PARAM_DL_LAYOUT_DATA = "dlLayoutData";

    public NBSTraceUnit _nbs_trace;

    /**
     * Held weakly so this activity does not keep the callback alive; once it is collected, get()
     * yields null and the fragment is given a null callback.
     */
    private WeakReference<GsoNoticeCallback> mCallbackWeakReference;

    public static Intent makeIntent(Context context, String url, boolean showLoading, boolean hideCloseBtn,
                                    GsoNoticeDynamicBean bean) {
        Intent intent = new Intent(context, GsoNoticeActivity.class);
        // A non-Activity context, such as the application context, has no task to join, and
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("nonav", 1);
        intent.putExtra("noback", 0);
        intent.putExtra("url", url);
        intent.putExtra(PARAM_HIDE_CLOSE_BTN, hideCloseBtn);
        intent.putExtra(PARAM_SHOW_LOADING, showLoading);
        // May be null; the fragment reads it with getSerializableExtra and skips the footer update
        // when nothing is there.
        intent.putExtra(PARAM_DL_LAYOUT_DATA, bean);
        return intent;
    }

    @Override
    protected Fragment onCreatePane() {
        // The cast holds because GsoNoticeFragment implements GsoNoticeCallbackCaller; the
        // fragment passes the callback on to its presenter whether or not that presenter exists
        // yet.
        innerBrowserFragment = new GsoNoticeFragment();
        ((GsoNoticeCallbackCaller)innerBrowserFragment).setCallback(mCallbackWeakReference == null
                ? null : mCallbackWeakReference.get());
        innerBrowserFragment.setIFragmentListener(this);
        return innerBrowserFragment;
    }

    @Override
    public void setCallback(GsoNoticeCallback callback) {
        // Affects only panes created after this call; a fragment that already exists keeps the
        // callback it was given.
        mCallbackWeakReference = new WeakReference<>(callback);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so browser_out_from_top replaces the default exit transition.
        overridePendingTransition(-1, R.anim.browser_out_from_top);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override below places the base call between NBS tracing hooks; keep the
        // super call between them.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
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
