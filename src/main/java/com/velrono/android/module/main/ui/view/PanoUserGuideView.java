package com.velrono.android.module.main.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

/**
 * The vista user guide: a dimmed layer over the page with the guide animations placed over the
 * view they explain, played one after the other. When the last one has played once (or the
 * layer is tapped) the listener is told.
 */
public class PanoUserGuideView extends FrameLayout {

    private static final int DIM_COLOR = Color.argb(0x99, 0, 0, 0);

    private final List<GifDrawable> mGifs = new ArrayList<>();
    private ImageView mAnimView;
    private int mCurrent;
    private OnGuideEndListener mListener;

    public PanoUserGuideView(Context context) {
        super(context);
        init();
    }

    public PanoUserGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(DIM_COLOR);
        setClickable(true);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setOnGuideEndListener(OnGuideEndListener listener) {
        mListener = listener;
    }

    /** Shows the animations over the target view, in the target's place and size. */
    public void updateView(View target, List<GifDrawable> gifList) {
        hideAndClearView();
        if (target == null || gifList == null || gifList.isEmpty()) {
            finish();
            return;
        }
        mGifs.addAll(gifList);
        int[] targetLoc = new int[2];
        int[] selfLoc = new int[2];
        target.getLocationInWindow(targetLoc);
        getLocationInWindow(selfLoc);
        mAnimView = new ImageView(getContext());
        LayoutParams params = new LayoutParams(target.getWidth(), target.getHeight());
        params.leftMargin = targetLoc[0] - selfLoc[0];
        params.topMargin = targetLoc[1] - selfLoc[1];
        addView(mAnimView, params);
        setVisibility(VISIBLE);
        mCurrent = 0;
        play();
    }

    private void play() {
        if (mCurrent >= mGifs.size()) {
            finish();
            return;
        }
        GifDrawable gif = mGifs.get(mCurrent);
        gif.addAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationCompleted(int loopNumber) {
                mGifs.get(mCurrent).removeAnimationListener(this);
                mCurrent++;
                play();
            }
        });
        mAnimView.setImageDrawable(gif);
        gif.start();
    }

    private void finish() {
        if (mListener != null) {
            mListener.onGuideEnd(this);
        }
    }

    /** Moves the animations by the distance the target moved. */
    public void moveContainer(int dx, int dy) {
        if (mAnimView != null) {
            mAnimView.setTranslationX(mAnimView.getTranslationX() + dx);
            mAnimView.setTranslationY(mAnimView.getTranslationY() + dy);
        }
    }

    /** Hides the layer and stops and drops its animations. */
    public void hideAndClearView() {
        setVisibility(GONE);
        for (GifDrawable gif : mGifs) {
            gif.stop();
        }
        mGifs.clear();
        removeAllViews();
        mAnimView = null;
    }

    public interface OnGuideEndListener {
        void onGuideEnd(PanoUserGuideView view);
    }
}
