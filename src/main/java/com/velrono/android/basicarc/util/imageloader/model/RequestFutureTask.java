package com.velrono.android.basicarc.util.imageloader.model;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A queued step of a request (disk read, download); the pool orders these by their request.
 */
public class RequestFutureTask<T> extends FutureTask<T> {

    private final Request<?> mRequest;

    public RequestFutureTask(Callable<T> callable, Request<?> request) {
        super(callable);
        mRequest = request;
    }

    public Request getRequest() {
        return mRequest;
    }

    /** Takes the step off its queue if it has not run yet; true if it was taken off. */
    public boolean onRequestCancel() {
        return cancel(false);
    }
}
