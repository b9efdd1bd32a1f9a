package com.velrono.android.basicarc.ui.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that is as tall as all its rows, for grids placed inside a scrolling list.
 */
public class VelronoGridView extends GridView {

    public VelronoGridView(Context context) {
        super(context);
    }

    public VelronoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VelronoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
