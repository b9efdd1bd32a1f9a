package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Text view that can paint its text with a horizontal two-colour gradient spanning the drawn text,
 * and its background with a left-to-right gradient (or one colour) in a rounded rectangle.
 */
public class GradientTextView extends AppCompatTextView {

    private boolean mHasGradient;
    private int mStartColor;
    private int mEndColor;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGradientColor(int startColor, int endColor) {
        mHasGradient = true;
        mStartColor = startColor;
        mEndColor = endColor;
        invalidate();
    }

    public void clearGradientColor() {
        mHasGradient = false;
        getPaint().setShader(null);
        invalidate();
    }

    /**
     * Paints the background from left to right through colors (one colour gives a plain fill),
     * with corner radii as in {@link GradientDrawable#setCornerRadii(float[])}: x,y pairs for the
     * top-left, top-right, bottom-right and bottom-left corners; null for square corners.
     */
    public void setGradientBackgroundColor(int[] colors, float[] cornerRadii) {
        if (colors == null || colors.length == 0) {
            setBackground(null);
            return;
        }
        GradientDrawable drawable;
        if (colors.length == 1) {
            drawable = new GradientDrawable();
            drawable.setColor(colors[0]);
        } else {
            drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        }
        if (cornerRadii != null && cornerRadii.length == 8) {
            drawable.setCornerRadii(cornerRadii);
        }
        setBackground(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mHasGradient) {
            float textLength = Math.min(getPaint().measureText(getText().toString()), getMeasuredWidth());
            int gravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
            float start;
            if (gravity == Gravity.CENTER_HORIZONTAL) {
                start = (getMeasuredWidth() - textLength) / 2;
            } else if (gravity == Gravity.RIGHT) {
                start = getMeasuredWidth() - textLength;
            } else {
                start = getPaddingLeft();
            }
            getPaint().setShader(new LinearGradient(start, 0, start + textLength, 0,
                    mStartColor, mEndColor, Shader.TileMode.CLAMP));
        } else {
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }
}
