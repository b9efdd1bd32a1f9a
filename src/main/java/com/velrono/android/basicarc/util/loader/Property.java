package com.velrono.android.basicarc.util.loader;

import android.graphics.Bitmap;

/**
 * What to load and how: the key (url), its disk folder and life, the expected MD5, the size and
 * decoding kind, the default image, the listeners and the thread priority.
 */
public class Property {

    /** Corners to round on the decoded bitmap. */
    public static class CornerRounded {
        public int radius;
        /** 0: all four corners (as VelronoImageHandler's round types). */
        public int roundType;

        public CornerRounded(int radius, int roundType) {
            this.radius = radius;
            this.roundType = roundType;
        }
    }

    private static final int PRIORITY_NOT_DEFINED = ThreadPoolTask.PRIORITY_NOT_DEFINED;

    public String key;
    /** Folder (under the cache folder) the downloaded file is kept in. */
    public String dir;
    /** Seconds a kept file stays valid; -1 for ever. */
    public long expiringIn = -1;
    public String md5;
    public int width;
    public int height;
    /**
     * How to decode: 1 as is, 2 full colour at most screen size, 3 opaque (RGB_565) at most screen
     * size, 4 scaled to width x height.
     */
    public int bitmapType = 3;
    public Bitmap defaultData;
    public CornerRounded cornerRounded;
    public Loader.IDisplayImgEvent iLoaderEvent;
    public Loader.ILoaderEvent<Bitmap, Bitmap, Bitmap> iLoaderEventOuter;

    private int mThreadPriority = PRIORITY_NOT_DEFINED;

    public boolean isThreadPriorityNotDefine() {
        return mThreadPriority == PRIORITY_NOT_DEFINED;
    }

    public void setThreadPriority(int priority) {
        mThreadPriority = priority;
    }

    public int getThreadPriority() {
        return mThreadPriority;
    }
}
