package com.velrono.android.basicarc.dlview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.velrono.android.basicarc.engine.layout.drawable.ScaleNinePatchDrawable;
import com.velrono.android.basicarc.engine.layout.image.ImageConfig;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.interfaces.LoadImageCallback;
import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;

/**
 * Loads the images of dynamic layouts with the app's image loader; nine-patch images come back
 * as scalable nine-patch drawables (for stretchable backgrounds).
 */
public class DLImageProvider implements ImageProvider {

    private static final DLImageProvider INSTANCE = new DLImageProvider();

    public static DLImageProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public void load(final Context context, final String url, ImageConfig config, final LoadImageCallback callback) {
        ImageUtil.with(context).loadImage(url, new ImageListener() {
            @Override
            public void onStart(ImageJob job) {
                if (callback != null) {
                    callback.onRequestStart();
                }
            }

            @Override
            public void onSuccess(ImageData data, ImageJob job, boolean fromCache) {
                if (callback == null) {
                    return;
                }
                Drawable drawable = data == null ? null : toDrawable(context, data.getDrawable());
                if (drawable == null) {
                    callback.onRequestDrawableFailed("no image", new LoadImageCallback.DrawableRequestResult(url, null));
                } else {
                    callback.onRequestDrawableCompleted(new LoadImageCallback.DrawableRequestResult(url, drawable));
                }
            }

            @Override
            public void onError(ImageError error, ImageJob job) {
                if (callback != null) {
                    callback.onRequestDrawableFailed(String.valueOf(error),
                            new LoadImageCallback.DrawableRequestResult(url, null));
                }
            }
        });
    }

    private static Drawable toDrawable(Context context, Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            byte[] chunk = bitmap == null ? null : bitmap.getNinePatchChunk();
            if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                return new ScaleNinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
            }
        }
        return drawable;
    }

    @Override
    public void clearImage(ImageView view) {
        if (view != null) {
            view.setImageDrawable(null);
        }
    }
}
