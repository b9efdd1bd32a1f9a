package com.velrono.android.basicarc.util.imageloader.cache;

import android.util.LruCache;

import com.velrono.android.basicarc.util.imageloader.BitmapData;
import com.velrono.android.basicarc.util.imageloader.bitmap_recycle.BitmapPool;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;

/**
 * Recently loaded images by key, bounded in bytes. A bitmap pushed out goes to the pool once
 * no view holds it any more.
 */
public class MemoryCache {

    private final LruCache<String, ImageData> mCache;

    public MemoryCache(int maxSize, final BitmapPool pool) {
        mCache = new LruCache<String, ImageData>(Math.max(1, maxSize)) {
            @Override
            protected int sizeOf(String key, ImageData value) {
                return Math.max(1, value.computeSize());
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, ImageData oldValue, ImageData newValue) {
                if (oldValue instanceof BitmapData) {
                    ((BitmapData) oldValue).setCached(false, pool);
                }
            }
        };
    }

    public ImageData get(String key) {
        return mCache.get(key);
    }

    public void put(String key, ImageData data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        if (data instanceof BitmapData) {
            ((BitmapData) data).setCached(true, null);
        }
        mCache.put(key, data);
    }

    public boolean contains(String key) {
        return mCache.get(key) != null;
    }

    public void clear() {
        mCache.evictAll();
    }
}
