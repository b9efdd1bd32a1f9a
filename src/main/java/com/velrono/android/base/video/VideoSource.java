package com.velrono.android.base.video;

import android.net.Uri;

/**
 * What a VideoView plays and how: the video's Uri, whether it loops, and how it is scaled
 * (VideoView.SCALE_*).
 */
public class VideoSource {

    private final Uri mUri;
    private final boolean mLooping;
    private final int mScaleType;

    private VideoSource(Builder builder) {
        mUri = builder.mUri;
        mLooping = builder.mLooping;
        mScaleType = builder.mScaleType;
    }

    public Uri getUri() {
        return mUri;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public int getScaleType() {
        return mScaleType;
    }

    public static class Builder {
        private Uri mUri;
        private boolean mLooping;
        private int mScaleType = VideoView.SCALE_FIT_CENTER;

        public Builder setUri(Uri uri) {
            mUri = uri;
            return this;
        }

        public Builder setLooping(boolean looping) {
            mLooping = looping;
            return this;
        }

        public Builder setScaleType(int scaleType) {
            mScaleType = scaleType;
            return this;
        }

        public VideoSource build() {
            return new VideoSource(this);
        }
    }
}
