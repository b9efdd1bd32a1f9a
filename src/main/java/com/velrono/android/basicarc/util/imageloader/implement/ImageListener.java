package com.velrono.android.basicarc.util.imageloader.implement;

import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;

/**
 * Hears how one image load goes. Called on the main thread.
 */
public abstract class ImageListener implements ImageJob.StateListener {

    public abstract void onStart(ImageJob job);

    public abstract void onSuccess(ImageData data, ImageJob job, boolean fromCache);

    /** A failed load; listeners that show nothing on failure need not override it. */
    public void onError(ImageError error, ImageJob job) {
    }

    @Override
    public final void onSuccess(ImageJob job, ImageData data, boolean fromCache) {
        onSuccess(data, job, fromCache);
    }

    @Override
    public final void onFail(ImageJob job, ImageError error) {
        onError(error, job);
    }
}
