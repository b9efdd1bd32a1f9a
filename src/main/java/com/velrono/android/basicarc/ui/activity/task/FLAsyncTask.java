package com.velrono.android.basicarc.ui.activity.task;

import android.os.AsyncTask;

/**
 * AsyncTask without parameters or progress. execute2 runs it on the shared thread pool, so
 * several screens' tasks do not queue behind each other on the serial executor.
 */
public abstract class FLAsyncTask<Result> extends AsyncTask<Void, Void, Result> {

    public AsyncTask<Void, Void, Result> execute2() {
        return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs the task on the serial executor, after every task started this way before it.
     */
    public AsyncTask<Void, Void, Result> executeOnSequence() {
        return executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
}
