package com.velrono.android.base.network.okserver.download;

import com.velrono.android.base.network.okgo.model.Progress;

import java.io.File;

/**
 * Hears a download task, on the main thread. The tag names the listener within its task.
 */
public abstract class DownloadListener {

    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(File file, Progress progress);

    public abstract void onRemove(Progress progress);
}
