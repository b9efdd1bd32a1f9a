package com.velrono.android.module.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The footer row of a paged block of the vista main list (loading more, or the end), drawn from
 * the block's model.
 */
public abstract class RecycleFooterView<T> extends RelativeLayout {

    public RecycleFooterView(Context context) {
        super(context);
    }

    public RecycleFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void updateView(T model);
}
