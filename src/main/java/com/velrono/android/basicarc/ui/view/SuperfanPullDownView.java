package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container of the superfan pages, with the superfan header colours.
 */
public class SuperfanPullDownView extends PullDownView {

    public SuperfanPullDownView(Context context) {
        this(context, null);
    }

    public SuperfanPullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitle.setTextColor(0xFFF80046);
    }
}
