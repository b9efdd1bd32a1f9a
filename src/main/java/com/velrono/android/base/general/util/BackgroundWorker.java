package com.velrono.android.base.general.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs small jobs (saving caches, reading files) off the main thread, on a shared pool of
 * background threads.
 */
public class BackgroundWorker {

    private static final AtomicInteger sCount = new AtomicInteger();
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "background-worker-" + sCount.incrementAndGet());
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }
    });

    private BackgroundWorker() {
    }

    public static void runBackground(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
