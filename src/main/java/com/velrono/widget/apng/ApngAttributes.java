package com.velrono.widget.apng;

/**
 * Size, frame count and loop count of a decoded APNG.
 */
public class ApngAttributes {

    private int mWidth;
    private int mHeight;
    private int mFrameCount;
    /** 0 means loop forever. */
    private int mLoopCount;

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getFrameCount() {
        return mFrameCount;
    }

    public void setFrameCount(int frameCount) {
        mFrameCount = frameCount;
    }

    public int getLoopCount() {
        return mLoopCount;
    }

    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
    }
}
