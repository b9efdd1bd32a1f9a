/*
 * Looks up image files in a disk cache on a fixed pool of five background threads, with queued
 * reads ordered by request priority. addRequest first checks whether the key is on disk. If it is
 * not, it tries to fill the cache from an app drawable named after the key, and fails the request
 * at once when that is impossible. Reads then run as RequestFutureTask jobs whose completion calls
 * the subclass hooks onSuccess or onFail, and saveData queues writes on the same executor.
 * Submissions and removals lock on the executor so that queuing and cancelling do not interleave.
 */
package com.velrono.android.basicarc.util.imageloader;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.basicarc.util.imageloader.cache.FileDataWrapper;
import com.velrono.android.basicarc.util.imageloader.cache.ImageDiskCache;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;
import com.velrono.android.basicarc.util.imageloader.model.Request;
import com.velrono.android.basicarc.util.imageloader.model.RequestFutureTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 处理磁盘缓存查找的类
 * 使用单独的线程池来处理，读和写都交由本类处理，其他请求无法直接修改磁盘缓存
 *
 */
public abstract class DiskCacheWorker {

    private static final int DEFAULT_CACHE_THREAD_POOL_SIZE = 5;
    private Context mApplicationContext;

    /**
     * Records resource lookups by disk cache key. Only misses are stored, as -1, so a key whose
     * drawable was not found skips getIdentifier on later requests.
     */
    private ConcurrentHashMap<String, Integer> mCache = new ConcurrentHashMap<>();

    private final ImageDiskCache mDiskCache;

    private ThreadPoolExecutor mCacheExecutor;

    /**
     * Holding the application context rather than the caller's keeps no Activity reachable from
     * this worker.
     */
    public DiskCacheWorker(Context context) {
        mApplicationContext = context.getApplicationContext();
        mDiskCache = ImageDiskCache.getInstance(context);
        // 本线程池按请求优先级处理
        mCacheExecutor = new ThreadPoolExecutor(DEFAULT_CACHE_THREAD_POOL_SIZE,
                DEFAULT_CACHE_THREAD_POOL_SIZE, 0, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(
                        64,
                        new Comparator<Runnable>() {
                            @Override
                            public int compare(Runnable o1, Runnable o2) {
                                // Only two request tasks are ordered, by Request.compareTo. Any
                                // other runnable, such as a write from saveData, compares equal to
                                // everything, so priority does not fix its place among reads.
                                if (o1 instanceof RequestFutureTask && o2 instanceof RequestFutureTask) {
                                    return ((RequestFutureTask) o1).getRequest().compareTo(((RequestFutureTask) o2).getRequest());
                                }
                                return 0;
                            }
                        }
                ));
    }

    /**
     * shutdown lets already queued reads and writes run, but later execute calls from addRequest
     * or saveData are rejected by the executor.
     */
    public void stop() {
        mCacheExecutor.shutdown();
    }

    /**
     * 添加一个图片请求，等待磁盘缓存返回
     *
     * @param request 请求句柄
     */
    public void addRequest(final Request<?> request) {
        // A key absent from disk is served only if a matching drawable can be copied into the
        // cache first; otherwise the request fails without reaching the executor.
        if (!isInDiskCache(request.getDiskCacheKey())) {
            boolean result = copyFileFromRawResource(request);
            if (!result) {
                onFail(request, new ImageError(ImageError.Type.DISK_ERROR));
                return;
            }
        }
        request.addMarker("add-to-disk-cache-executor");
        Callable<FileDataWrapper> callable = new Callable<FileDataWrapper>() {
            @Override
            public FileDataWrapper call() {
                // Lowers the worker thread's priority so disk reads yield to the UI thread.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                request.addMarker("disk-cache-worker-call");
                return mDiskCache.getFile(request.getDiskCacheKey());
            }
        };
        RequestFutureTask<FileDataWrapper> task = new RequestFutureTask<FileDataWrapper>(callable, request) {
            @Override
            protected void done() {
                super.done();
                FileDataWrapper result = null;
                try {
                    result = get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                // A null file wrapper, or an interrupted or failed read that leaves result null,
                // is reported as DISK_ERROR.
                if (result == null) {
                    onFail(request, new ImageError(ImageError.Type.DISK_ERROR));
                } else {
                    try {
                        onSuccess(request, result);
                    } finally {
                        // The wrapper is destroyed as soon as onSuccess returns, so an
                        // implementation must finish with it inside that call and keep no
                        // reference.
                        result.destroy();
                    }
                }
            }

            @Override
            public boolean onRequestCancel() {
                boolean cancel = false;
                synchronized (mCacheExecutor) {
                    // remove succeeds only while the task still waits in the queue. Once a thread
                    // has started it, this returns false and the read completes normally through
                    // done.
                    cancel = mCacheExecutor.remove(this);
                }
                if (cancel) {
                    request.addMarker("disk-cache-executor-canceled");
                    onFail(request, new ImageError(ImageError.Type.CANCEL_ERROR));
                }
                return cancel;
            }
        };

        // Locking the executor here pairs with the lock in onRequestCancel, so a remove never runs
        // during a concurrent execute.
        synchronized (mCacheExecutor) {
            mCacheExecutor.execute(task);
        }
    }

    /**
     * Fills the disk cache from a drawable named prefix plus disk cache key. For example, key
     * "abc" with no configured prefix looks up drawable "default_drawable_abc". Returns false for
     * a missing config, disabled resource lookup, unknown name or read error.
     */
    private boolean copyFileFromRawResource(Request<?> request) {
        ImageRequestConfig requestConfig = request.getRequestConfig();
        if (requestConfig == null || !requestConfig.isFindFromResource()) {
            return false;
        }

        String prefix = TextUtils.isEmpty(requestConfig.getResourcePrefix()) ?
                "default_drawable_" : requestConfig.getResourcePrefix();

        Integer id = mCache.get(request.getDiskCacheKey());

        // 优化查找速度：已确认不存在的资源(-1)不再查找
        if (id == null) {
            String name = prefix + request.getDiskCacheKey();
            id = mApplicationContext.getResources().getIdentifier(name, "drawable", mApplicationContext.getPackageName());
        }

        // getIdentifier returns 0 for an unknown name and a cached miss is -1, so both cases fall
        // through to recording the miss below.
        if (id != null && id > 0) {
            InputStream in = null;
            ByteArrayOutputStream out = null;
            byte[] filedata;
            try {
                in = mApplicationContext.getResources().openRawResource(id);
                out = new ByteArrayOutputStream();
                int len;
                byte[] buffer = new byte[1024 * 16];
                while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
                filedata = out.toByteArray();
                // The whole resource is buffered in memory and handed to the disk cache on the
                // calling thread, before any read task is queued.
                mDiskCache.put(request.getDiskCacheKey(), filedata);
            } catch (Exception e) {
                // A read failure returns false without recording a miss, so the same resource is
                // tried again on the next request.
                return false;
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        mCache.put(request.getDiskCacheKey(), -1);
        return false;
    }

    /**
     * Returns false rather than throwing when the disk cache instance is null.
     */
    public boolean isInDiskCache(String key) {
        return mDiskCache != null && mDiskCache.isExist(key);
    }

    /**
     * Writes run on the same executor as reads and compare equal to them in the priority queue.
     */
    public void saveData(final String key, final byte[] data) {
        synchronized (mCacheExecutor) {
            mCacheExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mDiskCache.put(key, data);
                }
            });
        }
    }

    /**
     * onFail may run on the thread calling addRequest or the one cancelling a queued task, as well
     * as on a pool thread; onSuccess runs on the pool thread that finished the read.
     */
    abstract void onFail(final Request<?> request, final ImageError error);

    /**
     * 磁盘缓存读取完成
     */
    abstract void onSuccess(final Request<?> request, FileDataWrapper result);
}
