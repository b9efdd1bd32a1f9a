package com.velrono.android.module.projectmode;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.Utils;

/**
 * The developers' settings page. Its switches are read when the app starts, so a change applies
 * from the next start: the leak detector is off unless turned on here.
 */
public class ProjectModeActivity extends Activity {

    private static final String KEY_LEAK_CANARY = "project_mode_leak_canary";

    public static boolean isLeakCanaryEnable() {
        Context context = VelronoApplication.instance;
        return context != null && VelronoPerference.getBoolean(context, KEY_LEAK_CANARY, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = Utils.dip2px(this, 16);
        root.setPadding(padding, padding, padding, padding);
        Switch leakCanary = new Switch(this);
        leakCanary.setText("LeakCanary (next start)");
        leakCanary.setChecked(isLeakCanaryEnable());
        leakCanary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VelronoPerference.saveBoolean(ProjectModeActivity.this, KEY_LEAK_CANARY, isChecked);
            }
        });
        root.addView(leakCanary, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }
}
