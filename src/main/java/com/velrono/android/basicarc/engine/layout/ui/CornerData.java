package com.velrono.android.basicarc.engine.layout.ui;

/**
 * The four corner radii of a template view, in pixels.
 */
public class CornerData {

    public float mTopLeftRadius;
    public float mTopRightRadius;
    public float mBottomRightRadius;
    public float mBottomLeftRadius;

    /** True when any corner is rounded. */
    public boolean isValid() {
        return mTopLeftRadius > 0 || mTopRightRadius > 0 || mBottomRightRadius > 0 || mBottomLeftRadius > 0;
    }

    /** The radii as Path.addRoundRect takes them: x and y of each corner, clockwise from top left. */
    public float[] toRadii() {
        return new float[]{mTopLeftRadius, mTopLeftRadius, mTopRightRadius, mTopRightRadius,
                mBottomRightRadius, mBottomRightRadius, mBottomLeftRadius, mBottomLeftRadius};
    }
}
