package cn.zenbedex.android.core.device;

import android.content.Context;

/**
 * Stores the cached profile id in the settings and on external storage.
 */
class IdSaveTask implements Runnable {

    private final ProfileCache mCache;
    private final Context mContext;

    IdSaveTask(ProfileCache cache, Context context) {
        mCache = cache;
        mContext = context;
    }

    @Override
    public void run() {
        String id = mCache.cachedId;
        if (id == null) {
            return;
        }
        try {
            ProfileCache.saveToSettings(mContext, id);
            ProfileCache.saveToExternalFile(mContext, id);
        } catch (Exception ignored) {
            // Storage may be missing or full; the id stays cached in memory.
        }
    }
}
