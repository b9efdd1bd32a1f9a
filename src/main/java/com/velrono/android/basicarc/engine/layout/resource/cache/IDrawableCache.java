/*
 * Contract for a key-to-drawable cache that adds put, get and two forms of removal, by key or by
 * drawable, to ICache.
 */
package com.velrono.android.basicarc.engine.layout.resource.cache;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

public interface IDrawableCache extends ICache {

    public void putDrawable(String key, Drawable drawable);
    @Nullable
    public Drawable getDrawable(String key);
    @Nullable
    public Drawable removeDrawable(String key);
    public void removeDrawable(Drawable drawable);
}
