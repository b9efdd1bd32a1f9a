/*
 * Runs a data load as a cache (local) part and a remote part, scheduled by a policy constant fixed
 * at construction. start() maps that constant to a strategy. Each strategy lazily builds workers
 * that call the abstract onLoadCacheData and onLoadRemoteData. The workers either run on the
 * calling thread or go to one executor shared by all instances. destory() only removes workers
 * still waiting in that executor's queue.
 */
package com.velrono.android.module.model;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseDataProviderPolicy {

    public static final int ONLY_REMOTE_ASYNC = 1;
    public static final int LOCAL_SYNC_AND_REMOTE_ASYNC = 2;
    /**
     * The constants are distinct powers of two, but start() matches them in a switch. Exactly one
     * value is honoured, never a combination.
     */
    public static final int LOCAL_AND_REMOTE_ASYNC = 4;// 默认按时间返回顺序
    /**
     * 先返回发起请求顺序的数据，再返回时间顺序
     */
    public static final int LOCAL_AND_REMOTE_ASYNC_WITH_ORDER = 8;
    public static final int ONLY_LOCAL_ASYNC = 16;
    private int mPolicy;
    private RemoteDataWorker mRemoteDataWorker;
    private LocalDataWorker mLocalDataWorker;
    protected DataProviderPolicyCallback mCallback;

    protected BaseDataProviderPolicy() {
        // With no argument, the ordered local-and-remote strategy is used.
        this(LOCAL_AND_REMOTE_ASYNC_WITH_ORDER);
    }

    protected BaseDataProviderPolicy(int policy) {
        mPolicy = policy;
    }

    public void start() {
        // Any unknown value falls through to the same ordered strategy the default constructor
        // picks.
        switch (mPolicy) {
            case ONLY_REMOTE_ASYNC:
                obtainRemoteData();
                break;
            case LOCAL_SYNC_AND_REMOTE_ASYNC:
                obtainLocalDataThenRemoteData();
                break;
            case LOCAL_AND_REMOTE_ASYNC:
                obtainLocalDataAndRemoteData();
                break;
            case LOCAL_AND_REMOTE_ASYNC_WITH_ORDER:
                obtainLocalDataAndRemoteDataWithOrder();
                break;
            case ONLY_LOCAL_ASYNC:
                obtainLocalData();
                break;
            default:
                obtainLocalDataAndRemoteDataWithOrder();
                break;
        }
    }

    /**
     * Pool sizing example: with 4 processors the core size is 5 and the maximum is 9. Idle threads
     * above the core count exit after 1 second.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 1;

    /**
     * The queue is bounded to 128 tasks. The pool grows past its core size only once this queue is
     * full. When both the queue and the maximum thread count are full, execute throws
     * RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "Local_And_Remote_Trask#" + mCount.getAndIncrement());
        }
    };

    // 会一直存活在内存
    public static final ThreadPoolExecutor mExecutorService = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

    /**
     * 设置请求回调
     */
    public void setCallback(DataProviderPolicyCallback callback) {
        mCallback = callback;
    }

    public void destory() {
        if (mLocalDataWorker != null) {
            // ThreadPoolExecutor.remove only takes tasks still queued. A worker that is already
            // running keeps going and can still reach the callbacks.
            mExecutorService.remove(mLocalDataWorker);
        }
        if (mRemoteDataWorker != null) {
            mExecutorService.remove(mRemoteDataWorker);
        }
    }

    private void obtainLocalDataAndRemoteData() {
        initLocalDataWorker();
        initRemoteDataWorker();
        mExecutorService.execute(mLocalDataWorker);
        mExecutorService.execute(mRemoteDataWorker);
    }

    private void obtainLocalDataAndRemoteDataWithOrder() {
        initLocalDataWorker();
        initRemoteDataWorker();
        // Both workers share one latch with a count of 1, and both are then submitted to the pool.
        CountDownLatch downLatch = new CountDownLatch(1);
        mLocalDataWorker.setCountDownLatch(downLatch);
        mRemoteDataWorker.setCountDownLatch(downLatch);
        mExecutorService.execute(mLocalDataWorker);
        mExecutorService.execute(mRemoteDataWorker);
    }

    private void obtainLocalDataThenRemoteData() {
        initLocalDataWorker();
        initRemoteDataWorker();
        // Both loads run on the caller's thread, local to completion first and then remote, so
        // start() blocks until both finish.
        mLocalDataWorker.run();
        mRemoteDataWorker.run();
    }

    private void obtainLocalData() {
        initLocalDataWorker();
        mExecutorService.execute(mLocalDataWorker);
    }

    private void obtainRemoteData() {
        initRemoteDataWorker();
        // Remote-only runs synchronously on the calling thread. Local-only, by contrast, is
        // submitted to the pool.
        mRemoteDataWorker.run();
    }

    private void initRemoteDataWorker() {
        // Workers are created once and reused, so calling start() again resubmits the same worker
        // objects.
        if (mRemoteDataWorker == null) {
            mRemoteDataWorker = new RemoteDataWorker() {

                @Override
                protected void loadRemoteData() {
                    onLoadRemoteData();
                }
            };
        }
    }

    private void initLocalDataWorker() {
        if (mLocalDataWorker == null) {
            mLocalDataWorker = new LocalDataWorker() {

                @Override
                protected void loadCacheData() {
                    onLoadCacheData();
                }
            };
        }
    }

    protected abstract void onLoadCacheData();

    protected abstract void onLoadRemoteData();

}
