package com.velrono.android.module.splashad;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

import com.velrono.android.basicarc.util.Utils;

/**
 * Look of the ad network's splash: the label marking the splash as an ad is small white text on a
 * translucent rounded background.
 */
public final class SplashAdGDTHelper {

    private SplashAdGDTHelper() {
    }

    public static void updateLabelStyle(TextView label) {
        if (label == null) {
            return;
        }
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        int padH = Utils.dip2px(label.getContext(), 6);
        int padV = Utils.dip2px(label.getContext(), 2);
        label.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x66000000);
        background.setCornerRadius(Utils.dip2px(label.getContext(), 8));
        label.setBackground(background);
    }
}
