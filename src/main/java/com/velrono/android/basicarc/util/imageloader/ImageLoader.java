/*
 * Single entry point that serves images to main-thread callers, first from an in-memory cache and
 * otherwise by dispatching one ImageRequest per request key. Identical in-flight loads are merged
 * into that one request. Each caller gets its own ImageJob, attached as a child of the shared
 * request. On completion, the request's entry leaves the in-flight map and bitmap results enter
 * the memory cache. Helpers check or edit the disk cache by a hashed URL key.
 */
package com.velrono.android.basicarc.util.imageloader;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.velrono.android.basicarc.util.imageloader.bitmap_recycle.BitmapPool;
import com.velrono.android.basicarc.util.imageloader.bitmap_recycle.LruBitmapPool;
import com.velrono.android.basicarc.util.imageloader.cache.ImageDiskCache;
import com.velrono.android.basicarc.util.imageloader.cache.MemoryCache;
import com.velrono.android.basicarc.util.imageloader.cache.MemorySizeCalculator;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;
import com.velrono.android.basicarc.util.imageloader.model.ImageRequest;
import com.velrono.android.basicarc.util.imageloader.model.Request;
import com.velrono.android.basicarc.util.imageloader.model.Response;

import java.util.HashMap;
import java.util.Map;

public class ImageLoader {

    public static final String TAG = "velrono_image";

    private static ImageLoader mInstance = null;

    /**
     * Entries are added in loadImageData and removed by the request's completion listener, so all
     * jobs with the same key share one load.
     */
    private final Map<String, ImageRequest> mFightingRequestsMap = new HashMap<>();

    private RequestDispatcher mRequestDispatcher;

    private BitmapPool mBitmapPool;

    private MemoryCache mMemoryCache;


    /**
     * One calculator, built with a 0.0625 factor, sizes both the bitmap pool and the memory cache,
     * and the memory cache is given the pool. The dispatcher starts right away.
     */
    private ImageLoader(Context context) {

        MemorySizeCalculator memorySizeCalculator = MemorySizeCalculator.build(context, 0.0625f);

        mBitmapPool = new LruBitmapPool(memorySizeCalculator.getBitmapPoolSize());

        mMemoryCache = new MemoryCache(memorySizeCalculator.getMemoryCacheSize(), mBitmapPool);

        mRequestDispatcher = new RequestDispatcher(context);
        mRequestDispatcher.start();
    }

    /**
     * Lazily creates the instance with the first context passed; later contexts are ignored until
     * stop clears it.
     */
    public static ImageLoader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ImageLoader(context);
        }
        return mInstance;
    }

    /**
     * After stop, the next getInstance builds a fresh loader with new caches and a new dispatcher.
     */
    public void stop() {
        mRequestDispatcher.stop();
        mInstance = null;
    }

    public void loadImageData(final String url, ImageRequestConfig requestConfig, ImageJob.StateListener listener) {

        Log.d(TAG, "loadImageData url = " + url);
        // The job is created and started before any validation, so the listener sees onStart even
        // for an empty URL, which then fails with type NONE.
        throwIfNotOnMainThread();

        ImageJob job = new ImageJob(url);
        job.setStateListener(listener);
        job.start();

        if (TextUtils.isEmpty(url)) {
            job.fail(new ImageError(ImageError.Type.NONE));
            return;
        }

        if (requestConfig == null) {
            requestConfig = new ImageRequestConfig();
        }

        // The memory key leaves out the disk and remote flags, while the request key includes
        // them. Configs that differ only in those flags therefore share cached results but not
        // in-flight requests.
        final String memoryKey = getMemoryCacheKey(url, requestConfig);
        final String requestKey = getRequestCacheKey(url, requestConfig);

        if (requestConfig.isCanGetFromMemory()) {
            final ImageData data = mMemoryCache.get(memoryKey);
            if (data != null) {
                Log.d(TAG, "git it from memory suc");
                job.success(Response.success(data), true);
                return;
            }
        }

        // A matching key means an identical load is already running, so the job just joins it as a
        // child.
        if (mFightingRequestsMap.containsKey(requestKey)) {
            mFightingRequestsMap.get(requestKey).addChildTask(job);
        } else {

            final ImageRequest request = new ImageRequest(url, requestConfig, mBitmapPool);

            mFightingRequestsMap.put(requestKey, request);
            request.addChildTask(job);

            setRequestListener(request, requestKey, memoryKey);

            mRequestDispatcher.add(request);

        }
    }

    /**
     * Only BITMAP-type results enter the memory cache; a failed request only leaves the in-flight
     * map.
     */
    public void setRequestListener(final ImageRequest request, final String requestKey, final String memoryKey) {
        request.setListener(new ImageRequest.Listener() {
            @Override
            public void onComplete(boolean isSuc, Response<ImageData> response) {
                mFightingRequestsMap.remove(requestKey);
                if (isSuc && response.result.getType() == ImageData.Type.BITMAP) {
                    mMemoryCache.put(memoryKey, response.result);
                }
            }
        });
    }

    /**
     * Example: url "a.png", 100x100, scale ordinal 0, byte data off gives "#W100#H100#S0a.png#B0".
     * The URL comes before "#B", and the capacity hint only sizes the builder.
     */
    public String getMemoryCacheKey(String url, ImageRequestConfig config) {
        return new StringBuilder(url.length() + 12).append("#W").append(config.getReqWidth()).append("#H").append(config.getReqHeight())
                .append("#S").append(config.getScaleType().ordinal()).append(url).append("#B").append(config.isRequestByteData() ? "1" : "0").toString();
    }

    /**
     * With both flags true, the same inputs give "#W100#H100#S0#Dtrue#Rtrue" followed by the URL
     * and "#B0".
     */
    private String getRequestCacheKey(String url, ImageRequestConfig config) {
        return new StringBuilder(url.length() + 12).append("#W").append(config.getReqWidth()).append("#H").append(config.getReqHeight())
                .append("#S").append(config.getScaleType().ordinal()).append("#D").append(config.isCanGetFromDisk())
                .append("#R").append(config.isCanGetFromRemote()).append(url).append("#B").append(config.isRequestByteData() ? "1" : "0").toString();
    }

    private void throwIfNotOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be from the main thread.");
        }
    }

    /**
     * Memory is checked with a key built from the config, or the default config when it is null.
     * Disk is checked by URL alone, so a disk hit says nothing about size or scale.
     */
    public boolean isInCache(Context context, String imageUrl, ImageRequestConfig config) {

        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }

        if (config == null) {
            config = ImageRequestConfig.deFaultConfig();
        }

        String memoryKey = getMemoryCacheKey(imageUrl, config);

        // 1、 check memory
        boolean isInCache = mMemoryCache.contains(memoryKey);

        if (!isInCache) {
            //2 、check disk
            isInCache = ImageDiskCache.getInstance(context).isExist(Request.hashKeyForDisk(imageUrl));
        }

        return isInCache;
    }

    /**
     * The existence check means clearFile is called only for a key that has a file.
     */
    public void removeImageFromDiskCache(Context ctx, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        String key = Request.hashKeyForDisk(imageUrl);

        if (ImageDiskCache.getInstance(ctx).isExist(key)) {
            ImageDiskCache.getInstance(ctx).clearFile(key);
        }
    }

    /**
     * Stored under the same hashed URL key that isInCache and removeImageFromDiskCache use, and
     * marked for a worker thread.
     */
    @WorkerThread
    public void saveDataInDiskCache(@NonNull Context ctx,@NonNull String imageUrl,@NonNull byte[] data){
        ImageDiskCache.getInstance(ctx).put(Request.hashKeyForDisk(imageUrl),data);
    }

}
