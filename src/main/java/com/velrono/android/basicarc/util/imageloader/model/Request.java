package com.velrono.android.basicarc.util.imageloader.model;

import android.util.Log;

import com.velrono.android.basicarc.util.imageloader.ImageLoader;
import com.velrono.android.basicarc.util.imageloader.ImageRequestConfig;

import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A load of one url. Ordered by priority, then by the order they were made. Markers note the
 * steps it went through (logged when it ends).
 */
public abstract class Request<T> implements Comparable<Request<T>> {

    private static final AtomicInteger sSequence = new AtomicInteger();

    private final String mUrl;
    private final ImageRequestConfig mRequestConfig;
    private final String mDiskCacheKey;
    private final int mSequence = sSequence.incrementAndGet();
    private final StringBuilder mMarkers = new StringBuilder();
    private volatile boolean mCanceled;

    protected Request(String url, ImageRequestConfig config) {
        mUrl = url;
        mRequestConfig = config == null ? new ImageRequestConfig() : config;
        mDiskCacheKey = hashKeyForDisk(url);
    }

    /** The file name an url's data is kept under on disk: the MD5 of the url. */
    public static String hashKeyForDisk(String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] d = md.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(key.hashCode());
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public ImageRequestConfig getRequestConfig() {
        return mRequestConfig;
    }

    public String getDiskCacheKey() {
        return mDiskCacheKey;
    }

    public synchronized void addMarker(String marker) {
        mMarkers.append(marker).append(' ');
    }

    protected synchronized void finishMarkers(String end) {
        Log.d(ImageLoader.TAG, mUrl + " [" + end + "] " + mMarkers);
        mMarkers.setLength(0);
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public abstract void success(Response<T> response);

    public abstract void fail(ImageError error);

    @Override
    public int compareTo(Request<T> other) {
        int p = other.mRequestConfig.getPriority().ordinal() - mRequestConfig.getPriority().ordinal();
        return p != 0 ? p : mSequence - other.mSequence;
    }
}
