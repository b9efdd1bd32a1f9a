package com.velrono.android.module.superfan.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.module.superfan.model.bean.SfLimitRec;

import java.util.Locale;

/**
 * The limited-time sale recommended in the brand sale header: image, title and the time left in
 * its session (ticking each second until it ends); a click opens it. Hidden without content.
 */
public class SfLimitRecView extends LinearLayout {

    private static final long TICK_MS = 1000;

    private final ImageView mImageView;
    private final TextView mTitleView;
    private final TextView mTimeView;
    private SfLimitRec mContent;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (updateTime()) {
                postDelayed(this, TICK_MS);
            }
        }
    };

    public SfLimitRecView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = Utils.dip2px(context, 10);
        setPadding(padding, padding, padding, padding);
        int size = Utils.dip2px(context, 40);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(size, size));
        mTitleView = new TextView(context);
        mTitleView.setSingleLine(true);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleView.setTextColor(Color.parseColor("#333333"));
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        lp.leftMargin = padding;
        addView(mTitleView, lp);
        mTimeView = new TextView(context);
        mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTimeView.setTextColor(Color.parseColor("#ff2f6a"));
        addView(mTimeView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContent != null && mContent.getAction() != null) {
                    Utils.doAction(getContext(), mContent.getAction(), null);
                }
            }
        });
        setVisibility(GONE);
    }

    public void setContent(SfLimitRec content) {
        mContent = content;
        removeCallbacks(mTick);
        if (content == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mTitleView.setText(content.getTitle());
        if (content.getImg() != null && content.getImg().getUrl() != null) {
            ImageUtil.with(getContext()).displayImage(mImageView, content.getImg().getUrl());
        }
        if (updateTime()) {
            postDelayed(mTick, TICK_MS);
        }
    }

    /** Shows the time left; false once there is nothing more to count. */
    private boolean updateTime() {
        long end = mContent == null ? 0 : mContent.getSessionTime();
        if (end <= 0) {
            mTimeView.setText(null);
            return false;
        }
        long left = Math.max(0, end - VelronoUtils.getCurrentTimeSeconds());
        mTimeView.setText(String.format(Locale.US, "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60));
        return left > 0;
    }

    public void destroy() {
        removeCallbacks(mTick);
        mContent = null;
    }
}
