/*
 * Keeps one cache of built DLView trees per host Activity, looked up through a static map keyed by
 * that Activity. The cache holds at most fifteen views by entry count. It hands a view out by
 * removing it, so a cached view is not returned twice. A lifecycle callback registered at
 * construction drops the Activity's manager, empties its cache and unregisters itself when that
 * Activity is destroyed.
 */
package com.velrono.android.basicarc.engine.layout.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;

import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.protobuf.template.vo.LayoutStyle;

import java.util.HashMap;

public class DLCacheManager {

    private static final int DEFAULT_MAX_CACHE_ITEMS = 15;

    private boolean mEnableReuse = true;
    private LruCache<String, DLView> mDLViewCache;
    /**
     * Registry of managers by host Activity; an entry lives until that Activity's
     * onActivityDestroyed runs.
     */
    private static HashMap<Context, DLCacheManager> mCacheManager = new HashMap<>();

    /**
     * Looks the manager up first without locking, then repeats the lookup under the class lock
     * before creating and storing a new manager.
     */
    static DLCacheManager getInstance(final Activity hostActivity) {
        DLCacheManager manager = mCacheManager.get(hostActivity);
        if (manager == null) {
            synchronized (DLCacheManager.class) {
                manager = mCacheManager.get(hostActivity);
                if (manager == null) {
                    manager = new DLCacheManager(hostActivity);
                    mCacheManager.put(hostActivity, manager);
                }
            }

        }
        return manager;
    }

    private DLCacheManager(final Activity hostActivity) {
        mDLViewCache = new LruCache<String, DLView>(DEFAULT_MAX_CACHE_ITEMS) {

            @Override
            protected void entryRemoved(boolean evicted, @NonNull String key, @NonNull DLView oldValue, @Nullable DLView newValue) {
            }
        };
        Application application = hostActivity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Callbacks fire for every Activity in the application, so only the host's
                // destruction triggers cleanup. Unregistering keeps this callback from outliving
                // its manager.
                if (activity == hostActivity) {
                    mCacheManager.remove(hostActivity);
                    clearAllCache();
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    public void cacheDLView(String key, DLView rootView) {
        mDLViewCache.put(key, rootView);
    }

    @Nullable
    public DLView getDLViewFromCache(String key) {
        // Uses remove rather than get, so the caller takes the view and the key is empty
        // afterwards. Returns null when nothing is cached under the key.
        DLView rootView = mDLViewCache.remove(key);
        return rootView;
    }

    public void splitAndRecycleDLView(){
        mEnableReuse = true;
        mDLViewCache.evictAll();
    }

    public void clearAllCache() {
        mEnableReuse = false;
        mDLViewCache.evictAll();
        mEnableReuse = true;
    }

    /**
     * The branches are tested in the order shown, so a style with several kinds set takes the
     * first one. A style with none of the six kinds yields null.
     */
    private CacheKey generateCacheKey(LayoutStyle style) {
        CacheKey key = new CacheKey();
        if (style.hasImageStyle()) {

        } else if (style.hasTextStyle()) {

        } else if (style.hasFrameStyle()) {

        } else if (style.hasCountDownStyle()) {

        } else if (style.hasMarqueeStyle()) {

        } else if (style.hasSlideImageStyle()) {

        } else {
            return null;
        }
        return key;
    }

    private class CacheKey {

    }
}
