/*
 * Routes data between data-fetching tasks. Observers register under a task key plus a data key,
 * and updateGlobalData calls each non-null observer registered under that same pair with the new
 * value and the two strings saved when it registered. All map and list access happens under mLock,
 * and the single shared instance is created eagerly and handed out by getInstance.
 */
package com.velrono.android.base.webview.webmirror;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 全局数据相关的管理类，主要用来处理各个数据抓取任务之间的通信。
 */
public class WebMirrorGlobalDataManager {

    private static final String TAG = "WebMirrorGlobalDataManager";

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static WebMirrorGlobalDataManager sInstance = new WebMirrorGlobalDataManager();

    private final Object mLock = new Object();
    private final Map<String, List<ObserverWrapper> > mObserverMap = new HashMap<>();

    public static WebMirrorGlobalDataManager getInstance() {
        return sInstance;
    }

    /**
     * Does nothing when no observer is registered for the pair; lookup uses the same composite key
     * as registerObserver, so both strings must match exactly.
     */
    public void updateGlobalData(String taskKey, String key, String data) {
        String observerKey = generateCompositeKey(taskKey, key);
        synchronized (mLock) {
            List<ObserverWrapper> observerList = mObserverMap.get(observerKey);
            if (observerList == null) {
                return;
            }
            // The loop runs over a snapshot because the lock is reentrant: an observer called here
            // may register or unregister on this thread, and changing the live list during the
            // loop would throw ConcurrentModificationException.
            List<ObserverWrapper> observers = new ArrayList<>(observerList);
            for (ObserverWrapper wrapper: observers) {
                if (wrapper == null) {
                    continue;
                }
                WebMirrorGlobalDataObserver observer = wrapper.observer;
                if (observer == null) {
                    continue;
                }
                // The callback and callbackData fields are filled from dataChangeKey and
                // dataChangeCallback in registerObserver, and they are passed here as fromKey and
                // fromCallback. Observers run while mLock is held.
                observer.onDataChanged(taskKey, key, data, wrapper.callback, wrapper.callbackData);
            }
        }
    }

    /**
     * Registering the same observer twice under one pair adds two entries, so it is then notified
     * twice for each update.
     */
    public void registerObserver(String taskKey, String key, String dataChangeKey, String dataChangeCallback, WebMirrorGlobalDataObserver observer) {
        if (observer == null) {
            return;
        }
        String observerKey = generateCompositeKey(taskKey, key);
        ObserverWrapper val = new ObserverWrapper(taskKey, key, dataChangeKey, dataChangeCallback, observer);
        synchronized (mLock) {
            List<ObserverWrapper> observerList = mObserverMap.get(observerKey);
            if (observerList == null) {
                observerList = new ArrayList<>();
                mObserverMap.put(observerKey, observerList);
            }
            observerList.add(val);
        }
    }

    public void unregisterObserver(WebMirrorGlobalDataObserver observer) {
        if (observer == null) {
            return;
        }
        synchronized (mLock) {
            Iterator<List<ObserverWrapper> > it = mObserverMap.values().iterator();
            while(it.hasNext()) {
                List<ObserverWrapper> observerList = it.next();
                if (observerList == null) {
                    continue;
                }
                // Walking backwards keeps the indexes of entries not yet visited valid after
                // remove(i). Matching is by identity, every entry of the observer under every key
                // is removed, and lists that become empty stay in the map.
                for (int i = observerList.size() - 1; i >= 0; i--) {
                    ObserverWrapper wrapper = observerList.get(i);
                    if (wrapper == null) {
                        continue;
                    }
                    if (wrapper.observer == observer) {
                        observerList.remove(i);
                    }
                }
            }
        }
    }

    public interface WebMirrorGlobalDataObserver {
        /**
         * 当被观察的数据发生变化时会回调此方法。
         */
        void onDataChanged(String taskKey, String key, String value, String fromKey, String fromCallback);
    }

    /**
     * For taskKey "a" and key "b" the map key is "a_b".
     */
    private String generateCompositeKey(String taskKey, String key) {
        return taskKey + "_" + key;
    }

    private static class ObserverWrapper {
        String taskKey;
        String key;
        String callback;
        String callbackData;
        WebMirrorGlobalDataObserver observer;

        ObserverWrapper(String taskKey, String key, String callback, String callbackData, WebMirrorGlobalDataObserver observer) {
            this.taskKey = taskKey;
            this.key = key;
            this.callback = callback;
            this.callbackData = callbackData;
            this.observer = observer;
        }
    }
}
