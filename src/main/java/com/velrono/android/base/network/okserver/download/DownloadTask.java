package com.velrono.android.base.network.okserver.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.velrono.android.base.network.okgo.exception.HttpException;
import com.velrono.android.base.network.okgo.exception.OkGoException;
import com.velrono.android.base.network.okgo.exception.StorageException;
import com.velrono.android.base.network.okgo.model.Progress;
import com.velrono.android.base.network.okgo.request.GetRequest;
import com.velrono.android.base.network.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One file download. It resumes a partly written file (HTTP Range) unless restarted, reports to
 * its listeners on the main thread, and keeps its progress saved once save() was called.
 */
public class DownloadTask implements Runnable {

    private static final long PROGRESS_INTERVAL_MS = 300;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public final Progress progress;

    private final Map<Object, DownloadListener> mListeners = Collections.synchronizedMap(new LinkedHashMap<Object, DownloadListener>());
    private GetRequest mRequest;
    private boolean mSaved;
    private volatile boolean mCancelled;
    private volatile int mRunId;
    private volatile Call mCall;
    private Future<?> mFuture;

    public DownloadTask(String tag, GetRequest request, String folder) {
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = folder;
        progress.status = Progress.NONE;
        mRequest = request;
    }

    /** A task restored from saved progress. */
    public DownloadTask(Progress restored) {
        progress = restored;
        mRequest = new GetRequest(restored.url);
        mSaved = true;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    /** Keeps this task's progress across restarts of the app. */
    public DownloadTask save() {
        mSaved = true;
        persist();
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) {
            mListeners.put(listener.tag, listener);
        }
        return this;
    }

    public void unRegister(Object tag) {
        mListeners.remove(tag);
    }

    /** Starts (or goes on with) the download, unless it is already waiting or running. */
    public synchronized void start() {
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            return;
        }
        mCancelled = false;
        mRunId++;
        progress.status = Progress.WAITING;
        progress.exception = null;
        persist();
        mFuture = OkDownload.getInstance().execute(this);
    }

    /** Throws away what was downloaded and downloads again from the start. */
    public synchronized void restart() {
        stop();
        deleteFile();
        progress.currentSize = 0;
        progress.totalSize = -1;
        progress.fraction = 0;
        progress.status = Progress.NONE;
        start();
    }

    public synchronized void pause() {
        stop();
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            progress.status = Progress.PAUSE;
            persist();
        }
    }

    /** Stops the task and forgets it; the file is deleted too if asked. */
    public void remove(boolean isDeleteFile) {
        synchronized (this) {
            stop();
            if (isDeleteFile) {
                deleteFile();
            }
            OkDownload.getInstance().removeTask(progress.tag);
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners()) {
                    listener.onRemove(progress);
                }
                mListeners.clear();
            }
        });
    }

    @Override
    public void run() {
        final int runId = mRunId;
        if (isCancelled(runId)) {
            return;
        }
        if (TextUtils.isEmpty(progress.url)) {
            fail(new OkGoException("download url is empty"));
            return;
        }
        if (TextUtils.isEmpty(progress.fileName)) {
            String name = android.net.Uri.parse(progress.url).getLastPathSegment();
            progress.fileName = TextUtils.isEmpty(name) ? String.valueOf(progress.url.hashCode()) : name;
        }
        File folder = new File(progress.folder != null ? progress.folder : OkDownload.getInstance().getFolder());
        if (!folder.isDirectory() && !folder.mkdirs()) {
            fail(new StorageException("can't create folder " + folder));
            return;
        }
        File file = new File(folder, progress.fileName);
        progress.filePath = file.getAbsolutePath();
        long start = file.exists() && file.length() == progress.currentSize ? progress.currentSize : 0;
        progress.currentSize = start;
        progress.status = Progress.LOADING;
        persist();
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners()) {
                    listener.onStart(progress);
                }
            }
        });

        Map<String, String> headers = new LinkedHashMap<>();
        if (start > 0) {
            headers.put("Range", "bytes=" + start + "-");
        }
        Response response = null;
        try {
            Call call = mRequest.getRawCall(headers);
            mCall = call;
            if (isCancelled(runId)) {
                call.cancel();
            }
            response = call.execute();
            if (!response.isSuccessful()) {
                fail(new HttpException("network error! http response code is " + response.code()));
                return;
            }
            ResponseBody body = response.body();
            if (body == null) {
                fail(new HttpException("response body is null"));
                return;
            }
            boolean append = start > 0 && response.code() == 206;
            if (!append) {
                progress.currentSize = 0;
            }
            long length = body.contentLength();
            progress.totalSize = length >= 0 ? progress.currentSize + length : -1;
            write(body.byteStream(), file, append, runId);
        } catch (IOException e) {
            if (!isCancelled(runId)) {
                fail(e);
            }
            return;
        } finally {
            if (response != null) {
                response.close();
            }
        }
        if (isCancelled(runId)) {
            return;
        }
        progress.fraction = 1f;
        progress.totalSize = progress.currentSize;
        progress.status = Progress.FINISH;
        persist();
        final File done = file;
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners()) {
                    listener.onProgress(progress);
                    listener.onFinish(done, progress);
                }
            }
        });
    }

    private void write(InputStream in, File file, boolean append, int runId) throws IOException {
        FileOutputStream out;
        try {
            out = new FileOutputStream(file, append);
        } catch (IOException e) {
            throw new IOException(new StorageException("can't write " + file));
        }
        try {
            byte[] buf = new byte[8192];
            long lastReport = 0;
            int n;
            while (!isCancelled(runId) && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                progress.currentSize += n;
                if (progress.totalSize > 0) {
                    progress.fraction = progress.currentSize * 1f / progress.totalSize;
                }
                long now = SystemClock.uptimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    persist();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            for (DownloadListener listener : listeners()) {
                                listener.onProgress(progress);
                            }
                        }
                    });
                }
            }
        } finally {
            out.close();
        }
    }

    private void fail(Throwable e) {
        Throwable cause = e.getCause() instanceof StorageException ? e.getCause() : e;
        progress.status = Progress.ERROR;
        progress.exception = cause;
        persist();
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners()) {
                    listener.onError(progress);
                }
            }
        });
    }

    private void stop() {
        mCancelled = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
        if (mFuture != null) {
            mFuture.cancel(false);
        }
    }

    private boolean isCancelled(int runId) {
        return mCancelled || runId != mRunId;
    }

    private void deleteFile() {
        if (progress.filePath != null) {
            new File(progress.filePath).delete();
        } else if (progress.folder != null && progress.fileName != null) {
            new File(progress.folder, progress.fileName).delete();
        }
    }

    private void persist() {
        if (mSaved) {
            OkDownload.getInstance().save(progress);
        }
    }

    private List<DownloadListener> listeners() {
        synchronized (mListeners) {
            return new ArrayList<>(mListeners.values());
        }
    }

    private static void post(Runnable runnable) {
        sMainHandler.post(runnable);
    }

}
