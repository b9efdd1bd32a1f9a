/*
 * Shows an animated PNG as a Drawable by handing decoding and frame timing to an ApngRenderer
 * built from a file path or byte array. Construction renders the first frame at once. After that,
 * each draw paints the current frame and, while rendering is on, asks for the next one, so the
 * animation advances only as the drawable is drawn and invalidated.
 */
package com.velrono.widget.apng;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;

public class ApngDrawable extends Drawable {

    /**
     * Kept equal to the bounds by onBoundsChange; the whole frame is scaled into it.
     */
    private final Rect mDstRect = new Rect();
    private ApngRenderer mApngRenderer;
    private OnPlayCompleteListener mOnPlayCompleteListener;
    private boolean mIsRendering;
    protected final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    /**
     * Creates a new ApngDrawable with PNG Resource
     *
     * @param path path to PNG resource
     * @throws IOException Read PNG Error
     */
    public ApngDrawable(String path) throws IOException {
        mApngRenderer = new ApngRenderer(this, path);
        initialize();
    }

    /**
     * Creates a new ApngDrawable with PNG Resource
     *
     * @param bytes PNG Resource Bytes
     * @throws IOException Read PNG Error
     */
    public ApngDrawable(byte[] bytes) throws IOException {
        mApngRenderer = new ApngRenderer(this, bytes);
        initialize();
    }

    /**
     * Starts the renderer once; the flag set here is the one draw checks before each next-frame
     * request.
     */
    private void initialize() {
        if (!mIsRendering) {
            mApngRenderer.startRender();
            mIsRendering = true;
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Paint first, then request, so the screen shows the last finished frame while the next
        // decodes; the renderer ignores a request while one is pending, after an error or when
        // nothing was decoded.
        mApngRenderer.draw(canvas, mDstRect, mPaint);
        if (mIsRendering) {
            mApngRenderer.decodeNextFrame();
        }
    }

    /**
     * start render
     *
     * @param rendering true = render on
     */
    public void setRendering(boolean rendering) {
        // False only stops new requests from draw; a frame already in flight still finishes and
        // may invalidate once more.
        this.mIsRendering = rendering;
    }

    /**
     * Returns the number of bytes used to store the current frame
     *
     * @return >=0
     */
    public int getAllocationByteCount() {
        if (mApngRenderer == null) {
            return 0;
        }
        return mApngRenderer.getAllocationByteCount();
    }

    /**
     * Gets the drawable's paint.
     *
     * @return the paint used to render to the drawable
     */
    @NonNull
    public final Paint getPaint() {
        return mPaint;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return mPaint.getAlpha();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public ColorFilter getColorFilter() {
        return mPaint.getColorFilter();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mDstRect.set(bounds);
    }

    public int getWidth() {
        return mApngRenderer.getWidth();
    }

    public int getHeight() {
        return mApngRenderer.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return getHeight();
    }


    public ApngDrawable cloneSelf() {
        if (mApngRenderer == null) {
            return null;
        }
        // Builds from the source instead of sharing state, so the copy decodes anew; the path wins
        // over the bytes, and any exception yields null.
        try {
            String path = mApngRenderer.getPath();
            if (!TextUtils.isEmpty(path)) {
                return new ApngDrawable(path);
            }
            return new ApngDrawable(mApngRenderer.getData());
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Called by the renderer once a finite loop count is used up.
     */
    void playCompleted() {
        if (mOnPlayCompleteListener != null) {
            mOnPlayCompleteListener.onAnimationCompleted();
        }
    }

    public void setOnPlayCompleteListener(OnPlayCompleteListener onPlayCompleteListener) {
        mOnPlayCompleteListener = onPlayCompleteListener;
    }

    public interface OnPlayCompleteListener {
        void onAnimationCompleted();
    }
}
