package com.velrono.android.module.model;

import java.util.concurrent.CountDownLatch;

/**
 * Loads the cached data. With a latch set, the latch is released once the cache load is done, so
 * a RemoteDataWorker sharing it starts after the cached result was handed on.
 */
public abstract class LocalDataWorker implements Runnable {

    private CountDownLatch mCountDownLatch;

    public void setCountDownLatch(CountDownLatch countDownLatch) {
        mCountDownLatch = countDownLatch;
    }

    @Override
    public void run() {
        try {
            loadCacheData();
        } finally {
            if (mCountDownLatch != null) {
                mCountDownLatch.countDown();
            }
        }
    }

    protected abstract void loadCacheData();
}
