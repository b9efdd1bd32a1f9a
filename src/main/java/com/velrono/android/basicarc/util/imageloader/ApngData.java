package com.velrono.android.basicarc.util.imageloader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageDataCloneable;
import com.velrono.android.basicarc.util.imageloader.implement.Playable;
import com.velrono.widget.apng.ApngDrawable;

/**
 * An animated PNG.
 */
public class ApngData implements ImageData, ImageDataCloneable, Playable {

    private final ApngDrawable mDrawable;

    public ApngData(ApngDrawable drawable) {
        mDrawable = drawable;
    }

    @Override
    public int computeSize() {
        return mDrawable == null ? 0 : mDrawable.getAllocationByteCount();
    }

    @Override
    public boolean isEmpty() {
        return mDrawable == null;
    }

    @Override
    public void displayContent(ImageView target, ImageRequestConfig requestConfig, boolean isSuccessfullyLoaded) {
        target.setImageDrawable(mDrawable);
    }

    @Override
    public Object getData() {
        return mDrawable;
    }

    @Override
    public Type getType() {
        return Type.APNG;
    }

    @Override
    public boolean isRecyclable() {
        return false;
    }

    @Override
    public Drawable getDrawable() {
        return mDrawable;
    }

    @Override
    public int getHeight() {
        return mDrawable == null ? 0 : mDrawable.getIntrinsicHeight();
    }

    @Override
    public int getWidth() {
        return mDrawable == null ? 0 : mDrawable.getIntrinsicWidth();
    }

    @Override
    public ImageData cloneSelf() {
        ApngDrawable copy = mDrawable == null ? null : mDrawable.cloneSelf();
        return copy == null ? this : new ApngData(copy);
    }

    @Override
    public void setOnPlayCompleteListener(final OnPlayCompleteListener listener) {
        if (mDrawable == null) {
            return;
        }
        mDrawable.setOnPlayCompleteListener(listener == null ? null : new ApngDrawable.OnPlayCompleteListener() {
            @Override
            public void onAnimationCompleted() {
                listener.onPlayCompleted();
            }
        });
    }
}
