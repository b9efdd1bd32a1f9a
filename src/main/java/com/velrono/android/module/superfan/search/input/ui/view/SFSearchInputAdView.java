package com.velrono.android.module.superfan.search.input.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.module.superfan.search.input.model.bean.SFSearchAssociationBean;

/**
 * An ad row of the brand sale search suggestions: its image and title; a click goes to the
 * listener.
 */
public class SFSearchInputAdView extends LinearLayout {

    public interface OnAdClickListener {
        void onAdClick();
    }

    private final ImageView mImageView;
    private final TextView mTitleView;
    private OnAdClickListener mClickListener;

    public SFSearchInputAdView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Utils.dip2px(context, 10);
        setPadding(padding, padding, padding, padding);
        int size = Utils.dip2px(context, 40);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(size, size));
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleView.setSingleLine(true);
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        lp.leftMargin = padding;
        addView(mTitleView, lp);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onAdClick();
                }
            }
        });
    }

    public void updateData(SFSearchAssociationBean.AdElement element) {
        mTitleView.setText(element == null ? null : element.getTitle());
        if (element != null && element.getImg() != null && element.getImg().getUrl() != null) {
            mImageView.setVisibility(VISIBLE);
            ImageUtil.with(getContext()).displayImage(mImageView, element.getImg().getUrl());
        } else {
            mImageView.setVisibility(GONE);
        }
    }

    public void setClickListener(OnAdClickListener listener) {
        mClickListener = listener;
    }
}
