package com.velrono.android.module.warden.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.Utils;

/**
 * The quick search setting: whether copied text may be read to offer a search. On by default.
 */
public class QuickSearchSettingActivity extends Activity {

    public static final String KEY_QUICK_SEARCH_ENABLED = "quick_search_enabled";

    public static boolean isQuickSearchEnabled(android.content.Context context) {
        return VelronoPerference.getBoolean(context, KEY_QUICK_SEARCH_ENABLED, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("快捷搜索");
        LinearLayout root = new LinearLayout(this);
        int padding = Utils.dip2px(this, 16);
        root.setPadding(padding, padding, padding, padding);
        Switch toggle = new Switch(this);
        toggle.setText("读取剪贴板内容进行快捷搜索");
        toggle.setChecked(isQuickSearchEnabled(this));
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VelronoPerference.saveBoolean(QuickSearchSettingActivity.this, KEY_QUICK_SEARCH_ENABLED, isChecked);
            }
        });
        root.addView(toggle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }
}
