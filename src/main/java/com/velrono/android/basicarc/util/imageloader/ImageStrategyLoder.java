/*
 * Shows an image strategy in an ImageView: it loads the primary URL and then, when an update URL
 * is set, loads that over it. A view tag under TAG_STRATEGY_LOAD_KEY is the shared state. While
 * loading it holds the strategy object, so callbacks from an older request see a different tag and
 * return early. After a final success it holds the ImageJob, so a later call for the same URL
 * reuses its decoded data. On a final failure the tag is cleared. Control goes from
 * disPlayImageAndUpdate to a cache check, then loadImage, then doUpdate or displaySuccessEnd.
 */
package com.velrono.android.basicarc.util.imageloader;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;
import com.velrono.android.lib.R;

import javax.annotation.Nonnull;

/**
 *  策略请求ImageView
 *
 */
public class ImageStrategyLoder {


    private static final int TAG_STRATEGY_LOAD_KEY = R.id.tag_image_strategy_load;

    /**
     * Reuses finished data and shows it with fromLocal true when the view's tag already holds a
     * completed job for this strategy, and otherwise starts a load; updatedListener is called only
     * after an update URL succeeds.
     */
    public static final void disPlayImageAndUpdate(Context context,
                                                   ImageView imageView,
                                                   ImageStrategyGenerator.ImageStrategy imageStrategy,
                                                   ImageRequestConfig imageRequestConfig,
                                                   OnUpdatedListener updatedListener) {
        ImageData imageData = getImageDataWithTag(imageView, imageStrategy);
        if (imageData != null) {
            imageData.displayContent(imageView, imageRequestConfig, true);
        } else {
            loadImage(context, imageView, imageStrategy, imageRequestConfig, updatedListener);
        }

    }

    private static void loadImage(Context context,
                                  final ImageView imageView,
                                  final ImageStrategyGenerator.ImageStrategy imageStrategy,
                                  final ImageRequestConfig config,
                                  final OnUpdatedListener onUpdatedListener) {
        ImageUtil.with(context).loadImage(imageStrategy.getUrl(), config, new ImageListener() {

            @Override
            public void onStart(ImageJob imageJob) {
                // The tag is set at start, so a newer request on the same view replaces it and
                // makes this request's later callbacks stale.
                imageView.setTag(TAG_STRATEGY_LOAD_KEY, imageStrategy);
                // A placeholder is shown only for a resource id above zero.
                if (config != null && config.getDefaultImageResId() > 0) {
                    imageView.setImageResource(config.getDefaultImageResId());
                }
            }


            @Override
            public void onSuccess(final ImageData imageData, final ImageJob imageJob, boolean fromLocal) {
                Object tag = imageView.getTag(TAG_STRATEGY_LOAD_KEY);
                // Identity, not equality: only the exact strategy object that started this load
                // may draw.
                if (tag != imageStrategy) {
                    return;
                }
                imageData.displayContent(imageView, config, fromLocal);

                // 有更新地址时继续加载更新图
                if (!TextUtils.isEmpty(imageStrategy.getUpdateUrl())) {

                    // Placeholder id 0 means the update request shows no placeholder, so the
                    // primary image stays visible until the update arrives.
                    ImageRequestConfig updateRequestConfig = config.setDefaultImageResId(0).setRenderType(0);
                    doUpdate(imageView, imageStrategy, updateRequestConfig, context, imageStrategy.getUpdateUrl(), onUpdatedListener);

                } else {
                    // Storing the job lets getImageDataWithTag reuse it on the next call.
                    displaySuccessEnd(imageView, imageJob);
                }

            }

            @Override
            public void onError(ImageError imageError, ImageJob imageJob) {

                Object tag = imageView.getTag(TAG_STRATEGY_LOAD_KEY);
                if (tag == imageStrategy) {
                    // If the primary load fails, the update URL is still tried unless the error is
                    // a cancellation; a cancellation, or a strategy with no update URL, ends with
                    // the tag cleared.
                    if (!TextUtils.isEmpty(imageStrategy.getUpdateUrl()) && imageError.type != ImageError.Type.CANCEL_ERROR) {
                        ImageRequestConfig updateRequestConfig = config.setDefaultImageResId(0).setRenderType(0);
                        doUpdate(imageView, imageStrategy, updateRequestConfig, context, imageStrategy.getUpdateUrl(), onUpdatedListener);
                    } else {
                        clearTag(imageView);
                    }
                }

            }
        });
    }

    private static void doUpdate(
            final ImageView imageView,
            final ImageStrategyGenerator.ImageStrategy imageStrategy,
            final ImageRequestConfig config,
            Context context,
            @Nonnull final String updateUrl,
            final OnUpdatedListener onUpdatedListener) {

        // No onStart work is needed because the tag still holds the strategy set by the primary
        // load.
        ImageUtil.with(context).loadImage(updateUrl, config, new ImageListener() {
            @Override
            public void onStart(ImageJob imageJob) {

            }

            @Override
            public void onSuccess(final ImageData imageData, final ImageJob imageJob, boolean fromLocal) {
                Object tag = imageView.getTag(TAG_STRATEGY_LOAD_KEY);
                if (tag != imageStrategy) {
                    return;
                }
                imageData.displayContent(imageView, config, fromLocal);
                // The listener runs before the tag switches from the strategy to the job.
                if (onUpdatedListener != null) {
                    onUpdatedListener.onOnUpdated();
                }
                displaySuccessEnd(imageView, imageJob);

            }

            @Override
            public void onError(ImageError imageError, ImageJob imageJob) {

                final Object tag = imageView.getTag(TAG_STRATEGY_LOAD_KEY);
                if (tag != imageStrategy) {
                    return;
                }
                // The primary image, if it was shown, stays; only the tag is cleared, so the next
                // call loads again.
                clearTag(imageView);
            }
        });
    }

    private static ImageData getImageDataWithTag(ImageView imageView, ImageStrategyGenerator.ImageStrategy imageStrategy) {
        if (imageView == null || imageStrategy == null) {
            return null;
        }
        String imageStrategyUrl;
        // The URL to match is the update URL when present, because that load's job is the one
        // stored by displaySuccessEnd. Example: with url A and update U, the stored job's URL is
        // U, so a later call with the same strategy matches U and reuses its data.
        if (TextUtils.isEmpty(imageStrategy.getUpdateUrl())) {
            imageStrategyUrl = imageStrategy.getUrl();
        } else {
            imageStrategyUrl = imageStrategy.getUpdateUrl();
        }

        if (TextUtils.isEmpty(imageStrategyUrl)) {
            return null;
        }
        Object object = imageView.getTag(TAG_STRATEGY_LOAD_KEY);
        // While a load is in progress the tag is the strategy, not an ImageJob, so this returns
        // null and a fresh load starts.
        if (object instanceof ImageJob) {
            ImageJob imageJob = (ImageJob) object;
            ImageData imageData = imageJob.getImageData();
            String imageJobUrl = imageJob.getUrl();
            if (imageStrategyUrl.equals(imageJobUrl) && imageData != null) {
                return imageData;
            }
        }
        return null;
    }


    private static void displaySuccessEnd(ImageView imageView, ImageJob imageJob) {
        imageView.setTag(TAG_STRATEGY_LOAD_KEY, imageJob);
    }


    /**
     * A null view is ignored.
     */
    public static void clearTag(ImageView imageView) {
        if (imageView != null) {
            imageView.setTag(TAG_STRATEGY_LOAD_KEY, null);
        }
    }


    public interface OnUpdatedListener {
        void onOnUpdated();
    }
}
