package com.velrono.android.basicarc.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs small jobs (file and preference work) off the main thread, on a few low-priority threads.
 */
public class BackgroundWorker {

    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "velrono-bg-" + mCount.incrementAndGet());
            t.setPriority(Thread.MIN_PRIORITY);
            t.setDaemon(true);
            return t;
        }
    });

    public static void runBackground(final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable t) {
                    VelronoLog.printException(t);
                }
            }
        });
    }
}
