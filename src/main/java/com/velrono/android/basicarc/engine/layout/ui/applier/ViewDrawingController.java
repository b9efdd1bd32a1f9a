package com.velrono.android.basicarc.engine.layout.ui.applier;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.ui.CornerData;
import com.velrono.android.basicarc.engine.layout.util.UiUtils;
import com.velrono.protobuf.template.vo.BaseLayoutStyle;
import com.velrono.protobuf.template.vo.BorderInfo;
import com.velrono.protobuf.template.vo.CornerInfo;

/**
 * Draws the rounded corners and the border a template style gives a view: corners clip the
 * content before it is drawn, the border is stroked over it afterwards. Sizes come in template
 * units and are scaled by the root's refer width.
 */
public class ViewDrawingController {

    private CornerData mCornerData;
    private float mBorderWidth;
    private int mBorderColor = Color.TRANSPARENT;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private Paint mBorderPaint;

    /** Reads corners and border of a base style (both cleared when the style has none). */
    public void parseCornerAndBorder(DLView rootView, View view, BaseLayoutStyle style) {
        if (style == null) {
            parseCornerAndBorder(rootView, view, null, null);
            return;
        }
        parseCornerAndBorder(rootView, view, style.hasBorderInfo() ? style.getBorderInfo() : null,
                style.hasCornerInfo() ? style.getCornerInfo() : null);
    }

    public void parseCornerAndBorder(DLView rootView, View view, BorderInfo border, CornerInfo corner) {
        float referWidth = rootView == null ? 750 : rootView.getReferWidth();
        if (corner != null) {
            CornerData data = new CornerData();
            data.mTopLeftRadius = UiUtils.transferValueToPix(view.getContext(), corner.getTopLeft(), referWidth);
            data.mTopRightRadius = UiUtils.transferValueToPix(view.getContext(), corner.getTopRight(), referWidth);
            data.mBottomRightRadius = UiUtils.transferValueToPix(view.getContext(), corner.getBottomRight(), referWidth);
            data.mBottomLeftRadius = UiUtils.transferValueToPix(view.getContext(), corner.getBottomLeft(), referWidth);
            mCornerData = data.isValid() ? data : null;
        } else {
            mCornerData = null;
        }
        if (border != null && border.getWidth() > 0) {
            mBorderWidth = UiUtils.transferValueToPix(view.getContext(), border.getWidth(), referWidth);
            mBorderColor = UiUtils.parseColor(border.hasColor() ? border.getColor().getColor() : null, "ff",
                    Color.TRANSPARENT);
        } else {
            mBorderWidth = 0;
            mBorderColor = Color.TRANSPARENT;
        }
        // Container views skip draw() unless told otherwise; corners and border are drawn there.
        view.setWillNotDraw(false);
        view.invalidate();
    }

    public CornerData getCornerData() {
        return mCornerData;
    }

    public float getBorderWidth() {
        return mBorderWidth;
    }

    public boolean isValidCornerData() {
        return mCornerData != null && mCornerData.isValid();
    }

    public boolean isValidBorder() {
        return mBorderWidth > 0 && mBorderColor != Color.TRANSPARENT;
    }

    /** Clips the canvas to the view's rounded outline; call before drawing the content. */
    public void drawCorner(View view, Canvas canvas) {
        mPath.reset();
        mRect.set(0, 0, view.getWidth(), view.getHeight());
        mPath.addRoundRect(mRect, mCornerData.toRadii(), Path.Direction.CW);
        canvas.clipPath(mPath);
    }

    /** Strokes the border inside the view's outline; call after drawing the content. */
    public void drawBorder(View view, Canvas canvas) {
        if (mBorderPaint == null) {
            mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBorderPaint.setStyle(Paint.Style.STROKE);
        }
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(mBorderColor);
        float half = mBorderWidth / 2f;
        mRect.set(half, half, view.getWidth() - half, view.getHeight() - half);
        mPath.reset();
        if (isValidCornerData()) {
            float[] radii = mCornerData.toRadii();
            for (int i = 0; i < radii.length; i++) {
                radii[i] = Math.max(0, radii[i] - half);
            }
            mPath.addRoundRect(mRect, radii, Path.Direction.CW);
        } else {
            mPath.addRect(mRect, Path.Direction.CW);
        }
        canvas.drawPath(mPath, mBorderPaint);
    }
}
