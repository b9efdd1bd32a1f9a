package com.velrono.android.basicarc.util.imageloader;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.velrono.android.basicarc.util.imageloader.implement.ImageData;

/**
 * The undecoded bytes of an image, for callers that asked for bytes (to save or share them).
 */
public class ByteData implements ImageData {

    private final byte[] mData;
    private BitmapFactory.Options mBounds;

    public ByteData(byte[] data) {
        mData = data;
    }

    private BitmapFactory.Options bounds() {
        if (mBounds == null) {
            mBounds = new BitmapFactory.Options();
            mBounds.inJustDecodeBounds = true;
            if (mData != null) {
                BitmapFactory.decodeByteArray(mData, 0, mData.length, mBounds);
            }
        }
        return mBounds;
    }

    @Override
    public int computeSize() {
        return mData == null ? 0 : mData.length;
    }

    @Override
    public boolean isEmpty() {
        return mData == null || mData.length == 0;
    }

    @Override
    public void displayContent(ImageView target, ImageRequestConfig requestConfig, boolean isSuccessfullyLoaded) {
        if (!isEmpty()) {
            target.setImageBitmap(BitmapFactory.decodeByteArray(mData, 0, mData.length));
        }
    }

    @Override
    public Object getData() {
        return mData;
    }

    @Override
    public Type getType() {
        return Type.BYTE;
    }

    @Override
    public boolean isRecyclable() {
        return false;
    }

    @Override
    public Drawable getDrawable() {
        if (isEmpty()) {
            return null;
        }
        android.graphics.Bitmap bitmap = BitmapFactory.decodeByteArray(mData, 0, mData.length);
        return bitmap == null ? null : new android.graphics.drawable.BitmapDrawable(
                android.content.res.Resources.getSystem(), bitmap);
    }

    @Override
    public int getHeight() {
        return bounds().outHeight;
    }

    @Override
    public int getWidth() {
        return bounds().outWidth;
    }
}
