/*
 * Plain FrameLayout that holds a bubble's content. Its type lets TipsBubblePopupWindow's coverage
 * check skip bubble overlays among siblings, so one tip never hides another.
 */
package com.velrono.android.module.refreshdata.tips;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TipsLayout extends FrameLayout {

    public TipsLayout(@NonNull Context context) {
        super(context);
    }

    public TipsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TipsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
