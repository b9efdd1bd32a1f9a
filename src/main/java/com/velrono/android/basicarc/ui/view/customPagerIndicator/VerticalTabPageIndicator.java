package com.velrono.android.basicarc.ui.view.customPagerIndicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Column of page titles beside a ViewPager: the current page's title is highlighted, a tap shows
 * that page, and the column follows the pager.
 */
public class VerticalTabPageIndicator extends ScrollView {

    private final LinearLayout mColumn;
    private ViewPager mViewPager;

    public VerticalTabPageIndicator(Context context) {
        this(context, null);
    }

    public VerticalTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        mColumn = new LinearLayout(context);
        mColumn.setOrientation(LinearLayout.VERTICAL);
        addView(mColumn);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the titles from the pager's adapter. */
    public void notifyDataSetChanged() {
        mColumn.removeAllViews();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setGravity(Gravity.CENTER);
            title.setPadding(pad / 2, pad, pad / 2, pad);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mColumn.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        select(mViewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < mColumn.getChildCount(); i++) {
            TextView title = (TextView) mColumn.getChildAt(i);
            boolean selected = i == position;
            title.setTextColor(selected ? 0xFFF80046 : 0xFF333333);
            title.setBackgroundColor(selected ? 0xFFFFFFFF : 0x00000000);
        }
        if (position >= 0 && position < mColumn.getChildCount()) {
            final View title = mColumn.getChildAt(position);
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(0, title.getTop() - (getHeight() - title.getHeight()) / 2);
                }
            });
        }
    }
}
