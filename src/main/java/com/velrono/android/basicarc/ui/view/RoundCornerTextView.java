/*
 * Draws a TextView background made of a filled rounded rectangle, an optional outline and an
 * optional image clipped to the same shape, then lets the superclass draw the text on top. onDraw
 * records the current size and runs the outline, fill and image steps in that order. The image
 * step reuses the path the fill step just built, so the fill step must run first. getCorners turns
 * the single radius and the four per-corner switches into the eight-value radius array that both
 * paths use. The image is scaled to the view on the first draw after it is set and is then kept as
 * a shader, while the public setters store values and request a redraw.
 */
package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.velrono.android.basicarc.util.ImageUtil;
import com.velrono.android.lib.R;

/**
 * @desc: 支持四个角都为圆角或只为某一个角为圆角
 * 支持stroke
 * 支持内置图片背景
 */

public class RoundCornerTextView extends GradientTextView {

    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.FIT_XY;
    /**
     * 半径数组大小为8, 左上 右上 右下 左下
     */
    private float[] mLeftTopCorner = new float[2];
    private float[] mRightTopCorner = new float[2];
    private float[] mLeftBottomCorner = new float[2];
    private float[] mRightBottomCorner = new float[2];
    /**
     * Filled in place by getCorners each time a path is built, so the stroke and fill paths share
     * it; each two-element array above holds the x and y radius of one corner.
     */
    private float[] mCorners = new float[8];
    // 具体做哪个角是圆角
    private boolean mLeftTopCornerEnable;
    private boolean mRightTopCornerEnable;
    private boolean mLeftBottomCornerEnable;
    private boolean mRightBottomCornerEnable;
    // 背景颜色
    private int mSolid;
    // 弯角半径
    private float mCorner;
    // 缩放类型
    private ScaleType mScaleType = DEFAULT_SCALE_TYPE;
    // 描边宽度
    private float mStrokeWidth;
    // 描边颜色
    private int mStrokeColor;
    // 宽度
    private int mWidth;
    // 高度
    private int mHeight;
    // 画笔
    private Paint mPaint;
    // 背景图片
    private Bitmap mBackgroundBitmap;
    /**
     * Built lazily in drawDrawableBackground from the scaled bitmap, and set back to null by the
     * background setters so the next draw rescales the new image.
     */
    private BitmapShader mBackgroundBitmapShader;
    private RectF mSolidRectF, mStrokeLineRectF;
    /**
     * mSolidPath is also the shape the background image is drawn into, so drawSolid must rebuild
     * it before drawDrawableBackground reads it.
     */
    private Path mSolidPath, mStrokeWidthPath;

    public RoundCornerTextView(Context context) {
        super(context);
        init(null);
    }

    public RoundCornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RoundCornerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        initAttrs(attrs);
        mPaint = new Paint();
        initPaint();
    }

    /**
     * With null attrs, as from the one-argument constructor, every field keeps its Java default:
     * radius 0, no corner flags, transparent fill, stroke colour 0, no stroke, FIT_XY and no
     * image.
     */
    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.RoundCornerTextView);

            mCorner = array.getDimension(R.styleable.RoundCornerTextView_rctv_corner, 0);

            mLeftTopCornerEnable = array.getBoolean(R.styleable.RoundCornerTextView_rctv_left_top_corner, false);
            mRightTopCornerEnable = array.getBoolean(R.styleable.RoundCornerTextView_rctv_right_top_corner, false);
            mLeftBottomCornerEnable = array.getBoolean(R.styleable.RoundCornerTextView_rctv_left_bottom_corner, false);
            mRightBottomCornerEnable = array.getBoolean(R.styleable.RoundCornerTextView_rctv_right_bottom_corner, false);

            mSolid = array.getColor(R.styleable.RoundCornerTextView_rctv_solid, Color.TRANSPARENT);

            // 设置描边 默认为0(0也说明不画描边)
            mStrokeWidth = array.getDimension(R.styleable.RoundCornerTextView_rctv_stroke_width, 0);
            mStrokeColor = array.getColor(R.styleable.RoundCornerTextView_rctv_stroke_color, Color.BLACK);

            // The stored integer goes through ScaleType.valueOf(int), so an unmatched code becomes
            // FIT_XY.
            mScaleType = ScaleType.valueOf(array.getInteger(R.styleable.RoundCornerTextView_rctv_scale_type, DEFAULT_SCALE_TYPE.code));

            // 初始化背景图片
            Drawable backgroundDrawable = array.getDrawable(R.styleable.RoundCornerTextView_rctv_backgroundImage);
            if (backgroundDrawable != null) {
                mBackgroundBitmap = ImageUtil.drawable2Bitmap(backgroundDrawable);
            }
        }
    }

    private void initPaint() {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The size is re-read every frame for the path builders and the image scaling; the outline
        // is painted first, then the fill inside it, then the image over the fill.
        mWidth = getWidth();
        mHeight = getHeight();

        // draw stroke line
        // 画戳边
        drawStrokeLine(canvas);

        // draw solid
        drawSolid(canvas);

        drawDrawableBackground(canvas);

        // 为了让文字可以直接画在view上
        super.onDraw(canvas);
    }

    private void drawSolid(Canvas canvas) {
        if (mSolidPath == null) mSolidPath = new Path();
        else mSolidPath.reset();
        if (mSolidRectF == null) mSolidRectF = new RectF();
        else mSolidRectF.setEmpty();
        // Example: stroke 4 and radius 12 on a 100x40 view give a fill rect from (4,4) to (96,36)
        // with radius 10, while the stroke path runs at (2,2)-(98,38) with radius 12, so the
        // centred outline covers the band from 0 to 4 on each edge.
        mSolidRectF.set(mStrokeWidth, mStrokeWidth, mWidth - mStrokeWidth, mHeight - mStrokeWidth);
        getCorners(mCorner - mStrokeWidth / 2);
        mSolidPath.addRoundRect(mSolidRectF, mCorners, Path.Direction.CW);
        initPaint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mSolid);
        canvas.drawPath(mSolidPath, mPaint);
    }

    private void drawStrokeLine(Canvas canvas) {
        if (mStrokeWidth > 0) {
            if (mStrokeWidthPath == null) mStrokeWidthPath = new Path();
            else mStrokeWidthPath.reset();
            if (mStrokeLineRectF == null) mStrokeLineRectF = new RectF();
            else mStrokeLineRectF.setEmpty();
            mStrokeLineRectF.set(mStrokeWidth / 2, mStrokeWidth / 2, mWidth - mStrokeWidth / 2, mHeight - mStrokeWidth / 2);
            getCorners(mCorner);
            mStrokeWidthPath.addRoundRect(mStrokeLineRectF, mCorners, Path.Direction.CW);
            initPaint();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mStrokeColor);
            mPaint.setStrokeWidth(mStrokeWidth);
            canvas.drawPath(mStrokeWidthPath, mPaint);
        }
    }

    private void drawDrawableBackground(Canvas canvas) {
        if (mBackgroundBitmap != null) {
            // On the first draw after an image is set, the scaled copy replaces mBackgroundBitmap;
            // computeSuitedBitmapSize returns null while the view has no size, and then nothing is
            // drawn.
            if (mBackgroundBitmapShader == null) {
                mBackgroundBitmap = computeSuitedBitmapSize(mBackgroundBitmap);
                if (mBackgroundBitmap == null) return;
                mBackgroundBitmapShader = new BitmapShader(mBackgroundBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }
            Shader s = mPaint.getShader();
            // 避免背景色影响到才背景贴图的颜色
            int c = mPaint.getColor();
            // The paint's colour alpha scales a shader's output, so the fill colour left by
            // drawSolid is swapped for opaque white while the image draws, and then restored
            // together with the previous shader.
            mPaint.setColor(Color.WHITE);
            mPaint.setShader(mBackgroundBitmapShader);
            canvas.drawPath(mSolidPath, mPaint);
            mPaint.setShader(s);
            mPaint.setColor(c);
        }
    }

    /**
     * Returns the shared mCorners buffer, so each caller must use it before the next call.
     * Example: radius 30 on a 40-high view is clamped to 20 (half the height, integer-divided),
     * and with only the top-left and bottom-right flags set the result is 20,20,0,0,20,20,0,0.
     */
    private float[] getCorners(float corner) {
        if (corner > mHeight / 2) {
            corner = mHeight / 2;
        }
        // 先全归零
        mLeftTopCorner[0] = 0;
        mLeftTopCorner[1] = 0;
        mRightTopCorner[0] = 0;
        mRightTopCorner[1] = 0;
        mLeftBottomCorner[0] = 0;
        mLeftBottomCorner[1] = 0;
        mRightBottomCorner[0] = 0;
        mRightBottomCorner[1] = 0;

        // 如果四个角都没生效(未指定圆角位置)则全角有效
        if (!mLeftTopCornerEnable && !mRightTopCornerEnable && !mLeftBottomCornerEnable && !mRightBottomCornerEnable) {
            mLeftTopCorner[0] = corner;
            mLeftTopCorner[1] = corner;
            mRightTopCorner[0] = corner;
            mRightTopCorner[1] = corner;
            mLeftBottomCorner[0] = corner;
            mLeftBottomCorner[1] = corner;
            mRightBottomCorner[0] = corner;
            mRightBottomCorner[1] = corner;
        } else {
            // 有效置为corner
            if (mLeftTopCornerEnable) {
                mLeftTopCorner[0] = corner;
                mLeftTopCorner[1] = corner;
            }
            if (mRightTopCornerEnable) {
                mRightTopCorner[0] = corner;
                mRightTopCorner[1] = corner;
            }
            if (mLeftBottomCornerEnable) {
                mLeftBottomCorner[0] = corner;
                mLeftBottomCorner[1] = corner;
            }
            if (mRightBottomCornerEnable) {
                mRightBottomCorner[0] = corner;
                mRightBottomCorner[1] = corner;
            }
        }

        // Path.addRoundRect reads the radii clockwise from top-left, so bottom-right is copied
        // before bottom-left.
        mCorners[0] = mLeftTopCorner[0];
        mCorners[1] = mLeftTopCorner[1];

        mCorners[2] = mRightTopCorner[0];
        mCorners[3] = mRightTopCorner[1];

        mCorners[4] = mRightBottomCorner[0];
        mCorners[5] = mRightBottomCorner[1];

        mCorners[6] = mLeftBottomCorner[0];
        mCorners[7] = mLeftBottomCorner[1];

        return mCorners;
    }

    /**
     * Returns null when either dimension is zero. FIT_XY stretches the image to exactly mWidth x
     * mHeight and ignores its aspect ratio; CENTER_CROP scales it to cover the view and cuts out
     * the middle.
     */
    private Bitmap computeSuitedBitmapSize(Bitmap bitmap) {
        // must be called after mWidth/mHeight are set in onDraw
        Bitmap result = null;
        if (mWidth != 0 && mHeight != 0) {
            switch (mScaleType) {
                case FIT_XY:
                    result = Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, true);
                    break;
                case CENTER_CROP:
                    int w, h;
                    // Example: a 200x100 image in a 100x100 view has ratios 2 and 1, so it is
                    // scaled to 200x100 and columns 50 to 149 are kept; a 100x200 image takes the
                    // else branch, stays 100x200 and keeps rows 50 to 149.
                    if (((float) bitmap.getWidth() / mWidth) > ((float) bitmap.getHeight() / mHeight)) { // 需要X轴剪裁
                        h = mHeight;
                        w = Math.max(mWidth, (int) (((float) bitmap.getWidth() / bitmap.getHeight()) * h));
                    } else { // 需要Y轴剪裁
                        w = mWidth;
                        h = Math.max(mHeight, (int) (w / ((float) bitmap.getWidth() / bitmap.getHeight())));
                    }
                    result = Bitmap.createScaledBitmap(bitmap, w, h, true);
                    // Takes an mWidth x mHeight window centred in the scaled bitmap. The scaled
                    // side is never smaller than the view, despite int truncation.
                    result = Bitmap.createBitmap(result, result.getWidth() / 2 - mWidth / 2, result.getHeight() / 2 - mHeight / 2, mWidth, mHeight);
                    break;
            }
        }
        return result;
    }

    /**
     * Like the other setters below, it stores the value and calls postInvalidate, which queues a
     * redraw from any thread; returning this allows chained calls.
     */
    public RoundCornerTextView setScaleType(ScaleType scaleType) {
        this.mScaleType = scaleType;
        postInvalidate();
        return this;
    }

    public RoundCornerTextView setStrokeColorRes(@ColorRes int colorRes) {
        this.mStrokeColor = ContextCompat.getColor(getContext(), colorRes);
        postInvalidate();
        return this;
    }

    public RoundCornerTextView setStrokeColor(@ColorInt int color) {
        this.mStrokeColor = color;
        postInvalidate();
        return this;
    }

    public RoundCornerTextView setStrokeWidth(float strokeWidth) {
        this.mStrokeWidth = strokeWidth;
        postInvalidate();
        return this;
    }

    public RoundCornerTextView setSolidColorRes(@ColorRes int colorRes) {
        this.mSolid = ContextCompat.getColor(getContext(), colorRes);
        postInvalidate();
        return this;
    }

    public RoundCornerTextView setSolid(@ColorInt int solid) {
        this.mSolid = solid;
        postInvalidate();
        return this;
    }

    public RoundCornerTextView setCorner(float corner) {
        mCorner = corner;
        postInvalidate();
        return this;
    }

    public RoundCornerTextView setBackgroundRes(@DrawableRes int backgroundRes) {
        return setBackgroundImage(getResources().getDrawable(backgroundRes));
    }

    /**
     * Clearing the shader makes the next draw scale this image to the view.
     */
    public RoundCornerTextView setBackgroundImage(@NonNull Drawable bitmapDrawable) {
        mBackgroundBitmap = ImageUtil.drawable2Bitmap(bitmapDrawable);
        mBackgroundBitmapShader = null;
        postInvalidate();
        return this;
    }

    public RoundCornerTextView setBackgroundImage(@NonNull Bitmap backgroundBitmap) {
        mBackgroundBitmap = backgroundBitmap;
        mBackgroundBitmapShader = null;
        postInvalidate();
        return this;
    }

    /**
     * Setting any one flag limits rounding to the flagged corners; clearing all four rounds every
     * corner again.
     */
    public RoundCornerTextView setLeftTopCornerEnable(boolean leftTopCornerEnable) {
        mLeftTopCornerEnable = leftTopCornerEnable;
        postInvalidate();
        return this;
    }

    public RoundCornerTextView setRightTopCornerEnable(boolean rightTopCornerEnable) {
        mRightTopCornerEnable = rightTopCornerEnable;
        postInvalidate();
        return this;
    }

    public RoundCornerTextView setLeftBottomCornerEnable(boolean leftBottomCornerEnable) {
        mLeftBottomCornerEnable = leftBottomCornerEnable;
        postInvalidate();
        return this;
    }

    public RoundCornerTextView setRightBottomCornerEnable(boolean rightBottomCornerEnable) {
        mRightBottomCornerEnable = rightBottomCornerEnable;
        postInvalidate();
        return this;
    }

    public enum ScaleType {
        FIT_XY(0), CENTER_CROP(1);

        public int code;

        ScaleType(int code) {
            this.code = code;
        }

        /**
         * Linear search over the constants; an unknown code falls back to FIT_XY instead of
         * throwing.
         */
        public static ScaleType valueOf(int code) {
            ScaleType[] values = ScaleType.values();
            for (ScaleType type : values) {
                if (type.code == code) return type;
            }
            return FIT_XY;
        }
    }

}
