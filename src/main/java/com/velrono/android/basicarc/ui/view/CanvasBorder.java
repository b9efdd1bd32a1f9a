package com.velrono.android.basicarc.ui.view;

/**
 * Bounds of an element drawn on a canvas, so the next element can be placed after it.
 */
public class CanvasBorder {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public CanvasBorder(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float width() {
        return right - left;
    }

    public float height() {
        return bottom - top;
    }
}
