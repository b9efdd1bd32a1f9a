package com.velrono.android.module.ad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.ui.view.CountDownView2;
import com.velrono.android.basicarc.ui.view.GradientTextView;
import com.velrono.android.module.ad.AdGroupViewCallback;
import com.velrono.android.module.ad.AdGroupViewHelper;
import com.velrono.android.module.ad.model.bean.AdArea;
import com.velrono.android.module.ad.model.bean.AdFrame;
import com.velrono.android.module.ad.model.bean.AdGroup;
import com.velrono.android.lib.R;

/**
 * A cell showing one ad frame inside a group view: main image, corner image, title and subtitle,
 * rounded corners and border lines. Sizes from the server are in design pixels of the area's
 * width (720 by default) and are scaled to the screen. Images are asked of the group's callback.
 */
public abstract class AdFrameView extends FrameLayout {

    protected static final int DESIGN_WIDTH = 720;

    protected AdFrame mActivity;
    protected AdGroup mAdGroup;
    protected AdArea mAdArea;
    protected AdGroupViewCallback mCallback;
    protected Drawable mPlaceholder;

    protected ImageView mIvPic;
    protected ImageView mIvCorner;
    protected TextView mTvTitle;
    protected TextView mTvSubtitle;
    /** The count down of a frame that has one; made when first needed. */
    protected CountDownView2 mCountDownView;

    private final Paint mLinePaint = new Paint();
    private float[] mCornerRadii;
    private boolean[] mBorders = new boolean[4];

    public AdFrameView(Context context) {
        this(context, null);
    }

    public AdFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mLinePaint.setColor(Color.parseColor("#E6E6E6"));
        mLinePaint.setStrokeWidth(1);
        View root = getRootViewLayout();
        ViewGroup container = root instanceof ViewGroup ? (ViewGroup) root : this;
        View main = findViewById(R.id.main_container);
        if (main instanceof ViewGroup) {
            container = (ViewGroup) main;
        }
        mIvPic = addImage(container);
        mTvTitle = addText(container, 14);
        mTvSubtitle = addText(container, 12);
        mIvCorner = addImage(this);
    }

    private ImageView addImage(ViewGroup parent) {
        ImageView view = new ImageView(getContext());
        view.setId(View.generateViewId());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private TextView addText(ViewGroup parent, int sizeSp) {
        TextView view = new GradientTextView(getContext());
        view.setId(View.generateViewId());
        view.setTextSize(sizeSp);
        view.setSingleLine(true);
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** Inflates or builds the cell's own layout into this view and returns its root. */
    protected abstract View getRootViewLayout();

    public abstract void updateImageView();

    public abstract void updateNewWidthAndHeight(AdFrame data, int width, int height);

    public abstract void updateView(AdFrame data);

    /** The group the cell belongs to, its area and the callback images are asked of. */
    public void bind(AdGroup group, AdArea area, AdGroupViewCallback callback, Drawable placeholder) {
        mAdGroup = group;
        mAdArea = area;
        mCallback = callback;
        mPlaceholder = placeholder;
    }

    public AdFrame getFrame() {
        return mActivity;
    }

    protected void requestImage(ImageView view, AdGroup group, AdFrame frame, String url, Drawable placeholder) {
        AdGroupViewHelper.requestImage(view, mCallback, group, frame, url, placeholder);
    }

    protected void clearImage(ImageView view) {
        AdGroupViewHelper.clearImage(view);
    }

    /** A design size in pixels of a layout designWidth wide, scaled to the screen width. */
    public static int getPixelReal(float designSize, int designWidth) {
        int width = designWidth > 0 ? designWidth : DESIGN_WIDTH;
        return Math.round(designSize * VelronoApplication.SCREEN_WIDTH / width);
    }

    /** Rounds the cell's corners: radii "lt,rt,rb,lb" in design pixels; empty for none. */
    protected void drawCorners(String corner) {
        mCornerRadii = TextUtils.isEmpty(corner) ? null
                : AdFrameFlexibleView.getCorners(corner, ",", mAdArea == null ? DESIGN_WIDTH : mAdArea.getWidth());
        invalidate();
    }

    /** Border lines "top,right,bottom,left", each 1 for a line. */
    protected void showBorderLines(String sideline) {
        mBorders = new boolean[4];
        if (!TextUtils.isEmpty(sideline)) {
            String[] parts = sideline.split(",");
            for (int i = 0; i < 4 && i < parts.length; i++) {
                mBorders[i] = "1".equals(parts[i].trim());
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mCornerRadii != null) {
            Path path = new Path();
            path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mCornerRadii, Path.Direction.CW);
            int save = canvas.save();
            canvas.clipPath(path);
            super.dispatchDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.dispatchDraw(canvas);
        }
        int w = getWidth() - 1;
        int h = getHeight() - 1;
        if (mBorders[0]) {
            canvas.drawLine(0, 0, w, 0, mLinePaint);
        }
        if (mBorders[1]) {
            canvas.drawLine(w, 0, w, h, mLinePaint);
        }
        if (mBorders[2]) {
            canvas.drawLine(0, h, w, h, mLinePaint);
        }
        if (mBorders[3]) {
            canvas.drawLine(0, 0, 0, h, mLinePaint);
        }
    }
}
