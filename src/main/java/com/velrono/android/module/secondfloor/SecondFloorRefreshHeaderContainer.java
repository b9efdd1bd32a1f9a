/*
 * A FrameLayout header container whose height comes from its children instead of the parent's
 * limit.
 */
package com.velrono.android.module.secondfloor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SecondFloorRefreshHeaderContainer extends FrameLayout {

    public SecondFloorRefreshHeaderContainer(@NonNull Context context) {
        super(context);
    }

    public SecondFloorRefreshHeaderContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the height is always measured without constraint
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // An UNSPECIFIED height lets children take their full desired height, so the container can
        // grow beyond the offered space; the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
