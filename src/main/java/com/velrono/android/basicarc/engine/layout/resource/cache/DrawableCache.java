/*
 * Maps string keys to drawables in a plain HashMap, with lookup and removal either by key or by
 * drawable identity.
 */
package com.velrono.android.basicarc.engine.layout.resource.cache;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/*
 * Drawable缓存：按key缓存展现资源对象。
 */
public class DrawableCache implements IDrawableCache {

    private HashMap<String, Drawable> mCache = new HashMap<String, Drawable>();

    @Override
    public void putDrawable(String key, Drawable drawable) {
        // Null keys and null drawables are dropped silently, and a repeated key replaces the
        // earlier drawable.
        if (key != null && drawable != null) {
            mCache.put(key, drawable);
        }
    }

    @Override
    @NonNull
    public Drawable getDrawable(String key) {
        return mCache.get(key);
    }

    @Override
    public Drawable removeDrawable(String key) {
        return mCache.remove(key);
    }

    /**
     * 清除缓存中第一个指向该Drawable的条目。
     */
    @Override
    public void removeDrawable(Drawable drawable) {
        Iterator<Map.Entry<String, Drawable>> entries = mCache.entrySet().iterator();
        String drawableKey = null;
        while(entries.hasNext()) {
            Map.Entry<String, Drawable> entry = entries.next();
            // Compares by reference, not equals. When several keys hold the same drawable, which
            // one is found depends on HashMap iteration order.
            if (entry.getValue() == drawable) {
                drawableKey = entry.getKey();
                break;
            }
        }

        // Removal waits until after the loop, since removing from the map while its iterator is
        // live would throw ConcurrentModificationException on the next step.
        if (drawableKey != null) {
            removeDrawable(drawableKey);
        }
    }

    @Override
    public void clearAll() {
        mCache.clear();
    }
}
