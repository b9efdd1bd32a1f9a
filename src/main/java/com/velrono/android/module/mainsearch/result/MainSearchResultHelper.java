package com.velrono.android.module.mainsearch.result;

import com.velrono.android.base.general.system.DataCenter;
import com.velrono.android.module.mainsearch.result.bean.MainSearchPreloadResultBean;

/**
 * Hands a preloaded result to the result page: too large for an intent, it is kept in memory
 * under a key that the intent carries, and is taken out once.
 */
public class MainSearchResultHelper {

    private MainSearchResultHelper() {
    }

    /** Keeps the result; returns its key. */
    public static String put(MainSearchPreloadResultBean result) {
        return DataCenter.getInstance().save(result);
    }

    /** Takes the result kept under the key; null when there is none (or it was taken). */
    public static MainSearchPreloadResultBean remove(String key) {
        Object result = DataCenter.getInstance().retrieve(key);
        return result instanceof MainSearchPreloadResultBean ? (MainSearchPreloadResultBean) result : null;
    }
}
