package com.velrono.android.module.imagepicker.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.velrono.android.module.imagepicker.ucrop.callback.BitmapCropCallback;

import java.io.OutputStream;

/**
 * The image to crop: dragged and pinched (and turned, when allowed) under a crop rectangle of the
 * target aspect ratio; the image always covers the rectangle. cropAndSaveImage writes the part
 * under the rectangle to the output uri.
 */
public class GestureCropImageView extends TransformImageView {

    private final RectF mCropRect = new RectF();
    private float mTargetAspectRatio = 1f;
    private boolean mScaleEnabled = true;
    private boolean mRotateEnabled = true;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private OnCropRectChangeListener mCropRectListener;

    interface OnCropRectChangeListener {
        void onCropRectChanged(RectF cropRect);
    }

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mScaleEnabled) {
                    postScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    keepCropCovered();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                postTranslate(-distanceX, -distanceY);
                keepCropCovered();
                return true;
            }
        });
    }

    void setOnCropRectChangeListener(OnCropRectChangeListener listener) {
        mCropRectListener = listener;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setRotateEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    public boolean isRotateEnabled() {
        return mRotateEnabled;
    }

    public void setTargetAspectRatio(float ratio) {
        if (ratio > 0) {
            mTargetAspectRatio = ratio;
            updateCropRect();
            onImageLaidOut();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateCropRect();
        onImageLaidOut();
    }

    private void updateCropRect() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float cropWidth = width;
        float cropHeight = cropWidth / mTargetAspectRatio;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = cropHeight * mTargetAspectRatio;
        }
        float left = (width - cropWidth) / 2;
        float top = (height - cropHeight) / 2;
        mCropRect.set(left, top, left + cropWidth, top + cropHeight);
        if (mCropRectListener != null) {
            mCropRectListener.onCropRectChanged(mCropRect);
        }
    }

    /** Scales the image to cover the crop rectangle and centres it there. */
    @Override
    protected void onImageLaidOut() {
        if (mBitmap == null || mCropRect.isEmpty()) {
            super.onImageLaidOut();
            return;
        }
        float scale = Math.max(mCropRect.width() / mBitmap.getWidth(), mCropRect.height() / mBitmap.getHeight());
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate(mCropRect.centerX() - mBitmap.getWidth() * scale / 2,
                mCropRect.centerY() - mBitmap.getHeight() * scale / 2);
        setImageMatrix(mMatrix);
    }

    private RectF imageBounds() {
        RectF bounds = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(bounds);
        return bounds;
    }

    /** Moves (and if needed scales) the image back so it covers the whole crop rectangle. */
    private void keepCropCovered() {
        if (mBitmap == null || mCropRect.isEmpty()) {
            return;
        }
        RectF bounds = imageBounds();
        if (bounds.width() < mCropRect.width() || bounds.height() < mCropRect.height()) {
            float grow = Math.max(mCropRect.width() / bounds.width(), mCropRect.height() / bounds.height());
            mMatrix.postScale(grow, grow, mCropRect.centerX(), mCropRect.centerY());
            bounds = imageBounds();
        }
        float dx = 0;
        float dy = 0;
        if (bounds.left > mCropRect.left) {
            dx = mCropRect.left - bounds.left;
        } else if (bounds.right < mCropRect.right) {
            dx = mCropRect.right - bounds.right;
        }
        if (bounds.top > mCropRect.top) {
            dy = mCropRect.top - bounds.top;
        } else if (bounds.bottom < mCropRect.bottom) {
            dy = mCropRect.bottom - bounds.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        if (mBitmap == null || mCropRect.isEmpty() || mOutputUri == null) {
            callback.onCropFailure(new IllegalStateException("nothing to crop"));
            return;
        }
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse)) {
            callback.onCropFailure(new IllegalStateException("the image cannot be mapped"));
            return;
        }
        RectF source = new RectF(mCropRect);
        inverse.mapRect(source);
        int left = Math.max(0, Math.round(source.left));
        int top = Math.max(0, Math.round(source.top));
        int width = Math.min(mBitmap.getWidth() - left, Math.round(source.width()));
        int height = Math.min(mBitmap.getHeight() - top, Math.round(source.height()));
        if (width <= 0 || height <= 0) {
            callback.onCropFailure(new IllegalStateException("empty crop"));
            return;
        }
        OutputStream out = null;
        try {
            Bitmap cropped = Bitmap.createBitmap(mBitmap, left, top, width, height);
            out = getContext().getContentResolver().openOutputStream(mOutputUri);
            if (out == null) {
                throw new java.io.FileNotFoundException(mOutputUri.toString());
            }
            cropped.compress(format, quality, out);
            callback.onBitmapCropped(mOutputUri, left * mSampleSize, top * mSampleSize,
                    width * mSampleSize, height * mSampleSize);
        } catch (Exception e) {
            callback.onCropFailure(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (java.io.IOException ignored) {
                }
            }
        }
    }
}
