package com.velrono.android.basicarc.ui.activity.task;

import android.content.Context;

import com.velrono.android.basicarc.network.http.HttpException;

/**
 * Network task base: getContent runs on a worker thread; onTaskBegin, then onSuccess or
 * onAnyError, then onTaskFinished run on the main thread. A task cancelled with cancelAndClean
 * reports nothing more.
 */
public abstract class FLGenericTask<T> extends FLAsyncTask<T> {

    /** Error code passed to onAnyError when getContent failed without an HTTP status. */
    public static final int ERROR_UNKNOWN = -1;

    protected Context ctx;

    private int mErrorCode;
    private String mErrorMsg;
    private boolean mFailed;
    private boolean mCleaned;
    private FLWorkerCleaner mCleaner;

    public FLGenericTask(Context ctx) {
        this.ctx = ctx;
    }

    protected abstract T getContent() throws HttpException;

    protected void onSuccess(T result) {
    }

    protected void onAnyError(int errorCode, String errorMsg) {
    }

    /**
     * Also told of every failure, after onAnyError, for logging it: url is that of the last
     * request the task started through its cleaner, or null.
     */
    protected void onAnyErrorWithLog(int errorCode, String errorMsg, String url) {
    }

    protected void onTaskBegin() {
    }

    protected void onTaskFinished() {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onTaskBegin();
    }

    @Override
    protected T doInBackground(Void... params) {
        try {
            return getContent();
        } catch (HttpException e) {
            fail(e.getStatusCode(), e.getMessage());
        } catch (Exception e) {
            fail(ERROR_UNKNOWN, e.getMessage());
        }
        return null;
    }

    private void fail(int code, String msg) {
        mFailed = true;
        mErrorCode = code;
        mErrorMsg = msg;
    }

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        if (mCleaned) {
            return;
        }
        if (mFailed) {
            onAnyError(mErrorCode, mErrorMsg);
            FLWorkerCleaner cleaner;
            synchronized (this) {
                cleaner = mCleaner;
            }
            onAnyErrorWithLog(mErrorCode, mErrorMsg, cleaner == null ? null : cleaner.getLastUrl());
        } else {
            onSuccess(result);
        }
        onTaskFinished();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (!mCleaned) {
            onTaskFinished();
        }
    }

    /**
     * The cleaner the task's requests register with; cancelAndClean aborts them.
     */
    public synchronized FLWorkerCleaner getCleaner() {
        if (mCleaner == null) {
            mCleaner = new FLWorkerCleaner();
            if (mCleaned) {
                mCleaner.clean();
            }
        }
        return mCleaner;
    }

    /**
     * Cancels the task, aborts its running requests and drops its context, so no callback runs
     * afterwards.
     */
    public void cancelAndClean() {
        synchronized (this) {
            mCleaned = true;
            if (mCleaner != null) {
                mCleaner.clean();
            }
        }
        cancel(true);
        ctx = null;
    }
}
