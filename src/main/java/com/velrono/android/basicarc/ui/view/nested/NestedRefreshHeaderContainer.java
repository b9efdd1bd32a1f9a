package com.velrono.android.basicarc.ui.view.nested;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Slot for the refresh header of a NestedStickyRefreshLayout; the page puts its header view in.
 */
public class NestedRefreshHeaderContainer extends FrameLayout {

    public NestedRefreshHeaderContainer(Context context) {
        super(context);
    }

    public NestedRefreshHeaderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentView(View header) {
        removeAllViews();
        if (header != null) {
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
