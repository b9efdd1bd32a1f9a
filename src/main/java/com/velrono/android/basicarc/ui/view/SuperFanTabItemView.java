/*
 * Shows one tab with a group name and an optional state label chosen from that group's start time
 * compared with the other groups' times. The constructor inflates the layout only when it has a
 * group and a non-empty group list from the bean. update() recomputes the label through
 * getStateText, which uses isStart and isCurrentNotLatestStart.
 */
package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.SuperFanLimitGroup;
import com.velrono.android.basicarc.model.bean.SuperStateTextBean;
import com.velrono.android.basicarc.model.bean.SuperfanLimitedBean;
import com.velrono.android.basicarc.model.bean.TimeInfoBean;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.lib.R;

import java.util.List;

public class SuperFanTabItemView extends RelativeLayout {

    private TextView tvTab;
    private TextView tvState;
    private View line;

    private SuperFanLimitGroup group;
    private List<SuperFanLimitGroup> groups;

    private SuperStateTextBean areaText;


    public SuperFanTabItemView(Context context, SuperFanLimitGroup group,SuperfanLimitedBean bean) {
        super(context);
        this.group = group;
        // A null bean leaves groups and areaText null, so initLayout returns without inflating.
        if (bean != null) {
            this.groups = bean.getLimitedGroups();
            this.areaText = bean.getAreaText();
        }
        initLayout();
    }

    private void initLayout() {
        if (group == null || groups == null || groups.size() == 0) {
            return;
        }

        // Inflating with this as the root attaches the layout directly to the tab view.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.superfan_tab_itemview, this);
        tvTab = (TextView) rootView.findViewById(R.id.tv_name);
        line = rootView.findViewById(R.id.line_bottom);
        tvState = (TextView) rootView.findViewById(R.id.tv_state);

        tvTab.setText(group.getName());
        update();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        tvTab.setSelected(selected);
        tvState.setSelected(selected);

        // A selected tab shows bold text and the bottom line. An unselected tab uses INVISIBLE, so
        // the line keeps its space.
        if (selected) {
            tvTab.setTypeface(null, Typeface.BOLD);
            tvState.setTypeface(null, Typeface.BOLD);

        } else {
            tvTab.setTypeface(null, Typeface.NORMAL);
            tvState.setTypeface(null, Typeface.NORMAL);
        }

        line.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    public void update() {
        String text = getStateText();
        // An empty label is hidden with GONE rather than shown blank.
        if (TextUtils.isEmpty(text)) {
            tvState.setVisibility(View.GONE);
        } else {
            tvState.setVisibility(View.VISIBLE);
        }
        tvState.setText(text);
    }


    private String getStateText() {
        if (group == null || areaText == null) {
            return "";
        }
        // 小于720不显示状态文字
        if (VelronoApplication.SCREEN_WIDTH < 720) {
            group.setAreaStyle(0);
        }

        // 若区域大于3个则不显示状态
        if (groups != null && groups.size() > 3) {
            group.setAreaStyle(0);
        }

        if (group.getAreaStyle() == 0) {
            return "";
        }

        TimeInfoBean timeInfo = group.getTimeInfo();
        // 1.是否已结束
        if (TimeInfoBean.isEnd(timeInfo)) {
            return "";
        }

        // 2.是否已开场
        if (!isStart(timeInfo)) {
            return areaText.getComingSoon();
        }

        // 3.是否有比当前组更晚开场的已开场组
        if (isCurrentNotLatestStart()) {
            return areaText.getNearingCompletion();
        }

        // 4.正在热抢
        return areaText.getOnSale();

    }

    // 是否存在比当前组更晚开场的已开场组
    private boolean isCurrentNotLatestStart() {
        // The group's own entry is in the list, but the strict > comparison excludes it. For
        // example, if the current group starts at 100, another starts at 200 and now is 250, the
        // result is true. Groups without time info are skipped.
        if (group == null || groups == null || groups.size() == 0) {
            return false;
        }

        if (group.getTimeInfo() == null) {
            return false;
        }

        long startTime = group.getTimeInfo().getStartTime();
        for (SuperFanLimitGroup itemGroup : groups) {
            if (itemGroup.getTimeInfo() == null) {
                continue;
            }

            long otherStartTime = itemGroup.getTimeInfo().getStartTime();

            if (isStart(itemGroup.getTimeInfo())) {
                if (otherStartTime > startTime) {
                    return true;
                }
            }
        }

        return false;
    }


    // 判断是否已开场
    private boolean isStart(TimeInfoBean time) {
        // Missing time info counts as started. A start time equal to now in seconds also counts as
        // started.
        if (time == null) {
            return true;
        }

        long now = VelronoUtils.getCurrentTimeSeconds();
        return time.getStartTime() <= now;
    }


}
