package com.velrono.android.base.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays a VideoSource on a TextureView with a MediaPlayer. The player is opened when both the
 * source and the surface exist; when the surface goes away (page covered) the position is kept
 * and playback resumes there once the surface is back. A listener set with
 * setSurfaceTextureListener still hears every surface event, and its answer to
 * onSurfaceTextureDestroyed is kept.
 */
public class VideoView extends TextureView {

    private static final String TAG = "VideoView";

    /** Stretch to the view. */
    public static final int SCALE_FILL = 0;
    /** Whole video inside the view, aspect kept. */
    public static final int SCALE_FIT_CENTER = 1;
    /** View filled, aspect kept, overflow cut. */
    public static final int SCALE_CENTER_CROP = 2;

    private VideoSource mSource;
    private MediaPlayer mPlayer;
    private Surface mSurface;
    private boolean mPrepared;
    private boolean mWantPlay;
    private boolean mStartPlayWhenTextureAvailable;
    private int mSavedPosition;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private SurfaceTextureListener mUserListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setSurfaceTextureListener(mInternalListener);
    }

    @Override
    public void setSurfaceTextureListener(SurfaceTextureListener listener) {
        mUserListener = listener;
    }

    public void setVideoSource(VideoSource source) {
        releasePlayer();
        mSource = source;
        mSavedPosition = 0;
        // destroy() let the surface go while the view's texture stays: draw on that texture again
        if (mSurface == null && isAvailable()) {
            mSurface = new Surface(getSurfaceTexture());
        }
        openPlayer();
    }

    /** Start playing as soon as the surface exists, without waiting for start(). */
    public void setStartPlayWhenTextureAvailable(boolean start) {
        mStartPlayWhenTextureAvailable = start;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void start() {
        mWantPlay = true;
        if (mPrepared) {
            mPlayer.start();
        }
    }

    public void pause() {
        mWantPlay = false;
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /** The length in ms, or -1 before the video is ready. */
    public int getDuration() {
        return mPrepared ? mPlayer.getDuration() : -1;
    }

    /** The playing position in ms (the kept one while the player is closed). */
    public int getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : mSavedPosition;
    }

    /** Stops and frees the player; the view can't play afterwards until given a new source. */
    public void destroy() {
        mWantPlay = false;
        releasePlayer();
        mSource = null;
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    private void openPlayer() {
        if (mSource == null || mSource.getUri() == null || mSurface == null || mPlayer != null) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        try {
            player.setDataSource(getContext(), mSource.getUri());
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "openPlayer: " + mSource.getUri(), e);
            releasePlayer();
            return;
        }
        player.setSurface(mSurface);
        player.setLooping(mSource.isLooping());
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mPlayer) {
                    return;
                }
                mPrepared = true;
                if (mSavedPosition > 0) {
                    mp.seekTo(mSavedPosition);
                }
                if (mWantPlay || mStartPlayWhenTextureAvailable) {
                    mWantPlay = true;
                    mp.start();
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                applyScale(width, height);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        player.prepareAsync();
    }

    private void releasePlayer() {
        if (mPlayer == null) {
            return;
        }
        if (mPrepared) {
            mSavedPosition = mPlayer.getCurrentPosition();
        }
        mPrepared = false;
        mPlayer.release();
        mPlayer = null;
    }

    private void applyScale(int videoWidth, int videoHeight) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (mSource == null || videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        Matrix matrix = new Matrix();
        int scaleType = mSource.getScaleType();
        if (scaleType == SCALE_FIT_CENTER || scaleType == SCALE_CENTER_CROP) {
            // The texture is first stretched to the view; undo that, then scale evenly.
            float sx = (float) videoWidth / viewWidth;
            float sy = (float) videoHeight / viewHeight;
            float scale = scaleType == SCALE_FIT_CENTER
                    ? Math.min((float) viewWidth / videoWidth, (float) viewHeight / videoHeight)
                    : Math.max((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
            matrix.setScale(sx * scale, sy * scale, viewWidth / 2f, viewHeight / 2f);
        }
        setTransform(matrix);
    }

    private final SurfaceTextureListener mInternalListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            mSurface = new Surface(surface);
            openPlayer();
            if (mUserListener != null) {
                mUserListener.onSurfaceTextureAvailable(surface, width, height);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            if (mPlayer != null && mPrepared) {
                applyScale(mPlayer.getVideoWidth(), mPlayer.getVideoHeight());
            }
            if (mUserListener != null) {
                mUserListener.onSurfaceTextureSizeChanged(surface, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            releasePlayer();
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            return mUserListener == null || mUserListener.onSurfaceTextureDestroyed(surface);
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            if (mUserListener != null) {
                mUserListener.onSurfaceTextureUpdated(surface);
            }
        }
    };
}
