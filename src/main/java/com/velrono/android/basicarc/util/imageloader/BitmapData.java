package com.velrono.android.basicarc.util.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.imageloader.bitmap_recycle.BitmapPool;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;

/**
 * A decoded bitmap. Counts the jobs showing it (acquire/release); once neither a job nor the
 * memory cache holds it, the bitmap goes back to the pool.
 */
public class BitmapData implements ImageData {

    private final Bitmap mBitmap;
    private int mAcquired;
    private boolean mCached;
    private BitmapPool mPool;

    public BitmapData(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public synchronized void acquire() {
        mAcquired++;
    }

    public synchronized void release() {
        if (mAcquired > 0) {
            mAcquired--;
        }
        recycleIfUnused();
    }

    /** Called by the memory cache as it takes in or lets go of this image. */
    public synchronized void setCached(boolean cached, BitmapPool pool) {
        mCached = cached;
        if (pool != null) {
            mPool = pool;
        }
        recycleIfUnused();
    }

    private void recycleIfUnused() {
        if (!mCached && mAcquired == 0 && mPool != null && mBitmap != null && !mBitmap.isRecycled()) {
            mPool.put(mBitmap);
            mPool = null;
        }
    }

    @Override
    public int computeSize() {
        return mBitmap == null || mBitmap.isRecycled() ? 0 : mBitmap.getByteCount();
    }

    @Override
    public boolean isEmpty() {
        return mBitmap == null || mBitmap.isRecycled();
    }

    @Override
    public void displayContent(ImageView target, ImageRequestConfig requestConfig, boolean isSuccessfullyLoaded) {
        if (requestConfig != null && requestConfig.getScaleType() != null) {
            target.setScaleType(requestConfig.getScaleType());
        }
        if (requestConfig != null && requestConfig.getRenderType() == 1 && requestConfig.getRadius() > 0 && !isEmpty()) {
            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(target.getResources(), mBitmap);
            d.setCornerRadius(requestConfig.getRadius());
            target.setImageDrawable(d);
            return;
        }
        target.setImageDrawable(getDrawable());
    }

    @Override
    public Object getData() {
        return mBitmap;
    }

    @Override
    public Type getType() {
        return Type.BITMAP;
    }

    @Override
    public boolean isRecyclable() {
        return true;
    }

    @Override
    public Drawable getDrawable() {
        if (isEmpty()) {
            return null;
        }
        Resources res = VelronoApplication.instance != null ? VelronoApplication.instance.getResources()
                : Resources.getSystem();
        return new BitmapDrawable(res, mBitmap);
    }

    @Override
    public int getHeight() {
        return mBitmap == null ? 0 : mBitmap.getHeight();
    }

    @Override
    public int getWidth() {
        return mBitmap == null ? 0 : mBitmap.getWidth();
    }
}
