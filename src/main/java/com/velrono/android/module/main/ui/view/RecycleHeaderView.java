package com.velrono.android.module.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.velrono.android.basicarc.util.loader.IEasyImageFactory;

/**
 * The header row of a paged block of the vista main list, drawn from the block's model.
 */
public abstract class RecycleHeaderView<T> extends RelativeLayout {

    public RecycleHeaderView(Context context) {
        super(context);
    }

    public RecycleHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** @param imageFactory makes the handlers the header's images load with */
    public abstract void updateView(T model, IEasyImageFactory imageFactory);
}
