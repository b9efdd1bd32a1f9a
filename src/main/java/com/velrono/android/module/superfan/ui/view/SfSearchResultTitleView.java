package com.velrono.android.module.superfan.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.superfan.ui.popup.SuperfanSearchPop;

/**
 * The title bar of the older brand sale search results: back, and the searched words; tapping
 * them opens the search pop, whose new search goes to the dismiss listener.
 */
public class SfSearchResultTitleView extends LinearLayout {

    private final TextView mTitleView;
    private SuperfanSearchPop.OnDismissListener mOnPopDismissListener;

    public SfSearchResultTitleView(Context context) {
        this(context, null);
    }

    public SfSearchResultTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(Utils.dip2px(context, 48));
        TextView back = new TextView(context);
        back.setText("<");
        back.setGravity(Gravity.CENTER);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        addView(back, new LayoutParams(Utils.dip2px(context, 48), LayoutParams.MATCH_PARENT));
        mTitleView = new TextView(context);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitleView.setTextColor(Color.parseColor("#333333"));
        mTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SuperfanSearchPop pop = new SuperfanSearchPop(getContext());
                pop.setOnDismissListener(mOnPopDismissListener);
                pop.show(SfSearchResultTitleView.this);
            }
        });
        addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitleText(String title) {
        mTitleView.setText(title);
    }

    public void setOnPopDismissListener(SuperfanSearchPop.OnDismissListener listener) {
        mOnPopDismissListener = listener;
    }
}
