/*
 * Slides pages with a reveal effect. A page left of center is pushed right by twice its offset,
 * while a page right of center is held in place by cancelling the slide. Each fades out over the
 * last 0.3 of its range, and the reversed drawing order decides which page is on top.
 */
package com.velrono.android.basicarc.engine.layout.ui.view.transformer;

import android.annotation.SuppressLint;
import android.view.View;

public class RevealPageTransformer implements DLPageTransformer {
    private static final float MIN_ALPHA = 0.5f;

    @SuppressLint("NewApi")
    @Override
    public void transformPage(View page, float position) {

        int pageWidth = page.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(0);

        } else if (position <= 0) { // [-1,0]

            // Example: width 400 and position -0.5 give +400, leaving the page 200 pixels right of
            // its resting place.
            page.setTranslationX(pageWidth * 2 * -position);

            if (position > -0.7f) {
                page.setAlpha(1);
            } else {
                // Alpha falls linearly from 1 at offset 0.7 to 0 at offset 1. Example: position
                // -0.85 gives 1 - 0.15 * 10/3 = 0.5.
                page.setAlpha(1 - ((Math.abs(position) - 0.7f) * (10f / 3)));
            }

        } else if (position <= 1) { // (0,1]

            // This cancels the pager's offset so the right-hand page stays in place beneath the
            // moving one.
            page.setTranslationX(pageWidth * -position);

            if (position < 0.7f) {
                page.setAlpha(1);
            } else {
                page.setAlpha(1 - ((position - 0.7f) * (10f / 3)));
            }

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(0);

        }

    }

    @Override
    public int getDefaultAnimDuration() {
        return 1500;
    }

    @Override
    public boolean needReverseDrawingOrder() {
        return true;
    }
}
