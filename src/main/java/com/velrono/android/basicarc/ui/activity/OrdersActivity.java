/*
 * Hosts OrdersFragment in a single pane under an orders titlebar with a back icon, and logs an
 * "orders" event on each create. onCreatePane supplies the fragment to the base class. initData
 * then asks that fragment to filter by status 1, but only once the fragment exists. The titlebar's
 * event 0 maps to going back.
 */
package com.velrono.android.basicarc.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.ui.activity.base.BaseSinglePaneActivity;
import com.velrono.android.basicarc.ui.fragment.OrdersFragment;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * <pre>
 * class info
 *      该类作用：订单列表
 * </pre>
 */
@NBSInstrumented
public class OrdersActivity extends BaseSinglePaneActivity {
    public NBSTraceUnit _nbs_trace;

    @Override
    protected Fragment onCreatePane() {
        // A new fragment is created each time the base class asks for the pane.
        return new OrdersFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        // Logged on every onCreate, including when the activity is recreated.
        UserActLogCenter.onEvent(this, "orders");

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.orderstatus, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        setTitlebar(getString(R.string.account_center_lbl_myorders), R.drawable.icon_back, -1, 0);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initData() {
        // getFragment() can return null before the pane exists, so the filter is skipped in that
        // case.
        if (getFragment() != null) {
            ((OrdersFragment) getFragment()).filterStatus(1);
        }
    }

    @Override
    protected void handleTitleBarEvent(int eventCode) {
        // Only event 0 is handled; it is the last case, so the missing break causes no
        // fall-through.
        switch (eventCode) {
            case 0:
                onBackBtnClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Begin and end calls surround super so the restart time of the base class is measured.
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
