package com.velrono.android.basicarc.util.imageloader.bitmap_recycle;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * A bitmap pool bounded in bytes; when full, the bitmaps put in longest ago are recycled.
 */
public class LruBitmapPool implements BitmapPool {

    private final long mMaxSize;
    private final LinkedList<Bitmap> mBitmaps = new LinkedList<Bitmap>();
    private long mSize;

    public LruBitmapPool(long maxSize) {
        mMaxSize = maxSize;
    }

    @Override
    public synchronized Bitmap get(int width, int height, Bitmap.Config config) {
        Iterator<Bitmap> it = mBitmaps.iterator();
        while (it.hasNext()) {
            Bitmap b = it.next();
            if (b.isRecycled()) {
                it.remove();
                continue;
            }
            if (b.getWidth() == width && b.getHeight() == height
                    && (config == null || config == b.getConfig())) {
                it.remove();
                mSize -= b.getByteCount();
                b.eraseColor(0);
                return b;
            }
        }
        return null;
    }

    @Override
    public synchronized void put(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable() || bitmap.getByteCount() > mMaxSize) {
            return;
        }
        mBitmaps.addLast(bitmap);
        mSize += bitmap.getByteCount();
        while (mSize > mMaxSize && !mBitmaps.isEmpty()) {
            Bitmap old = mBitmaps.removeFirst();
            mSize -= old.getByteCount();
            old.recycle();
        }
    }

    @Override
    public synchronized void clear() {
        for (Bitmap b : mBitmaps) {
            b.recycle();
        }
        mBitmaps.clear();
        mSize = 0;
    }
}
