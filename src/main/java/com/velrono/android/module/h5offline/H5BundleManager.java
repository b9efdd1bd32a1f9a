/*
 * Process-wide owner of one CacheManager, of the version string of the bundle in use (persisted in
 * preferences), and of an enable flag. init parses the index on a background thread; re_init does
 * the same synchronously and records the given version; clear resets the table and version.
 * getCacheFileInfo is the lookup entry point: when the cache is enabled, it resolves a URL to a
 * cached file, parses the stored HTTP header and returns a stream placed at the body.
 */
package com.velrono.android.module.h5offline;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.model.storage.preference.VelronoPreference;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.VelronoFileInputStream;
import com.velrono.android.basicarc.util.VelronoLog;

import java.io.File;

public final class H5BundleManager {
    public final static String OFFLINE_CACHE_FOLDER = "offline_cache";
    private final static String PERFERENCE_KEY_H5BUNDLE_VERSION = "h5version";

    /**
     * mVersion and mEnable are read and written under mLock.
     */
    private String mVersion = "";
    private boolean mEnable = true;
    private final Object mLock = new Object();

    private CacheManager mCacheManager;

    /**
     * The instance is created when the holder class is first loaded, on the first getInstance
     * call, and the JVM runs class initialisation once.
     */
    private static class H5BundleManagerHolder {
        private static H5BundleManager instance = new H5BundleManager();
    }

    public static H5BundleManager getInstance() {
        return H5BundleManagerHolder.instance;
    }

    private H5BundleManager() {
        mCacheManager = new CacheManager();
    }

    private CacheManager getCacheManager() {
        return mCacheManager;
    }

    /**
     * Loads the version from preferences only while the cached value is empty. A non-empty version
     * is cleared and saved as empty if offline_cache/pack_in_use.zip no longer exists, so a
     * missing pack always reports "".
     */
    public String getCurVersion() {
        Context context = getAppContext();
        synchronized (mLock) {
            if (TextUtils.isEmpty(mVersion)) {
                mVersion = VelronoPerference.getString(context, PERFERENCE_KEY_H5BUNDLE_VERSION, "");
            }
            if (!mVersion.isEmpty()) {
                File dir = context.getFilesDir();

                File file = new File(dir, OFFLINE_CACHE_FOLDER + File.separator + "pack_in_use.zip");
                if (null == file || !file.exists()) {
                    mVersion = "";
                    VelronoPreference.saveString(context, PERFERENCE_KEY_H5BUNDLE_VERSION, mVersion);
                }
            }
        }
        return mVersion;
    }

    /**
     * Null is stored as "", and the preference is written only when the value changes.
     */
    private void setCurVersion(String version) {
        Context context = getAppContext();
        if (null == version) {
            version = "";
        }
        synchronized (mLock) {
            if (mVersion == null || !mVersion.equals(version)) {
                VelronoPreference.saveString(context, PERFERENCE_KEY_H5BUNDLE_VERSION, version);
                mVersion = version;
            }
        }
    }

    public void setOfflineCacheEnable(boolean enable) {
        synchronized (mLock) {
            mEnable = enable;
        }
    }

    public boolean isOfflineCacheEnable() {
        synchronized (mLock) {
            return mEnable;
        }
    }

    /**
     * The table is rebuilt only after a successful read; on failure the previous table is left
     * untouched, and callers reset it themselves.
     */
    private Boolean parseIndex() {
        VelronoLog.d("hxdg", "H5BundleManager:parseIndex");
        Context context = getAppContext();
        boolean ret = false;
        ret = mCacheManager.parseIndexFile(context);
        if (ret) {
            mCacheManager.constructIndexHashTable();
        }
        return ret;
    }

    private static Context getAppContext() {
        return VelronoApplication.instance.getApplicationContext();
    }

    /**
     * Runs on the calling thread. Success records the given version; failure empties the table and
     * the version. The cache is re-enabled either way.
     */
    public Boolean re_init(String version) {
        VelronoLog.d("hxdg", "H5BundleManager:re_init");
        boolean ret = false;
        ret = parseIndex();
        if (ret) {
            VelronoLog.d("hxdg", "parseIndex succeed");
            setCurVersion(version);
        } else {
            VelronoLog.d("hxdg", "H5BundleScript invalid index file");
            getCacheManager().reset();
            setCurVersion("");
        }

        setOfflineCacheEnable(true);
        return ret;
    }

    /**
     * Returns as soon as the thread starts, so lookups made before parsing finishes see no table
     * or an older one. Unlike re_init, success does not change the stored version.
     */
    public synchronized void init(Context context) {
        VelronoLog.d("hxdg", "init h5bundle");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ret = parseIndex();
                if (ret) {
                    VelronoLog.d("hxdg", "parseIndex succeed");
                } else {
                    VelronoLog.d("hxdg", "H5BundleScript invalid index file");
                    getCacheManager().reset();
                    setCurVersion("");
                }
                setOfflineCacheEnable(true);
            }
        }).start();
    }

    public void clear() {
        getCacheManager().reset();
        setCurVersion("");
        setOfflineCacheEnable(true);
    }

    /**
     * Any failure while opening, parsing or seeking closes the stream and returns null. On success
     * the open stream passes to the returned CacheFileInfo.
     */
    public static CacheFileInfo getCacheFileInfo(String url) {

        // 离线缓存开启时才查找
        if (getInstance().isOfflineCacheEnable()) {
            Context context = getAppContext();
            File cacheFile = getInstance().getCacheManager().getCacheFile(url, context);
            if (cacheFile != null) {
                VelronoLog.d("hxdg", "cache exist url=" + url);
                VelronoFileInputStream is = null;
                try {
                    is = new VelronoFileInputStream(cacheFile);
                    HttpResponse response = HttpResponse.parse(is);
                    // parse has already consumed up to 1024 bytes, so the channel is moved back to
                    // the body offset it reported.
                    is.getChannel().position(response.getContentStart());
                    return new CacheFileInfo(is, response);
                } catch (Exception e) {
                    if (is != null) {
                        is.closeWithoutException();
                    }
                    VelronoLog.printException(e);
                }
            }
        }

        return null;

    }

}
