/*
 * Hands request results to their callbacks on the main thread. Callers already on the main thread
 * are served at once. Others add a runnable to a shared pending list and, if no drain message is
 * queued, send one to a main-looper Handler, which drains the list in batches. Each delivery calls
 * success or fail depending on whether the response carries an error.
 */
package com.velrono.android.basicarc.util.imageloader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velrono.android.basicarc.util.imageloader.model.ImageError;
import com.velrono.android.basicarc.util.imageloader.model.Request;
import com.velrono.android.basicarc.util.imageloader.model.Response;

import java.util.ArrayList;

/**
 * 执行回调的类，确保主线程回调的及时性
 *
 */
public class ExecutorDelivery {

    private static final int MSG_EXEC_PENDING_RESPONSE = 1;

    private ArrayList<ResponseDeliveryRunnable> mPendingResponses = new ArrayList<>();

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_EXEC_PENDING_RESPONSE) {
                excutePendingResponses();
            }
        }
    };

    /**
     * Copies and clears the list under the lock, then runs the copy outside it, so callbacks that
     * post again do not block. The loop repeats until the list is empty, so posts made during a
     * batch run in the same message.
     */
    private void excutePendingResponses() {
        while (true) {
            final ResponseDeliveryRunnable[] toRun;

            synchronized (mPendingResponses) {
                int count = mPendingResponses.size();
                if (count <= 0) {
                    break;
                }
                toRun = new ResponseDeliveryRunnable[count];
                mPendingResponses.toArray(toRun);
                mPendingResponses.clear();
            }
            for (ResponseDeliveryRunnable task : toRun) {
                task.run();
            }
        }
    }

    public void postResponse(Request<?> request, Response<?> response) {
        request.addMarker("post-response");
        post(new ResponseDeliveryRunnable(request, response));
    }

    public void postError(Request<?> request, ImageError error) {
        request.addMarker("post-error");
        Response<?> response = Response.error(error);
        post(new ResponseDeliveryRunnable(request, response));
    }

    private void post(ResponseDeliveryRunnable task) {
        // Main-thread posts run immediately and can overtake responses still waiting in the
        // pending list.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            synchronized (mPendingResponses) {
                mPendingResponses.add(task);
                // Checking hasMessages under the lock keeps at most one drain message queued,
                // however many background posts arrive.
                if (!mHandler.hasMessages(MSG_EXEC_PENDING_RESPONSE)) {
                    mHandler.sendEmptyMessage(MSG_EXEC_PENDING_RESPONSE);
                }
            }
        }
    }

    private class ResponseDeliveryRunnable implements Runnable {
        private final Request mRequest;
        private final Response mResponse;

        public ResponseDeliveryRunnable(Request request, Response response) {
            mRequest = request;
            mResponse = response;
        }

        @Override
        public void run() {
            if (mResponse.error == null) {
                mRequest.success(mResponse);
            } else {
                mRequest.fail(mResponse.error);
            }
        }
    }
}
