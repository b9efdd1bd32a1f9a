package com.velrono.android.basicarc.util.imageloader.model;

import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.ImageRequestConfig;
import com.velrono.android.basicarc.util.imageloader.bitmap_recycle.BitmapPool;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageDataCloneable;

import java.util.ArrayList;
import java.util.List;

/**
 * One fetch of an image shared by every job (caller) that asked for the same url and config.
 * When all jobs cancel, the fetch is cancelled too.
 */
public class ImageRequest extends Request<ImageData> {

    public interface Listener {
        void onComplete(boolean isSuc, Response<ImageData> response);
    }

    private final BitmapPool mBitmapPool;
    private final List<ImageJob> mJobs = new ArrayList<ImageJob>();
    private Listener mListener;
    private RequestFutureTask<?> mCurrentTask;

    public ImageRequest(String url, ImageRequestConfig config, BitmapPool bitmapPool) {
        super(url, config);
        mBitmapPool = bitmapPool;
    }

    public BitmapPool getBitmapPool() {
        return mBitmapPool;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** The queued step now working for this request, taken off its queue if all jobs cancel. */
    public synchronized void setCurrentTask(RequestFutureTask<?> task) {
        mCurrentTask = task;
    }

    public void addChildTask(final ImageJob job) {
        synchronized (this) {
            mJobs.add(job);
        }
        job.setCancelListener(new ImageJob.CancelListener() {
            @Override
            public void onCancel() {
                boolean none;
                RequestFutureTask<?> task;
                synchronized (ImageRequest.this) {
                    mJobs.remove(job);
                    none = mJobs.isEmpty();
                    task = mCurrentTask;
                }
                if (none) {
                    cancel();
                    if (task != null) {
                        task.onRequestCancel();
                    }
                }
            }
        });
    }

    private synchronized List<ImageJob> takeJobs() {
        List<ImageJob> jobs = new ArrayList<ImageJob>(mJobs);
        mJobs.clear();
        return jobs;
    }

    @Override
    public void success(Response<ImageData> response) {
        finishMarkers("success");
        if (mListener != null) {
            mListener.onComplete(true, response);
        }
        boolean first = true;
        for (ImageJob job : takeJobs()) {
            ImageData data = response.result;
            // each further job showing an animation gets its own copy
            if (!first && data instanceof ImageDataCloneable) {
                data = ((ImageDataCloneable) data).cloneSelf();
            }
            first = false;
            job.success(data == response.result ? response : Response.success(data), false);
        }
    }

    @Override
    public void fail(ImageError error) {
        finishMarkers("fail " + error.type);
        if (mListener != null) {
            mListener.onComplete(false, Response.<ImageData>error(error));
        }
        for (ImageJob job : takeJobs()) {
            job.fail(error);
        }
    }
}
