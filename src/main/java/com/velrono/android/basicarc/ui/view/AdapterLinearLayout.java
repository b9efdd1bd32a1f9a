/*
 * LinearLayout that fills itself from a ListAdapter by passing all adapter work to an
 * AdapterLayout.Helper bound to this layout.
 */
package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class AdapterLinearLayout extends LinearLayout implements AdapterLayout {

    private final Helper mHelper = new Helper(this) {
        @Override
        protected void addChildInLayout(View child, int index, ViewGroup.LayoutParams params) {
            // addViewInLayout inserts without requesting a new layout for each child, which suits
            // a sync that may add many children at once.
            addViewInLayout(child, index, params);
        }

        @Override
        protected ViewGroup.LayoutParams generateChildLayoutParams() {
            int w = LayoutParams.MATCH_PARENT;
            int h = LayoutParams.WRAP_CONTENT;
            // Default params follow orientation: horizontal gives wrap width and match height,
            // vertical gives match width and wrap height.
            if (getOrientation() == LinearLayout.HORIZONTAL) {
                w= LayoutParams.WRAP_CONTENT;
                h= LayoutParams.MATCH_PARENT;
            }
            return new LayoutParams(w, h);
        }
    };

    public AdapterLinearLayout(Context context) {
        super(context);
    }

    public AdapterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mHelper.setAdapter(adapter);
    }

    @Override
    public ListAdapter getAdapter() {
        return mHelper.getAdapter();
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mHelper.setOnItemClickListener(listener);
    }
}
