package com.velrono.android.basicarc.share.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;

/**
 * Gets the picture of a share as a bitmap: from a local file at once, or from its url through the
 * app's image loader.
 */
class ShareImageLoader {

    interface Callback {
        /** The bitmap, or null when there is none. */
        void onBitmap(Bitmap bitmap);
    }

    static void load(Context context, String url, String localPath, final Callback callback) {
        if (!TextUtils.isEmpty(localPath)) {
            callback.onBitmap(BitmapFactory.decodeFile(localPath));
            return;
        }
        if (TextUtils.isEmpty(url)) {
            callback.onBitmap(null);
            return;
        }
        ImageUtil.with(context).loadImage(url, new ImageListener() {
            @Override
            public void onStart(ImageJob job) {
            }

            @Override
            public void onSuccess(ImageData data, ImageJob job, boolean fromCache) {
                callback.onBitmap(toBitmap(data));
            }

            @Override
            public void onError(ImageError error, ImageJob job) {
                callback.onBitmap(null);
            }
        });
    }

    static Bitmap toBitmap(ImageData data) {
        if (data == null) {
            return null;
        }
        if (data.getData() instanceof Bitmap) {
            return (Bitmap) data.getData();
        }
        Drawable d = data.getDrawable();
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        return bitmap;
    }
}
