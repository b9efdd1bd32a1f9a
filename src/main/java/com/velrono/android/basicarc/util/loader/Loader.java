package com.velrono.android.basicarc.util.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.velrono.android.basicarc.util.VelronoConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One load of an image (its Property): from the memory cache, the files kept on disk, or the
 * network, on the loader's threads. Listeners hear on the main thread.
 */
public class Loader {

    /** Hears one image load (data is the default image on start). */
    public interface IDisplayImgEvent {
        void loadStart(String key, ImageData imageData);

        void loadFinish(String key, ImageData imageData);

        void loadFail(String key, ImageData imageData);
    }

    /** Hears one image load with plain results. */
    public interface ILoaderEvent<S, F, E> {
        void loadStart(String key, S result);

        void loadFinish(String key, F result);

        void loadFail(String key, E result);
    }

    private static final LruCache<String, ImageData> sMemoryCache =
            new LruCache<String, ImageData>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                // size of each bitmap as first counted, so that a removal takes away what was added
                private final Map<android.graphics.Bitmap, Integer> mSizes = new WeakHashMap<android.graphics.Bitmap, Integer>();

                @Override
                protected int sizeOf(String key, ImageData value) {
                    Object d = value.getData();
                    if (!(d instanceof android.graphics.Bitmap)) {
                        return 1;
                    }
                    android.graphics.Bitmap b = (android.graphics.Bitmap) d;
                    Integer size = mSizes.get(b);
                    if (size == null) {
                        size = Math.max(1, b.getByteCount());
                        mSizes.put(b, size);
                    }
                    return size;
                }
            };

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final Context mContext;
    private final Property mProperty;
    private final boolean mNeedSave;
    private boolean mCanGetFromMemory = true;
    private boolean mCanGetFromDisk = true;
    private boolean mCanGetFromRemote = true;

    /** needSave: the downloaded file is kept for ever (its expiry is not applied). */
    public Loader(Context context, Property property, boolean needSave) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mProperty = property;
        mNeedSave = needSave;
    }

    public boolean isCanGetFromDisk() {
        return mCanGetFromDisk;
    }

    public void setCanGetFromDisk(boolean canGetFromDisk) {
        mCanGetFromDisk = canGetFromDisk;
    }

    public boolean isCanGetFromRemote() {
        return mCanGetFromRemote;
    }

    public void setCanGetFromRemote(boolean canGetFromRemote) {
        mCanGetFromRemote = canGetFromRemote;
    }

    public void setCanGetFromMemory(boolean canGetFromMemory) {
        mCanGetFromMemory = canGetFromMemory;
    }

    public ImageData getDataFromMemoryCache(String key) {
        if (key == null) {
            return null;
        }
        ImageData data = sMemoryCache.get(key);
        if (data != null && !data.isValidObj()) {
            sMemoryCache.remove(key);
            return null;
        }
        return data;
    }

    public void saveCache(String key, ImageData data) {
        if (key != null && data != null && data.isValidObj()) {
            sMemoryCache.put(key, data);
        }
    }

    private File dir() {
        String name = mProperty == null || TextUtils.isEmpty(mProperty.dir) ? VelronoConfig.VELRONO_CACHE_NAME : mProperty.dir;
        File dir = new File(mContext.getCacheDir(), TextUtils.isEmpty(name) ? "images" : name.replace('/', '_'));
        dir.mkdirs();
        return dir;
    }

    private File file(String key) {
        return new File(dir(), LoaderUtil.fileName(key));
    }

    /** The kept file of key, or null when there is none (or it has expired). */
    public File getDataFromHardDiskCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        File f = file(key);
        if (!f.isFile() || f.length() == 0) {
            return null;
        }
        long expiringIn = mProperty == null ? -1 : mProperty.expiringIn;
        if (!mNeedSave && expiringIn > 0 && System.currentTimeMillis() - f.lastModified() > expiringIn * 1000) {
            f.delete();
            return null;
        }
        return f;
    }

    /** Keeps downloaded bytes of key on disk. */
    public void saveFile(String key, byte[] bytes) {
        if (TextUtils.isEmpty(key) || bytes == null) {
            return;
        }
        File tmp = new File(dir(), LoaderUtil.fileName(key) + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write(bytes);
            out.close();
            out = null;
            tmp.renameTo(file(key));
        } catch (IOException e) {
            tmp.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void deleteFile(String key) {
        if (!TextUtils.isEmpty(key)) {
            file(key).delete();
            sMemoryCache.remove(key);
        }
    }

    public void clearMemory() {
        sMemoryCache.evictAll();
    }

    public void clearAllCache() {
        clearMemory();
        File[] files = dir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** Starts the load on the loader's threads (joining one of the same key still to run). */
    public void loadDataPending() {
        if (mProperty == null) {
            return;
        }
        final IDisplayImgEvent target = mProperty.iLoaderEvent;
        final String key = mProperty.key;
        if (mCanGetFromMemory) {
            final ImageData cached = getDataFromMemoryCache(key);
            if (cached != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) {
                            target.loadFinish(key, cached);
                        }
                    }
                });
                return;
            }
        }
        IDisplayImgEvent onMain = new IDisplayImgEvent() {
            @Override
            public void loadStart(final String k, final ImageData d) {
                // a load from the network starts with no data (ThreadPoolTask): nothing to hand on
                if (d == null) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) {
                            target.loadStart(k, d);
                        }
                    }
                });
            }

            @Override
            public void loadFinish(final String k, final ImageData d) {
                saveCache(k, d);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) {
                            target.loadFinish(k, d);
                        }
                    }
                });
            }

            @Override
            public void loadFail(final String k, final ImageData d) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) {
                            target.loadFail(k, d);
                        }
                    }
                });
            }
        };
        ThreadPoolTask task = new ThreadPoolTask(mProperty, onMain, this);
        task.setPriority(mProperty.isThreadPriorityNotDefine() ? ThreadPoolTask.PRIORITY_NORMAL : mProperty.getThreadPriority());
        ThreadPoolManager.getInstance().addTask(key, task, onMain);
    }

    private static void post(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sMainHandler.post(r);
        }
    }
}
