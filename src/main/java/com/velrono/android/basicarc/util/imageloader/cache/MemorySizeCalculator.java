package com.velrono.android.basicarc.util.imageloader.cache;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Sizes of the memory cache and the bitmap pool: each a given fraction of the app's memory class.
 */
public class MemorySizeCalculator {

    private final int mMemoryCacheSize;
    private final int mBitmapPoolSize;

    private MemorySizeCalculator(int memoryCacheSize, int bitmapPoolSize) {
        mMemoryCacheSize = memoryCacheSize;
        mBitmapPoolSize = bitmapPoolSize;
    }

    public static MemorySizeCalculator build(Context context, float fraction) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClassMb = am != null && am.getMemoryClass() > 0 ? am.getMemoryClass() : 64;
        int size = (int) (memoryClassMb * 1024L * 1024L * fraction);
        return new MemorySizeCalculator(size, size);
    }

    public int getMemoryCacheSize() {
        return mMemoryCacheSize;
    }

    public int getBitmapPoolSize() {
        return mBitmapPoolSize;
    }
}
