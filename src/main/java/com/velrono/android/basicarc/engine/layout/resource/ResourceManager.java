package com.velrono.android.basicarc.engine.layout.resource;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import com.velrono.android.basicarc.engine.layout.resource.cache.DrawableCache;
import com.velrono.android.basicarc.engine.layout.resource.cache.IDrawableCache;

/**
 * The layout engine's shared resources: one drawable cache for the tag images of all text views,
 * emptied when the system runs low on memory.
 */
public class ResourceManager {

    private static volatile ResourceManager sInstance;

    private final IDrawableCache mDrawableCache = new DrawableCache();

    private ResourceManager(Context context) {
        context.getApplicationContext().registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                if (level >= TRIM_MEMORY_BACKGROUND) {
                    mDrawableCache.clearAll();
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                mDrawableCache.clearAll();
            }
        });
    }

    public static ResourceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ResourceManager.class) {
                if (sInstance == null) {
                    sInstance = new ResourceManager(context);
                }
            }
        }
        return sInstance;
    }

    public IDrawableCache getDrawCache(Context context) {
        return mDrawableCache;
    }
}
