/*
 * A message-settings screen that lists the strings from the msg_set array. Only the first row is
 * interactive: it toggles a cheaper-alert preference stored through VelronoPerference. The adapter
 * reads the stored value each time row 0 is bound, setting both the check icon and the
 * cheaperAlert field. The click handler then flips that field, redraws the icon and saves the new
 * value. Because binding happens before any click, each toggle starts from the stored value.
 */
package com.velrono.android.basicarc.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;
import com.velrono.android.basicarc.ui.adapter.GroupViewAdapter;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <pre>
 * class info
 *      消息设置
 * </pre>
 */
@NBSInstrumented
public class MsgSettingActivity extends BaseSherlockSubActivity {
    public NBSTraceUnit _nbs_trace;

    private ListView lv_msg_setting;

    /**
     * Starts as true but is overwritten whenever row 0 is bound, so its real starting value comes
     * from the stored preference.
     */
    private boolean cheaperAlert = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_msg_setting);
        setTitlebar(getString(R.string.account_msg_setting), R.drawable.icon_back, -1, 0);
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initData() {

    }

    private void initView() {
        lv_msg_setting = (ListView) findViewById(R.id.lv_msg_setting);
        // The array is copied into an ArrayList, so the adapter gets a resizable list rather than
        // the fixed-size list Arrays.asList returns.
        lv_msg_setting.setAdapter(new MsgListAdapter(this, new ArrayList<String>(Arrays
                .asList(getResources().getStringArray(R.array.msg_set)))));
        lv_msg_setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
                NBSActionInstrumentation.onItemClickEnter(itemView, pos, this);
                // Only row 0 reacts to clicks; taps on other rows pass through the instrumentation
                // calls alone.
                if (pos == 0) {
                    UserActLogCenter.onEvent(MsgSettingActivity.this, "FL47");
                    // Example: stored true, so binding sets the field to true; a click makes it
                    // false, shows option_not_check and saves false.
                    cheaperAlert = !cheaperAlert;
                    // The icon on the tapped row view is changed directly, without rebinding the
                    // list.
                    ImageView checkView = (ImageView) itemView.findViewById(R.id.check);
                    if (cheaperAlert) {
                        checkView.setImageResource(R.drawable.option_check);
                    } else {
                        checkView.setImageResource(R.drawable.option_not_check);
                    }
                    VelronoPerference.saveCheaperAlert(MsgSettingActivity.this, cheaperAlert);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    /**
     * Fills in row 0 on top of GroupViewAdapter's default row. It uses the inherited holder after
     * super.getView and relies on it pointing at the row just built.
     */
    private class MsgListAdapter extends GroupViewAdapter {

        public MsgListAdapter(Activity context, List<String> values) {
            super(context, values);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = super.getView(position, convertView, parent);
            // Row 0 gets the sale_off icon and a visible check view; other rows keep the base
            // rendering.
            if (position == 0) {
                holder.image.setImageResource(R.drawable.sale_off);
                // Binding also updates the activity's cheaperAlert field, which keeps the click
                // toggle in step with storage.
                if (VelronoPerference.getCheaperAlert(mCtx)) {
                    cheaperAlert = true;
                    holder.checkView.setImageResource(R.drawable.option_check);
                } else {
                    cheaperAlert = false;
                    holder.checkView.setImageResource(R.drawable.option_not_check);
                }
                holder.checkView.setVisibility(View.VISIBLE);
            }

            return view;
        }

    }

    @Override
    protected void handleTitleBarEvent(int eventCode) {
        // Event 0 comes from the back icon set in onCreate; other codes are ignored.
        switch (eventCode) {
            case 0:
                onBackBtnClick();
                break;
        }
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
