package com.velrono.android.base.network.okgo.model;

import java.io.Serializable;

/**
 * The state of one download: where it goes, how far it got, and how it ended.
 */
public class Progress implements Serializable {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String fileName;
    public String filePath;
    /** Bytes of the whole file, -1 while unknown. */
    public long totalSize = -1;
    public long currentSize;
    /** Share done, 0 to 1. */
    public float fraction;
    public int status = NONE;
    /** Why the download failed (status ERROR). */
    public Throwable exception;

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", status=" + status + ", " + currentSize + "/" + totalSize
                + ", filePath=" + filePath + "}";
    }
}
