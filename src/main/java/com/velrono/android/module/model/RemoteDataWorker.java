package com.velrono.android.module.model;

import java.util.concurrent.CountDownLatch;

/**
 * Starts the remote load. With a latch set, it waits until the LocalDataWorker sharing the latch
 * has loaded the cache, so the cached result is delivered first.
 */
public abstract class RemoteDataWorker implements Runnable {

    private CountDownLatch mCountDownLatch;

    public void setCountDownLatch(CountDownLatch countDownLatch) {
        mCountDownLatch = countDownLatch;
    }

    @Override
    public void run() {
        if (mCountDownLatch != null) {
            try {
                mCountDownLatch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        loadRemoteData();
    }

    protected abstract void loadRemoteData();
}
