package com.velrono.android.basicarc.util.imageloader;

import android.content.Context;

import com.velrono.android.basicarc.util.imageloader.cache.FileDataWrapper;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;
import com.velrono.android.basicarc.util.imageloader.model.ImageRequest;
import com.velrono.android.basicarc.util.imageloader.model.Request;
import com.velrono.android.basicarc.util.imageloader.model.RequestFutureTask;
import com.velrono.android.basicarc.util.imageloader.model.Response;

import java.util.concurrent.Callable;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs image requests: from the disk cache (or a bundled resource) when there, else downloaded
 * (and kept on disk), then decoded; results go back on the main thread.
 */
public class RequestDispatcher {

    private static final int NETWORK_THREADS = 4;

    private final Context mContext;
    private final ExecutorDelivery mDelivery = new ExecutorDelivery();
    private final ImageNetWork mNetWork = new ImageNetWork();
    private DiskCacheWorker mDiskWorker;
    private ThreadPoolExecutor mNetworkExecutor;

    public RequestDispatcher(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized void start() {
        if (mNetworkExecutor != null) {
            return;
        }
        mDiskWorker = new DiskCacheWorker(mContext) {
            @Override
            void onFail(Request<?> request, ImageError error) {
                ImageRequest r = (ImageRequest) request;
                // not on disk and no bundled copy: fetch it, if allowed
                if (error.type == ImageError.Type.DISK_ERROR && r.getRequestConfig().isCanGetFromRemote()) {
                    fetch(r);
                } else {
                    mDelivery.postError(request, error);
                }
            }

            @Override
            void onSuccess(Request<?> request, FileDataWrapper result) {
                ImageData data = ImageDecoder.decodeFromFile(result, (ImageRequest) request);
                deliver((ImageRequest) request, data);
            }
        };
        mNetworkExecutor = new ThreadPoolExecutor(NETWORK_THREADS, NETWORK_THREADS, 0, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(64, new java.util.Comparator<Runnable>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public int compare(Runnable o1, Runnable o2) {
                        if (o1 instanceof RequestFutureTask && o2 instanceof RequestFutureTask) {
                            return ((RequestFutureTask) o1).getRequest().compareTo(((RequestFutureTask) o2).getRequest());
                        }
                        return 0;
                    }
                }));
    }

    public synchronized void stop() {
        if (mDiskWorker != null) {
            mDiskWorker.stop();
        }
        if (mNetworkExecutor != null) {
            mNetworkExecutor.shutdownNow();
        }
        mNetworkExecutor = null;
    }

    public void add(ImageRequest request) {
        request.addMarker("add-to-dispatcher");
        ImageRequestConfig config = request.getRequestConfig();
        boolean onDisk = config.isCanGetFromDisk() && mDiskWorker.isInDiskCache(request.getDiskCacheKey());
        if (onDisk || config.isFindFromResource()) {
            mDiskWorker.addRequest(request);
        } else if (config.isCanGetFromRemote()) {
            fetch(request);
        } else {
            mDelivery.postError(request, new ImageError(ImageError.Type.NONE));
        }
    }

    private void fetch(final ImageRequest request) {
        request.addMarker("add-to-network");
        RequestFutureTask<byte[]> task = new RequestFutureTask<byte[]>(new Callable<byte[]>() {
            @Override
            public byte[] call() {
                if (request.isCanceled()) {
                    return null;
                }
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                byte[] data = mNetWork.perform(request.getUrl());
                request.addMarker(data == null ? "network-fail" : "network-suc");
                if (data == null) {
                    mDelivery.postError(request, new ImageError(ImageError.Type.NETWORK_ERROR));
                    return null;
                }
                if (request.getRequestConfig().isCanGetFromDisk()) {
                    mDiskWorker.saveData(request.getDiskCacheKey(), data);
                }
                deliver(request, ImageDecoder.decodeFromBytes(data, request));
                return data;
            }
        }, request) {
            @Override
            public boolean onRequestCancel() {
                boolean removed;
                synchronized (RequestDispatcher.this) {
                    removed = mNetworkExecutor != null && mNetworkExecutor.remove(this);
                }
                if (removed) {
                    request.addMarker("network-canceled");
                    mDelivery.postError(request, new ImageError(ImageError.Type.CANCEL_ERROR));
                }
                return removed;
            }
        };
        request.setCurrentTask(task);
        ThreadPoolExecutor executor;
        synchronized (this) {
            executor = mNetworkExecutor;
        }
        if (executor == null) {
            mDelivery.postError(request, new ImageError(ImageError.Type.CANCEL_ERROR));
            return;
        }
        executor.execute(task);
    }

    private void deliver(ImageRequest request, ImageData data) {
        if (data == null || data.isEmpty()) {
            mDelivery.postError(request, new ImageError(ImageError.Type.DECODE_ERROR));
        } else {
            mDelivery.postResponse(request, Response.success(data));
        }
    }
}
