package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.velrono.android.basicarc.model.bean.SuperFanLimitGroup;
import com.velrono.android.basicarc.model.bean.SuperfanLimitedBean;

/**
 * List header holding the superfan session tabs; the float copy of the tabs takes over when this
 * one scrolls away. With the activity header above it, it keeps a gap on top.
 */
public class SuperFanTabHeaderView extends FrameLayout {

    private final SuperFanTabView mTabView;

    public SuperFanTabHeaderView(Context context, SuperFanTabView.FloatViewClickListener listener) {
        super(context);
        mTabView = new SuperFanTabView(context);
        mTabView.setFloatViewClickListener(listener);
        addView(mTabView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Leaves a gap over the tabs while the header above shows content. */
    public void updateLayout(boolean headerVisible) {
        int gap = headerVisible ? (int) (8 * getResources().getDisplayMetrics().density) : 0;
        setPadding(0, gap, 0, 0);
    }

    public void updateTabView(SuperfanLimitedBean info) {
        mTabView.updateTabView(info);
    }

    public void updateSelectedTab(SuperFanLimitGroup group) {
        mTabView.updateSelectedTab(group);
    }

    public void updateSwitchState(int type) {
        mTabView.updateSwitchState(type);
    }

    public void updateFilterState(boolean showOption, boolean filter) {
        mTabView.updateFilterState(showOption, filter);
    }

    public void onDestroy() {
        mTabView.onDestroy();
    }
}
