package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.interfaces.superfan.HeaderOnClickListener;
import com.velrono.android.module.superfan.model.bean.SfSearchConditionBean;

import java.util.List;

/**
 * Condition bar of the superfan search result: a brand tab (type 0), a sort tab (type 1) and the
 * one/two column switch, with a drop-down list of the tab's conditions under it. A tap on a tab
 * asks for its conditions (position 0) or closes its open list (position 1); a tap on a
 * condition reports its index and closes the list.
 */
public class SearchConditionBarView extends LinearLayout {

    public static final int TYPE_BRAND = 0;
    public static final int TYPE_SORT = 1;

    private static final String DEFAULT_BRAND = "品牌";
    private static final String DEFAULT_SORT = "排序";

    private final TextView[] mTabs = new TextView[2];
    private final ImageView mSwitch;
    private final LinearLayout mDropDown;
    private HeaderOnClickListener mListener;
    private int mOpenType = -1;
    private int mActivityTitleHeight;
    private boolean mSingleColumn = true;

    public SearchConditionBarView(Context context) {
        this(context, null);
    }

    public SearchConditionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * density)));
        for (int type = 0; type < 2; type++) {
            final int tabType = type;
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(0xFF333333);
            tab.setSingleLine(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(tabType);
                }
            });
            bar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTabs[type] = tab;
        }
        mSwitch = new ImageView(context);
        mSwitch.setScaleType(ImageView.ScaleType.CENTER);
        mSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSwitchClick(mTabs[TYPE_BRAND].getText().toString());
                }
            }
        });
        bar.addView(mSwitch, new LayoutParams((int) (44 * density), LayoutParams.MATCH_PARENT));
        mDropDown = new LinearLayout(context);
        mDropDown.setOrientation(VERTICAL);
        mDropDown.setVisibility(GONE);
        addView(mDropDown, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initalData();
    }

    public void setClickListener(HeaderOnClickListener listener) {
        mListener = listener;
    }

    /** Height of the page title above, which the list under the bar keeps clear of. */
    public void setActivityTitleHeight(int height) {
        mActivityTitleHeight = height;
    }

    public int getActivityTitleHeight() {
        return mActivityTitleHeight;
    }

    /** Back to the default tab names, no list open. */
    public void initalData() {
        mTabs[TYPE_BRAND].setText(DEFAULT_BRAND);
        mTabs[TYPE_SORT].setText(DEFAULT_SORT);
        closeDropDown();
        updateSwitchIcon(mSingleColumn);
    }

    public void updateSwitchIcon(boolean singleColumn) {
        mSingleColumn = singleColumn;
        mSwitch.setImageResource(singleColumn ? android.R.drawable.ic_menu_sort_by_size
                : android.R.drawable.ic_dialog_dialer);
    }

    public void updateBrandAreaView(String name, List<SfSearchConditionBean> brands) {
        mTabs[TYPE_BRAND].setText(name == null || name.isEmpty() ? DEFAULT_BRAND : name);
        closeDropDown();
    }

    public void updateSortAreaView(String name, List<SfSearchConditionBean> sorts) {
        mTabs[TYPE_SORT].setText(name == null || name.isEmpty() ? DEFAULT_SORT : name);
        closeDropDown();
    }

    public void updateBrandListData(List<SfSearchConditionBean> brands) {
        openDropDown(TYPE_BRAND, brands);
    }

    public void updateSortListData(List<SfSearchConditionBean> sorts) {
        openDropDown(TYPE_SORT, sorts);
    }

    private void onTabClick(int type) {
        if (mListener == null) {
            return;
        }
        if (mOpenType == type) {
            closeDropDown();
            mListener.onConditionClick(type, 1);
        } else {
            mListener.onConditionClick(type, 0);
        }
    }

    private void openDropDown(final int type, List<SfSearchConditionBean> conditions) {
        mDropDown.removeAllViews();
        if (conditions == null || conditions.isEmpty()) {
            closeDropDown();
            return;
        }
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < conditions.size(); i++) {
            final int position = i;
            SfSearchConditionBean condition = conditions.get(i);
            TextView row = new TextView(getContext());
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setText(condition == null ? "" : condition.name);
            row.setTextColor(condition != null && condition.isSelected ? 0xFFF80046 : 0xFF333333);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDropDown();
                    if (mListener != null) {
                        mListener.onConditionItemClick(type, position);
                    }
                }
            });
            mDropDown.addView(row);
        }
        mOpenType = type;
        mDropDown.setVisibility(VISIBLE);
        for (int t = 0; t < 2; t++) {
            mTabs[t].setTextColor(t == type ? 0xFFF80046 : 0xFF333333);
        }
    }

    private void closeDropDown() {
        mOpenType = -1;
        mDropDown.removeAllViews();
        mDropDown.setVisibility(GONE);
        for (TextView tab : mTabs) {
            tab.setTextColor(0xFF333333);
        }
    }
}
