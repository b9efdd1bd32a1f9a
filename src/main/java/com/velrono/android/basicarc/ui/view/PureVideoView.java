package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.lang.ref.WeakReference;

/**
 * Bare video player without controls (for the splash video): it plays one file, muted controls
 * are not shown, and taps go to the click listener. One player plays at a time; the static calls
 * pause, resume or release the one playing.
 */
public class PureVideoView extends FrameLayout {

    /** Whether a player resumes where it was paused; off, it starts over. */
    public static boolean SAVE_PROGRESS = true;

    public static final int GRAVITY_CENTER = 0;
    public static final int GRAVITY_TOP = 1;
    public static final int GRAVITY_BOTTOM = 2;

    private static WeakReference<PureVideoView> sCurrent;

    private final VideoView mVideoView;
    private OnClickListener mClickListener;
    private String mPath;
    private boolean mLooping;
    private int mPausedPosition;

    public PureVideoView(Context context) {
        super(context);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(mLooping);
            }
        });
    }

    /** Player shows no brightness dialog; nothing is on screen to dismiss beyond the video. */
    public void dismissBrightnessDialog() {
        mVideoView.setOnTouchListener(null);
    }

    public void setOnViewClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mClickListener != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mClickListener != null) {
            mClickListener.onClick(this);
        }
        return mClickListener != null || super.onTouchEvent(event);
    }

    /** Where the video sits when it is shorter than the view: 0 centre, 1 top, 2 bottom. */
    public void setGravity(int gravity) {
        LayoutParams lp = (LayoutParams) mVideoView.getLayoutParams();
        lp.gravity = gravity == GRAVITY_TOP ? Gravity.TOP | Gravity.CENTER_HORIZONTAL
                : gravity == GRAVITY_BOTTOM ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
        mVideoView.setLayoutParams(lp);
    }

    /**
     * Sets the file to play; a play mode of 2 plays it in a loop. The title is not shown.
     */
    public void setUp(String path, int playMode, String title) {
        mPath = path;
        mLooping = playMode == 2;
        mPausedPosition = 0;
        mVideoView.setVideoPath(path);
    }

    public void startVideo() {
        if (mPath == null) {
            return;
        }
        PureVideoView current = sCurrent == null ? null : sCurrent.get();
        if (current != null && current != this) {
            current.release();
        }
        sCurrent = new WeakReference<>(this);
        mVideoView.start();
    }

    private void pause() {
        if (mVideoView.isPlaying()) {
            mPausedPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    private void resume() {
        if (mPath == null) {
            return;
        }
        mVideoView.seekTo(SAVE_PROGRESS ? mPausedPosition : 0);
        mVideoView.start();
    }

    private void release() {
        mVideoView.stopPlayback();
        mPausedPosition = 0;
    }

    public static void goOnPlayOnPause() {
        PureVideoView current = sCurrent == null ? null : sCurrent.get();
        if (current != null) {
            current.pause();
        }
    }

    public static void goOnPlayOnResume() {
        PureVideoView current = sCurrent == null ? null : sCurrent.get();
        if (current != null) {
            current.resume();
        }
    }

    public static void releaseAllVideos() {
        PureVideoView current = sCurrent == null ? null : sCurrent.get();
        if (current != null) {
            current.release();
        }
        sCurrent = null;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            pause();
        }
    }
}
