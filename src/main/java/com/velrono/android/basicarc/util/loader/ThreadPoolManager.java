package com.velrono.android.basicarc.util.loader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the loader's tasks on a few threads, most urgent first. A load of a key already waiting or
 * running is joined (its listener added) rather than started twice.
 */
public class ThreadPoolManager {

    private static final int THREADS = 4;

    private static ThreadPoolManager sInstance;

    private ThreadPoolExecutor mExecutor;
    private final Map<String, ThreadPoolTask> mTasks = new HashMap<String, ThreadPoolTask>();

    public static synchronized ThreadPoolManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadPoolManager();
        }
        return sInstance;
    }

    private ThreadPoolExecutor executor() {
        if (mExecutor == null || mExecutor.isShutdown()) {
            mExecutor = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<Runnable>());
            mExecutor.allowCoreThreadTimeOut(true);
        }
        return mExecutor;
    }

    /** Runs the task of key, or adds its listener to the same key's task still to finish. */
    public synchronized void addTask(String key, ThreadPoolTask task, Loader.IDisplayImgEvent listener) {
        Iterator<Map.Entry<String, ThreadPoolTask>> it = mTasks.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().isFinishing()) {
                it.remove();
            }
        }
        ThreadPoolTask running = key == null ? null : mTasks.get(key);
        if (running != null && running.isNotStarting()) {
            running.registerEventListener(listener);
            return;
        }
        if (key != null) {
            mTasks.put(key, task);
        }
        executor().execute(task);
    }

    /** Stops the threads; waiting loads are dropped. The next task starts new threads. */
    public synchronized void shutDown() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
        mTasks.clear();
    }
}
