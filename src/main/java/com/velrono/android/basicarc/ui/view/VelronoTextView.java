package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view with an optional tag image drawn before (gravity 0) or after (gravity 1) the text,
 * separated from it by the tag padding.
 */
public class VelronoTextView extends AppCompatTextView {

    public static final int TAG_GRAVITY_LEFT = 0;
    public static final int TAG_GRAVITY_RIGHT = 1;

    private Drawable mTagDrawable;
    private int mTagGravity = TAG_GRAVITY_LEFT;

    public VelronoTextView(Context context) {
        super(context);
    }

    public VelronoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VelronoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the tag image; a width or height of 0 or less keeps the bitmap's own size for that
     * side, scaled to keep its ratio. A null bitmap removes the tag.
     */
    public void setTagImage(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            mTagDrawable = null;
        } else {
            int w = width;
            int h = height;
            if (w <= 0 && h <= 0) {
                w = bitmap.getWidth();
                h = bitmap.getHeight();
            } else if (w <= 0) {
                w = bitmap.getHeight() > 0 ? bitmap.getWidth() * h / bitmap.getHeight() : h;
            } else if (h <= 0) {
                h = bitmap.getWidth() > 0 ? bitmap.getHeight() * w / bitmap.getWidth() : w;
            }
            mTagDrawable = new BitmapDrawable(getResources(), bitmap);
            mTagDrawable.setBounds(0, 0, w, h);
        }
        applyTag();
    }

    public void setTagImageGravity(int gravity) {
        mTagGravity = gravity;
        applyTag();
    }

    public void setTagImagePadding(int padding) {
        setCompoundDrawablePadding(padding);
    }

    private void applyTag() {
        if (mTagGravity == TAG_GRAVITY_RIGHT) {
            setCompoundDrawables(null, null, mTagDrawable, null);
        } else {
            setCompoundDrawables(mTagDrawable, null, null, null);
        }
    }
}
