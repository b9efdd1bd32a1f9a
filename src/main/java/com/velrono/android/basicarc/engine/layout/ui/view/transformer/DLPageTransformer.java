package com.velrono.android.basicarc.engine.layout.ui.view.transformer;

import android.support.v4.view.ViewPager;

/**
 * A page animation of the slide view, with its default length and whether later pages are
 * drawn first.
 */
public interface DLPageTransformer extends ViewPager.PageTransformer {

    int getDefaultAnimDuration();

    boolean needReverseDrawingOrder();
}
