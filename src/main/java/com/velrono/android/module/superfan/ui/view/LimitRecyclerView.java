/*
 * RecyclerView with a horizontal scroll check that ignores how far to the right the content is
 * already scrolled.
 */
package com.velrono.android.module.superfan.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LimitRecyclerView extends RecyclerView {

    public LimitRecyclerView(Context context) {
        super(context);
    }

    public LimitRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 内容不可横向滚动时返回false；向左时仅在已滚动过时返回true，其余方向始终返回true
     */
    public boolean canScrollHorizontallyCustom(int direction) {
        // range is the scrollable width beyond the visible part, so 0 means nothing scrolls.
        // Example: range 300 with offset 0 gives false for left and true for right, and right
        // stays true even at offset 300.
        int offset = computeHorizontalScrollOffset();
        int range = computeHorizontalScrollRange() - this.computeHorizontalScrollExtent();
        if (range == 0) {
            return false;
        }
        if (direction < 0) {
            return offset > 0;
        }
        return true;
    }

}
