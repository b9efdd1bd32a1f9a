package com.velrono.widget.apng;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The one background thread that decodes APNG frames for all drawables, in order.
 */
final class ApngRenderingExecutor {

    private static final ApngRenderingExecutor sInstance = new ApngRenderingExecutor();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "apng-render");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ApngRenderingExecutor() {
    }

    static ApngRenderingExecutor getInstance() {
        return sInstance;
    }

    void execute(Runnable task) {
        mExecutor.execute(task);
    }
}
