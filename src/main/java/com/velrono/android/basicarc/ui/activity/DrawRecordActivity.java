/*
 * Hosts a CashRecordFragment in root_container, fed with the launching Intent's extras, under a
 * back-button title bar. initData asks the fragment to load a page, and the lifecycle hooks report
 * to the instrumentation.
 */
package com.velrono.android.basicarc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;
import com.velrono.android.basicarc.ui.fragment.CashRecordFragment;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class DrawRecordActivity extends BaseSherlockSubActivity {

    CashRecordFragment mFragment;
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(DrawRecordActivity.this.getClass().getName());
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_withdraw_record);
        setTitlebar(getString(R.string.withdraw_record), R.drawable.icon_back, -1, 0);
        Intent intent = getIntent();
        // The fragment is only added on first creation. After a recreation the fragment manager
        // restores the earlier one, and mFragment stays null.
        if (savedInstanceState == null) {
            mFragment = onCreatePane();
            mFragment.setArguments(intentToFragmentArguments(intent));
            getSupportFragmentManager().beginTransaction().add(R.id.root_container, mFragment).commit();

        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Creates a fresh fragment for onCreate.
     */
    protected CashRecordFragment onCreatePane() {
        return new CashRecordFragment();
    }

    @Override
    public void initData() {
        // The null check covers a recreated activity, where onCreate never assigned mFragment.
        if (mFragment != null){
            mFragment.loadPage();
        }
    }

    @Override
    protected void handleTitleBarEvent(int buttonIndex) {
        // Only button index 0, the back icon, is acted on.
        if (buttonIndex == 0) {
            onBackBtnClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
    /** * AOP 切面统计跳转事件 */
    @Override
    protected void onRestart() {
        // The instrumentation calls in each lifecycle hook wrap or follow the super call in the
        // same order as in the other activities.
        NBSAppInstrumentation.activityRestartBeginIns(DrawRecordActivity.this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /** * AOP 切面统计跳转事件 */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DrawRecordActivity.this.getClass().getName());
        super.onResume();NBSAppInstrumentation.activityResumeEndIns();
    }

    /** * AOP 切面统计跳转事件 */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();NBSAppInstrumentation.activityStartEndIns();
    }

    /** * AOP 切面统计跳转事件 */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
