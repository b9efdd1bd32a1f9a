package com.velrono.android.module.ad.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velrono.android.module.ad.model.bean.AdFrame;

/**
 * A fixed cell: the main image filling the cell, the title and subtitle below it, the corner
 * image on top.
 */
public class AdFrameLimitedView extends AdFrameView {

    private LinearLayout mColumn;

    public AdFrameLimitedView(Context context) {
        super(context);
    }

    public AdFrameLimitedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getRootViewLayout() {
        mColumn = new LinearLayout(getContext());
        mColumn.setOrientation(LinearLayout.VERTICAL);
        addView(mColumn, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return mColumn;
    }

    @Override
    public void updateNewWidthAndHeight(AdFrame data, int width, int height) {
        mIvPic.getLayoutParams().width = width;
        mIvPic.getLayoutParams().height = height;
        mIvPic.requestLayout();
    }

    @Override
    public void updateView(AdFrame data) {
        mActivity = data;
        if (data == null) {
            return;
        }
        setText(mTvTitle, data.getTitle());
        setText(mTvSubtitle, data.getSubTitle());
        drawCorners(data.getCorner());
        showBorderLines(data.getSideline());
        updateImageView();
    }

    private static void setText(android.widget.TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    @Override
    public void updateImageView() {
        if (mActivity == null) {
            return;
        }
        if (mActivity.getMainImg() != null) {
            requestImage(mIvPic, mAdGroup, mActivity, mActivity.getMainImg().getUrl(), mPlaceholder);
        } else {
            clearImage(mIvPic);
        }
        if (mActivity.getTagImg() != null) {
            mIvCorner.setVisibility(VISIBLE);
            requestImage(mIvCorner, mAdGroup, mActivity, mActivity.getTagImg().getUrl(), null);
        } else {
            mIvCorner.setVisibility(GONE);
            clearImage(mIvCorner);
        }
    }
}
