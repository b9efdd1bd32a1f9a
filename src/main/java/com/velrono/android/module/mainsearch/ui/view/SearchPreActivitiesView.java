package com.velrono.android.module.mainsearch.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.mainsearch.input.model.ActivityItemBean;

/**
 * A promotion text row of the search input page: the block's title, then the promotion's text;
 * a tap hands the promotion's action to the listener. Hidden when there is no text.
 */
public class SearchPreActivitiesView extends LinearLayout {

    private final TextView mTitleView;
    private final TextView mContentView;
    private SuperfanActionBean mAction;
    private OnActivityClickListener mListener;

    public SearchPreActivitiesView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Utils.dip2px(context, 12);
        setPadding(padding, padding / 2, padding, padding / 2);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTitleView.setTextColor(Color.parseColor("#ff2f6a"));
        mTitleView.setPadding(0, 0, padding / 2, 0);
        addView(mTitleView);
        mContentView = new TextView(context);
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mContentView.setTextColor(Color.parseColor("#333333"));
        mContentView.setSingleLine();
        mContentView.setEllipsize(TextUtils.TruncateAt.END);
        addView(mContentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onActivityClick(mAction);
                }
            }
        });
    }

    /** @param sourceId the search source the row shows for */
    public void updateActivity(ActivityItemBean item, String sourceId) {
        if (item == null || TextUtils.isEmpty(item.getTitle())) {
            setVisibility(GONE);
            mAction = null;
            return;
        }
        setVisibility(VISIBLE);
        mTitleView.setText(item.getActivityTitle());
        mTitleView.setVisibility(TextUtils.isEmpty(item.getActivityTitle()) ? GONE : VISIBLE);
        mContentView.setText(item.getTitle());
        mAction = item.getAction();
    }

    public void setOnActivityClickListener(OnActivityClickListener listener) {
        mListener = listener;
    }

    public interface OnActivityClickListener {
        void onActivityClick(SuperfanActionBean action);
    }
}
