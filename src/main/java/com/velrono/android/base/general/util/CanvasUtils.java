package com.velrono.android.base.general.util;

import android.graphics.Paint;

public class CanvasUtils {

    private CanvasUtils() {
    }

    /**
     * How far the text's vertical centre lies below its baseline (negative: above), so that
     * baseline = centreY - offset centres the text on centreY.
     */
    public static float getBaseline2CenterOffset(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (fm.ascent + fm.descent) / 2f;
    }
}
