package com.velrono.android.basicarc.anchor;

import android.os.Handler;
import android.os.Looper;

import com.velrono.android.basicarc.anchor.interfaces.IHandlerPoster;

/**
 * Runs posted work on the main thread after the current message (so after the layout pass in
 * progress).
 */
public class HandlerPostExecutor {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void post(final IHandlerPoster poster) {
        if (poster == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                poster.postRun();
            }
        });
    }
}
