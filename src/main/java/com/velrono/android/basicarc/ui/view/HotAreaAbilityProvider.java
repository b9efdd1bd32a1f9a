package com.velrono.android.basicarc.ui.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Gives an image clickable hot areas: the areas are given in the image's own pixel size, and a tap
 * on the view is scaled back to that size and reported with the index of the area it hits.
 */
public class HotAreaAbilityProvider {

    /** The image's design size and its hot areas in that size. */
    public static class OverlayData {
        public int width;
        public int height;
        public ArrayList<Rect> hotAreas;
    }

    public interface onClickListener {
        void onClickArea(int position, Rect rect);
    }

    private final OverlayData mData;
    private onClickListener mListener;

    public HotAreaAbilityProvider(ImageView imageView, OverlayData data) {
        mData = data;
        imageView.setClickable(true);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            private float mDownX;
            private float mDownY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownX = event.getX();
                    mDownY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float slop = 10 * v.getResources().getDisplayMetrics().density;
                    if (Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop) {
                        dispatchTap(v, event.getX(), event.getY());
                    }
                }
                return false;
            }
        });
    }

    public void setOnClickListener(onClickListener listener) {
        mListener = listener;
    }

    private void dispatchTap(View view, float x, float y) {
        if (mListener == null || mData == null || mData.hotAreas == null
                || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        int imageX = (int) (x * mData.width / view.getWidth());
        int imageY = (int) (y * mData.height / view.getHeight());
        for (int i = 0; i < mData.hotAreas.size(); i++) {
            Rect rect = mData.hotAreas.get(i);
            if (rect != null && rect.contains(imageX, imageY)) {
                mListener.onClickArea(i, rect);
                return;
            }
        }
    }
}
