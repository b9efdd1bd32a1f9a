package com.velrono.android.module.superfan.search.result.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar above the search results: the orders (1 default, 2 sales, 3 price), the grid or list
 * switch (4) and the filter (5). A click hands its number to the listener.
 */
public class SFSearchResultToolBar extends LinearLayout {

    public interface OnClickListener {
        void onClick(int type);
    }

    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#ff2f6a");
    private static final String[] ORDER_NAMES = {"综合", "销量", "价格"};

    private final TextView[] mOrderButtons = new TextView[ORDER_NAMES.length];
    private final TextView mGridButton;
    private final TextView mFilterButton;
    private OnClickListener mListener;
    private boolean mGrid = true;
    private boolean mFiltered;

    public SFSearchResultToolBar(Context context) {
        this(context, null);
    }

    public SFSearchResultToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        for (int i = 0; i < ORDER_NAMES.length; i++) {
            mOrderButtons[i] = addButton(context, ORDER_NAMES[i], i + 1);
        }
        mGridButton = addButton(context, null, 4);
        mFilterButton = addButton(context, "筛选", 5);
        switchButtonState(1);
        updateGridText();
    }

    private TextView addButton(Context context, String text, final int type) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setTextColor(COLOR_NORMAL);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type <= ORDER_NAMES.length) {
                    switchButtonState(type);
                } else if (type == 4) {
                    switchGridStyle();
                }
                if (mListener != null) {
                    mListener.onClick(type);
                }
            }
        });
        addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    public void setOnBtnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    /** Marks order button type (1 to 3) as the one in use. */
    public void switchButtonState(int type) {
        for (int i = 0; i < mOrderButtons.length; i++) {
            mOrderButtons[i].setTextColor(i == type - 1 ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    public void switchGridStyle() {
        mGrid = !mGrid;
        updateGridText();
    }

    private void updateGridText() {
        mGridButton.setText(mGrid ? "列表" : "大图");
    }

    public void setFilterEnabled(boolean enabled) {
        mFilterButton.setEnabled(enabled);
        mFilterButton.setAlpha(enabled ? 1f : 0.4f);
    }

    public void setIsFiltered(boolean filtered) {
        mFiltered = filtered;
        mFilterButton.setTextColor(mFiltered ? COLOR_SELECTED : COLOR_NORMAL);
    }
}
