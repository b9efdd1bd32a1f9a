package com.velrono.android.basicarc.util.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Makes the decoder of a load: it turns downloaded bytes (keeping them on disk first) or a kept
 * file into a bitmap sized by the property's bitmapType, with its corners rounded if asked.
 */
public class CacheDecoderFactory {

    public static class Decoder {
        private final Context mContext;
        private final Property mProperty;
        private final Loader mLoader;

        Decoder(Context context, Property property, Loader loader) {
            mContext = context;
            mProperty = property;
            mLoader = loader;
        }

        /** Decodes a kept file; the data is marked as from a cache. */
        public ImageData decodeFromFile(File file) {
            if (file == null || !file.isFile()) {
                return null;
            }
            BitmapFactory.Options opts = bounds();
            BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            prepare(opts);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            } catch (OutOfMemoryError e) {
                return null;
            }
            ImageData data = wrap(bitmap);
            if (data != null) {
                data.isCacheData = true;
            }
            return data;
        }

        /** Keeps downloaded bytes on disk, then decodes them. */
        public ImageData decodeFromBytes(byte[] bytes) {
            if (bytes == null || bytes.length == 0) {
                return null;
            }
            if (mLoader != null && mProperty != null) {
                mLoader.saveFile(mProperty.key, bytes);
            }
            BitmapFactory.Options opts = bounds();
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            prepare(opts);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            } catch (OutOfMemoryError e) {
                return null;
            }
            return wrap(bitmap);
        }

        private static BitmapFactory.Options bounds() {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            return opts;
        }

        private void prepare(BitmapFactory.Options opts) {
            int type = mProperty == null ? 1 : mProperty.bitmapType;
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int reqW = dm.widthPixels;
            int reqH = dm.heightPixels;
            if (type == 4 && mProperty.width > 0 && mProperty.height > 0) {
                reqW = mProperty.width;
                reqH = mProperty.height;
            }
            int sample = 1;
            if (type != 1) {
                while (opts.outWidth / (sample * 2) >= reqW && opts.outHeight / (sample * 2) >= reqH) {
                    sample *= 2;
                }
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            opts.inPreferredConfig = type == 3 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        }

        private ImageData wrap(Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            }
            if (mProperty != null && mProperty.bitmapType == 4 && mProperty.width > 0 && mProperty.height > 0
                    && (bitmap.getWidth() != mProperty.width || bitmap.getHeight() != mProperty.height)) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, mProperty.width, mProperty.height, true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            if (mProperty != null && mProperty.cornerRounded != null && mProperty.cornerRounded.radius > 0) {
                bitmap = round(bitmap, mProperty.cornerRounded.radius);
            }
            return new BitmapData(bitmap);
        }

        private static Bitmap round(Bitmap src, int radius) {
            Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(src, 0, 0, paint);
            return out;
        }
    }

    public static Decoder getDecoder(Context context, Property property, Loader loader, File file) {
        return new Decoder(context, property, loader);
    }

    public static Decoder getDecoder(Context context, Property property, Loader loader, byte[] bytes) {
        return new Decoder(context, property, loader);
    }
}
