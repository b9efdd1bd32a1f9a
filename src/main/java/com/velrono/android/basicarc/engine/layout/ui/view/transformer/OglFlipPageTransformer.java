/*
 * Gives a pager a card-flip effect. Each page within [-1,1] is held in place by cancelling the
 * pager's slide and rotated about its center, up to 180 degrees at either end. Pages past 90
 * degrees are hidden, so only the front half of each flip shows. The direction value picks the
 * rotation axis and its sign, and visibility always follows the final alpha.
 */
package com.velrono.android.basicarc.engine.layout.ui.view.transformer;

import android.support.annotation.IntRange;
import android.view.View;

import com.velrono.android.basicarc.engine.sdk.SDKEnviornment;

/**
 * 翻牌轮播效果
 */
public class OglFlipPageTransformer implements DLPageTransformer {

    //0/1为x轴方向翻转，2/3为y轴方向翻转
    public static final int FROM_LEFT_TO_RIGHT = 0;
    public static final int FROM_RIGHT_TO_LEFT = 1;
    public static final int FROM_UP_TO_DOWN = 2;
    public static final int FROM_DOWN_TO_UP = 3;

    private int mDirection = FROM_RIGHT_TO_LEFT;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(0f);

        } else if (position <= 1) { // [-1,1]
            page.setAlpha(1f);

            // Counteract the default slide transition
            page.setTranslationX(page.getWidth() * -position);

            float rotation;
            // Example: position 0.25 gives 45 degrees for right-to-left and up-to-down, and -45
            // degrees for the other two directions.
            if (mDirection == FROM_UP_TO_DOWN || mDirection == FROM_RIGHT_TO_LEFT) {
                rotation = 180f * position;
            } else {
                rotation = -180f * position;
            }

            // This hides a page once its position passes 0.5 either way. The outgoing page shows
            // until halfway, then the incoming one takes over.
            if (rotation > 90f || rotation < -90f) {
                page.setAlpha(0f);
            } else {
                page.setAlpha(1f);
            }

            page.setPivotX(page.getWidth() * 0.5f);
            page.setPivotY(page.getHeight() * 0.5f);

            // Vertical directions flip around the X axis, horizontal ones around the Y axis
            if (mDirection == FROM_UP_TO_DOWN || mDirection == FROM_DOWN_TO_UP) {
                page.setRotationX(rotation);
            } else {
                page.setRotationY(rotation);
            }
            // The distance is scaled by screen density so the perspective looks alike across
            // screens, and a large value keeps the rotated page from looking stretched.
            page.setCameraDistance(SDKEnviornment.getScreenDensity() * 16000);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(0f);
        }

        // Invisible pages are not drawn and receive no touches, so a hidden page cannot catch taps
        // meant for the visible one.
        page.setVisibility(page.getAlpha() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public int getDirection() {
        return mDirection;
    }

    public OglFlipPageTransformer setDirection(@IntRange(from = FROM_LEFT_TO_RIGHT, to = FROM_DOWN_TO_UP) int direction) {
        this.mDirection = direction;
        return this;
    }

    @Override
    public int getDefaultAnimDuration() {
        return 1500;
    }

    @Override
    public boolean needReverseDrawingOrder() {
        return false;
    }
}
