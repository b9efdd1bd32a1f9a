/*
 * Keeps one listener registry per Context and passes a multi-window mode change on to each
 * listener registered in it. Contexts and listener keys are held in WeakHashMaps. An entry goes
 * away once its Context or key is no longer reachable, without an explicit unregister.
 */
package com.velrono.android.uicomponent.multiwindow;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class MultiWindowChangeManager {

    private static WeakHashMap<Context, MultiWindowChangeManager> sInstanceMap = new WeakHashMap<>();

    private WeakHashMap<Object, OnMultiWindowChangeListener> mCache = new WeakHashMap<>();

    public static MultiWindowChangeManager getInstance(Context activity) {
        MultiWindowChangeManager multiWindowChangeManager = sInstanceMap.get(activity);
        if (multiWindowChangeManager == null) {
            // Checks again under the class lock before creating, so callers that both missed the
            // first lookup end up sharing one registry.
            synchronized (MultiWindowChangeManager.class) {
                multiWindowChangeManager = sInstanceMap.get(activity);
                if (multiWindowChangeManager == null) {
                    multiWindowChangeManager = new MultiWindowChangeManager();
                    sInstanceMap.put(activity, multiWindowChangeManager);
                }
            }
        }
        return multiWindowChangeManager;
    }

    private MultiWindowChangeManager() {
    }

    public void register(Object key, OnMultiWindowChangeListener listener) {
        // Null keys or listeners are ignored. Registering the same key again replaces its
        // listener.
        if (listener == null || key == null) {
            return;
        }
        mCache.put(key, listener);
    }

    public void unregister(Object key) {
        mCache.remove(key);
    }

    public void onMultiWindowChange(boolean isInMultiWindowMode) {
        // Walks a copy of the map, so listeners can register or unregister during dispatch without
        // breaking this loop.
        WeakHashMap<Object, OnMultiWindowChangeListener> cache = new WeakHashMap<>(mCache);
        Iterator<Map.Entry<Object, OnMultiWindowChangeListener>> iterator = cache.entrySet().iterator();
        OnMultiWindowChangeListener value;

        while (iterator.hasNext()){
            Map.Entry<Object, OnMultiWindowChangeListener> next = iterator.next();
            if (next == null || next.getKey() == null){
                continue;
            }
            value = next.getValue();
            if (value == null){
                continue;
            }
            // An exception from one listener is swallowed so the remaining listeners are still
            // notified.
            try {
                value.onMultiWindowChange(isInMultiWindowMode);
            }catch (Exception e){
            }
        }
    }
}
