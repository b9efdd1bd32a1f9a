/*
 * Tracks one caller's interest in an image: a state that moves from idle to started to completed,
 * plus a state listener and a cancel listener attached from outside. start reports onStart, and
 * success or fail reports the outcome and then drops the state listener. clear either cancels a
 * job that is still started or releases a bitmap held by a completed one.
 */
package com.velrono.android.basicarc.util.imageloader;

import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;
import com.velrono.android.basicarc.util.imageloader.model.Response;

import javax.annotation.Nonnull;

public class ImageJob {

    private static final int STATE_IDLE = 1;

    private static final int STATE_START = 2;

    private static final int STATE_COMPLETED = 3;

    private static final int STATE_CANCELED = 4;

    private int state = STATE_IDLE;

    private String url;

    private CancelListener cancelListener;

    private StateListener stateListener;

    private ImageData imageData;

    public ImageJob(@Nonnull String url) {
        this.url = url;
    }

    public void start() {
        state = STATE_START;
        if (stateListener != null) {
            stateListener.onStart(this);
        }
    }

    protected ImageData getImageData() {
        return imageData;
    }

    /**
     * The bitmap is acquired only when a listener receives it. The listener is then nulled, so a
     * repeated call notifies no one.
     */
    public void success(Response<ImageData> response, boolean fromCache) {
        state = STATE_COMPLETED;
        this.imageData = response.result;
        cancelListener = null;
        if (stateListener != null) {
            if (imageData instanceof BitmapData) {
                ((BitmapData) imageData).acquire();
            }
            stateListener.onSuccess(this, imageData, fromCache);
            stateListener = null;
        }
    }

    /**
     * Unlike success, fail stores no data and keeps the cancel listener, so a later clear has
     * nothing to release.
     */
    public void fail(ImageError error) {
        state = STATE_COMPLETED;
        if (stateListener != null) {
            stateListener.onFail(this, error);
            stateListener = null;
        }
    }

    /**
     * An idle job is left untouched.
     */
    protected void clear() {
        switch (state) {
            case STATE_START:
                cancel();
                break;
            case STATE_COMPLETED:

                if (imageData instanceof BitmapData) {
                    ((BitmapData) imageData).release();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The state listener is dropped first, so a result that arrives after cancellation reaches no
     * callback.
     */
    private void cancel() {
        stateListener = null;
        if (cancelListener != null) {
            cancelListener.onCancel();
            cancelListener = null;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public interface CancelListener {
        public void onCancel();
    }

    public interface StateListener {
        public void onStart(ImageJob job);

        public void onSuccess(ImageJob job, ImageData data, boolean fromCache);

        public void onFail(ImageJob job, ImageError error);
    }
}
