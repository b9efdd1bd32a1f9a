package com.velrono.android.module.cache;

import com.velrono.android.application.VelronoApplication;

/**
 * Drops cache entries that expired before a given time.
 */
public final class CacheCleaner {

    private CacheCleaner() {
    }

    /**
     * @param time seconds; entries whose expiry lies before it are deleted
     */
    public static void clearBeforeExpiredTime(long time) {
        try {
            CacheDbHelper.getInstance(VelronoApplication.instance).getWritableDatabase().delete(CacheDbHelper.TABLE,
                    CacheDbHelper.COL_EXPIRE + " < ?", new String[]{String.valueOf(time)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
