package com.velrono.android.base.general.system;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands objects between screens in memory, where a Bundle can't carry them: save gives a key
 * (a token, or the caller's own), retrieve takes the object back once.
 */
public class DataCenter {

    private static final String TOKEN_PREFIX = "dc_";
    private static final DataCenter sInstance = new DataCenter();

    private final Map<String, Object> mData = new HashMap<>();
    private final AtomicLong mNextToken = new AtomicLong();

    private DataCenter() {
    }

    public static DataCenter getInstance() {
        return sInstance;
    }

    /** Stores the object under a new token and returns the token. */
    public String save(Object data) {
        String key = TOKEN_PREFIX + mNextToken.incrementAndGet() + "_" + System.currentTimeMillis();
        save(key, data);
        return key;
    }

    /** Stores the object under the given key, replacing what was there. */
    public void save(String key, Object data) {
        synchronized (mData) {
            mData.put(key, data);
        }
    }

    /** Takes the object stored under the key out of the store; null if none. */
    public Object retrieve(String key) {
        if (key == null) {
            return null;
        }
        synchronized (mData) {
            return mData.remove(key);
        }
    }
}
