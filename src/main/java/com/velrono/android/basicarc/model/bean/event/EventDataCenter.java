package com.velrono.android.basicarc.model.bean.event;

import android.util.SparseArray;

/**
 * Holds event data until the receiver takes it: the poster gets a new key, stores the data under
 * it and posts an event that carries the key.
 */
public class EventDataCenter {

    private static final EventDataCenter INSTANCE = new EventDataCenter();

    private final SparseArray<BaseEventData> mData = new SparseArray<>();
    private int mNextKey;

    public static EventDataCenter getInstance() {
        return INSTANCE;
    }

    public synchronized int getKey() {
        return ++mNextKey;
    }

    public synchronized void addData(int key, BaseEventData data) {
        mData.put(key, data);
    }

    public synchronized BaseEventData getData(int key) {
        return mData.get(key);
    }

    public synchronized void removeData(int key) {
        mData.remove(key);
    }
}
