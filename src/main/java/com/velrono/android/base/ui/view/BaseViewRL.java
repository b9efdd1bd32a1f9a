package com.velrono.android.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the app's custom views built on a RelativeLayout.
 */
public class BaseViewRL extends RelativeLayout {

    public BaseViewRL(Context context) {
        super(context);
    }

    public BaseViewRL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseViewRL(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
