package com.velrono.android.basicarc.ui.view.sortbar;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.ConfigCommonSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of sort tabs built from the search tags: plain tabs, drop-down tabs (several entries, with
 * an arrow), "sort" tabs that switch between ascending and descending on each tap, checkbox tabs
 * and a "filter" tab. One plain, drop-down or sort tab is selected at a time; checkboxes toggle on
 * their own.
 */
public class CommonSearchSortBar extends LinearLayout {

    public enum SortOption {
        NONE, ASCEND, DESCEND
    }

    public interface OnClickListener {
        void onItemClick(int position, SortOption sortOption);

        void onFilterClick();

        void onCheckBoxItemClick(int position, boolean isChecked);
    }

    /** A tab: type 0 for a single entry, 1 for a drop-down of several; the element shown. */
    public static class SortUIBean {
        public final int type;
        public final ConfigCommonSearch.TagsElement element;

        public SortUIBean(int type, ConfigCommonSearch.TagsElement element) {
            this.type = type;
            this.element = element;
        }
    }

    private static final int DEFAULT_NORMAL_COLOR = 0xFF333333;
    private static final int DEFAULT_SELECT_COLOR = 0xFFF80046;

    private final List<TextView> mTabs = new ArrayList<>();
    private final List<SortUIBean> mItems = new ArrayList<>();
    private final List<Boolean> mChecked = new ArrayList<>();
    private SortBarConfigBean mConfig = new SortBarConfigBean();
    private OnClickListener mListener;
    private int mSelected = 0;
    private SortOption mSortOption = SortOption.NONE;
    private TextView mFilterView;

    public CommonSearchSortBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
    }

    public void setSortBarConfigBean(SortBarConfigBean config) {
        mConfig = config != null ? config : new SortBarConfigBean();
        refreshTabs();
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public void updateView(List<SortUIBean> items) {
        removeAllViews();
        mTabs.clear();
        mItems.clear();
        mChecked.clear();
        mFilterView = null;
        if (items != null) {
            mItems.addAll(items);
        }
        for (int i = 0; i < mItems.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setSingleLine(true);
            tab.setText(mItems.get(i).element == null ? "" : mItems.get(i).element.getName());
            tab.setCompoundDrawablePadding((int) (3 * getResources().getDisplayMetrics().density));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(index);
                }
            });
            if (isFilter(i)) {
                mFilterView = tab;
            }
            mTabs.add(tab);
            mChecked.add(false);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        mSelected = 0;
        mSortOption = SortOption.NONE;
        refreshTabs();
    }

    private String typeOf(int index) {
        SortUIBean item = mItems.get(index);
        return item.element == null ? null : item.element.getType();
    }

    private boolean isFilter(int index) {
        return "filter".equals(typeOf(index));
    }

    private boolean isCheckbox(int index) {
        return "checkbox".equals(typeOf(index));
    }

    private boolean isSort(int index) {
        return "sort".equals(typeOf(index));
    }

    private void onTabClick(int index) {
        if (isFilter(index)) {
            if (mListener != null) {
                mListener.onFilterClick();
            }
            return;
        }
        if (isCheckbox(index)) {
            boolean checked = !mChecked.get(index);
            mChecked.set(index, checked);
            refreshTabs();
            if (mListener != null) {
                mListener.onCheckBoxItemClick(index, checked);
            }
            return;
        }
        if (isSort(index)) {
            // The first tap sorts ascending; each further tap on the same tab flips the order.
            mSortOption = mSelected == index && mSortOption == SortOption.ASCEND ? SortOption.DESCEND : SortOption.ASCEND;
        } else if (mItems.get(index).type == 0) {
            mSortOption = SortOption.NONE;
        }
        if (mItems.get(index).type == 0) {
            mSelected = index;
        }
        refreshTabs();
        if (mListener != null) {
            mListener.onItemClick(index, mSortOption);
        }
    }

    /** Selects the tab; a drop-down tab gets selected this way once one of its rows is chosen. */
    public void setSelectedItem(int index) {
        if (index >= 0 && index < mTabs.size()) {
            mSelected = index;
            if (!isSort(index)) {
                mSortOption = SortOption.NONE;
            }
            refreshTabs();
        }
    }

    public void setTextWithPosition(int index, String text) {
        if (index >= 0 && index < mTabs.size()) {
            mTabs.get(index).setText(text);
        }
    }

    public void setSortOption(SortOption sortOption) {
        mSortOption = sortOption == null ? SortOption.NONE : sortOption;
        refreshTabs();
    }

    public SortOption getSortOption() {
        return mSortOption;
    }

    @Nullable
    public View getFilterView() {
        return mFilterView;
    }

    public void setAllItemClickable(boolean clickable) {
        for (TextView tab : mTabs) {
            tab.setClickable(clickable);
        }
    }

    public void clearCheckBox() {
        for (int i = 0; i < mChecked.size(); i++) {
            mChecked.set(i, false);
        }
        refreshTabs();
    }

    private void refreshTabs() {
        int normal = mConfig.getTextNormalColor() != 0 ? mConfig.getTextNormalColor() : DEFAULT_NORMAL_COLOR;
        int select = mConfig.getTextSelectColor() != 0 ? mConfig.getTextSelectColor() : DEFAULT_SELECT_COLOR;
        for (int i = 0; i < mTabs.size(); i++) {
            TextView tab = mTabs.get(i);
            boolean selected;
            Drawable right = null;
            if (isFilter(i)) {
                selected = false;
                right = mConfig.getFilterDrawable();
            } else if (isCheckbox(i)) {
                selected = mChecked.get(i);
                right = mConfig.getCheckboxDrawable();
            } else {
                selected = i == mSelected;
                if (isSort(i)) {
                    right = !selected || mSortOption == SortOption.NONE ? mConfig.getDefaultSortDrawable()
                            : mSortOption == SortOption.ASCEND ? mConfig.getAscendSortDrawable()
                            : mConfig.getDescendSortDrawable();
                } else if (mItems.get(i).type == 1) {
                    right = selected ? mConfig.getSelectDropArrow() : mConfig.getNormalDropArrow();
                }
            }
            tab.setSelected(selected);
            tab.setTextColor(selected ? select : normal);
            tab.setTypeface(selected && mConfig.isSelectTextBold() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            if (right != null) {
                right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
            }
            tab.setCompoundDrawables(null, null, right, null);
        }
    }
}
