/*
 * Wraps a decoded animated GIF drawable and remembers either the raw bytes or the file path it was
 * decoded from. Size, dimensions and display all go through the drawable, and size and dimensions
 * return zero when it is absent. cloneSelf decodes the remembered source again to give the caller
 * its own drawable. setOnPlayCompleteListener keeps a single animation listener attached, which
 * reports when the last configured loop ends.
 */
package com.velrono.android.basicarc.util.imageloader;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageDataCloneable;
import com.velrono.android.basicarc.util.imageloader.implement.Playable;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

public class GifData implements ImageData, ImageDataCloneable, Playable {

    private String mPath;
    private byte[] mData;

    private GifDrawable mGifDrawable;

    private AnimationListener mAnimationListener;

    public GifData(GifDrawable drawable, byte[] data) {
        mGifDrawable = drawable;
        mData = data;
    }

    public GifData(GifDrawable drawable, String path) {
        mGifDrawable = drawable;
        mPath = path;
    }

    @Override
    public int computeSize() {
        if (mGifDrawable == null) {
            return 0;
        }
        // getAllocationByteCount returns a long, which is narrowed to int here.
        return (int) mGifDrawable.getAllocationByteCount();
    }

    @Override
    public boolean isEmpty() {
        return mGifDrawable == null;
    }

    @Override
    public void displayContent(ImageView target, ImageRequestConfig requestConfig, boolean isSuccessfullyLoaded) {
        target.setImageDrawable(mGifDrawable);
        return;
    }

    @Override
    public Object getData() {
        return mGifDrawable;
    }

    @Override
    public Type getType() {
        return Type.GIF;
    }

    @Override
    public boolean isRecyclable() {
        return false;
    }

    @Override
    public Drawable getDrawable() {
        return mGifDrawable;
    }

    @Override
    public int getHeight() {
        if (mGifDrawable != null) {
            return mGifDrawable.getIntrinsicHeight();
        }
        return 0;
    }

    @Override
    public int getWidth() {
        if (mGifDrawable != null) {
            return mGifDrawable.getIntrinsicWidth();
        }
        return 0;
    }

    /**
     * Decoding again gives the clone its own GifDrawable and playback state. If neither source is
     * kept, or decoding yields null, this same instance is returned, so callers may receive a
     * shared object.
     */
    @Override
    public ImageData cloneSelf() {
        ImageData clone = null;
        if (mData != null) {
            clone = ImageDecoder.GIFDecoder.decodeBytes(mData);
        } else if (!TextUtils.isEmpty(mPath)) {
            clone = ImageDecoder.GIFDecoder.decodeFile(mPath);
        }
        return clone == null ? this : clone;
    }

    @Override
    public void setOnPlayCompleteListener(final OnPlayCompleteListener listener) {
        if (mGifDrawable == null) {
            return;
        }
        if (listener == null) {
            // This removes the registered listener. A new listener removes the earlier one
            // before it is attached, so only one stays attached.
            mGifDrawable.removeAnimationListener(mAnimationListener);
        } else {
            mGifDrawable.removeAnimationListener(mAnimationListener);
            mAnimationListener = new AnimationListener() {
                @Override
                public void onAnimationCompleted(int loopNumber) {
                    // loopNumber counts from zero, so with a loop count of 3 the callback fires
                    // after loop 2, the final one. With a loop count of 0 the callback never
                    // fires.
                    int loopCount = mGifDrawable.getLoopCount();
                    if (loopCount > 0 && loopNumber == loopCount - 1) {
                        listener.onPlayCompleted();
                    }
                }
            };
            mGifDrawable.addAnimationListener(mAnimationListener);
        }
    }
}
