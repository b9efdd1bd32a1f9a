package com.velrono.android.basicarc.ui.view.swipemenurecyclerview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of an item's swipe menu; setters return the item for chaining.
 */
public class SwipeMenuItem {

    private final Context mContext;
    private Drawable mImage;
    private Drawable mBackground;
    private int mWidth;
    private int mHeight;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public SwipeMenuItem setImage(int resId) {
        mImage = mContext.getResources().getDrawable(resId);
        return this;
    }

    public Drawable getImage() {
        return mImage;
    }

    public SwipeMenuItem setBackground(Drawable background) {
        mBackground = background;
        return this;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public SwipeMenuItem setWidth(int width) {
        mWidth = width;
        return this;
    }

    public int getWidth() {
        return mWidth;
    }

    /** Height in pixels, or a layout constant such as MATCH_PARENT (the item's height). */
    public SwipeMenuItem setHeight(int height) {
        mHeight = height;
        return this;
    }

    public int getHeight() {
        return mHeight;
    }
}
