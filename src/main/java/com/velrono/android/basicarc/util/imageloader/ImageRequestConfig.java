package com.velrono.android.basicarc.util.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.velrono.android.basicarc.util.imageloader.implement.IDataSourceInterceptor;
import com.velrono.android.basicarc.util.loader.IEasyImageFactory;

/**
 * How one image is to be loaded and shown: size, scale type, sources allowed, placeholder,
 * priority, rounding. Setters return the config so calls chain.
 */
public class ImageRequestConfig {

    public enum Priority {
        LOW, NORMAL, HIGH
    }

    private int mReqWidth = Integer.MAX_VALUE;
    private int mReqHeight = Integer.MAX_VALUE;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_XY;
    private Bitmap.Config mBitmapConfig = Bitmap.Config.ARGB_8888;
    private boolean mCanGetFromMemory = true;
    private boolean mCanGetFromDisk = true;
    private boolean mCanGetFromRemote = true;
    private boolean mRequestByteData;
    private boolean mCanDecodeInBitmap = true;
    private boolean mFindFromResource;
    private String mResourcePrefix;
    private int mDefaultImageResId;
    private int mErrorImageResId;
    private Priority mPriority = Priority.NORMAL;
    private int mRenderType;
    private float mRadius;
    private IDataSourceInterceptor mDataSourceInterceptor;

    public static ImageRequestConfig deFaultConfig() {
        return new ImageRequestConfig();
    }

    /** The data source rule of a list's image factory (its handler decides). */
    public static IDataSourceInterceptor convert(IEasyImageFactory factory) {
        return factory == null ? null : factory.createImageHandler();
    }

    public int getReqWidth() {
        return mReqWidth;
    }

    public ImageRequestConfig setReqWidth(int reqWidth) {
        mReqWidth = reqWidth > 0 ? reqWidth : Integer.MAX_VALUE;
        return this;
    }

    public int getReqHeight() {
        return mReqHeight;
    }

    public ImageRequestConfig setReqHeight(int reqHeight) {
        mReqHeight = reqHeight > 0 ? reqHeight : Integer.MAX_VALUE;
        return this;
    }

    public ImageView.ScaleType getScaleType() {
        return mScaleType;
    }

    public ImageRequestConfig setScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType == null ? ImageView.ScaleType.FIT_XY : scaleType;
        return this;
    }

    public Bitmap.Config getBitmapConfig() {
        return mBitmapConfig;
    }

    public ImageRequestConfig setBitmapConfig(Bitmap.Config bitmapConfig) {
        mBitmapConfig = bitmapConfig;
        return this;
    }

    public boolean isCanGetFromMemory() {
        return mCanGetFromMemory;
    }

    public boolean isCanGetFromDisk() {
        return mCanGetFromDisk;
    }

    /** Remote loads are off while the data source rule allows the caches only. */
    public boolean isCanGetFromRemote() {
        return mCanGetFromRemote && (mDataSourceInterceptor == null
                || mDataSourceInterceptor.getDataSourceStrategy() != IDataSourceInterceptor.STRATEGY_CACHE_ONLY);
    }

    public ImageRequestConfig setCanGetFromRemote(boolean canGetFromRemote) {
        mCanGetFromRemote = canGetFromRemote;
        return this;
    }

    public boolean isRequestByteData() {
        return mRequestByteData;
    }

    public ImageRequestConfig setRequestByteData(boolean requestByteData) {
        mRequestByteData = requestByteData;
        return this;
    }

    public boolean isCanDecodeInBitmap() {
        return mCanDecodeInBitmap;
    }

    public ImageRequestConfig setCanDecodeInBitmap(boolean canDecodeInBitmap) {
        mCanDecodeInBitmap = canDecodeInBitmap;
        return this;
    }

    public boolean isFindFromResource() {
        return mFindFromResource;
    }

    public String getResourcePrefix() {
        return mResourcePrefix;
    }

    public int getDefaultImageResId() {
        return mDefaultImageResId;
    }

    public ImageRequestConfig setDefaultImageResId(int defaultImageResId) {
        mDefaultImageResId = defaultImageResId;
        return this;
    }

    public int getErrorImageResId() {
        return mErrorImageResId;
    }

    public ImageRequestConfig setErrorImageResId(int errorImageResId) {
        mErrorImageResId = errorImageResId;
        return this;
    }

    public Priority getPriority() {
        return mPriority;
    }

    public ImageRequestConfig setPriority(Priority priority) {
        mPriority = priority == null ? Priority.NORMAL : priority;
        return this;
    }

    /** 0 plain, 1 rounded corners of getRadius(). */
    public int getRenderType() {
        return mRenderType;
    }

    public ImageRequestConfig setRenderType(int renderType) {
        mRenderType = renderType;
        return this;
    }

    public float getRadius() {
        return mRadius;
    }

    public ImageRequestConfig setRadius(float radius) {
        mRadius = radius;
        return this;
    }

    public ImageRequestConfig setDataSourceStrategy(IDataSourceInterceptor interceptor) {
        mDataSourceInterceptor = interceptor;
        return this;
    }
}
