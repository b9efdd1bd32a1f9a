/*
 * Adds spacing between the items of a grid with spanCount columns by splitting the gaps evenly, so
 * all columns stay the same width.
 */
package com.velrono.android.module.mainsearch.result.ui.view.filter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MainSearchFilterItemGridDivider extends RecyclerView.ItemDecoration{

    private int spanCount;
    private int spacing;

    public MainSearchFilterItemGridDivider(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //获取view 在adapter中的位置。
        int itemPosition = parent.getChildAdapterPosition(view);

        //计算这个child 左右所占的位置
        int column = itemPosition % spanCount;

        // Integer math: with 3 columns and spacing 9, columns 0, 1 and 2 get left/right 0/6, 3/3
        // and 6/0, so each gap between neighbours sums to 9.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // Only rows after the first get a top gap.
        if (itemPosition >= spanCount) {
            outRect.top = spacing;//item top
        }
    }

}
