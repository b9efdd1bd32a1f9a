package com.velrono.android.basicarc.ui.view.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.velrono.android.basicarc.ui.view.AdapterHorizScrollView;
import com.velrono.android.basicarc.ui.view.AdapterLayout;

/**
 * Search box content showing the keyword split into chips in a horizontal scroller; a chip click
 * and a click on the empty space beside the chips go to the listener.
 */
public class SearchScrollContentView extends FrameLayout {

    private final AdapterHorizScrollView mScrollView;
    private OnSearchScrollClickListener mListener;

    public interface OnSearchScrollClickListener {
        void onWhiteSpaceClick();

        void onItemClick(AdapterLayout root, View view, int position);
    }

    public SearchScrollContentView(Context context) {
        this(context, null);
    }

    public SearchScrollContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrollView = new AdapterHorizScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScrollView.setOnItemClickListener((parent, view, position) -> {
            if (mListener != null) {
                mListener.onItemClick(parent, view, position);
            }
        });
        mScrollView.setOnWhiteSpaceClickLinstener(() -> {
            if (mListener != null) {
                mListener.onWhiteSpaceClick();
            }
        });
    }

    public void setScrollViewAdapter(ListAdapter adapter) {
        mScrollView.setAdapter(adapter);
    }

    public void setSearchScrollClickListener(OnSearchScrollClickListener listener) {
        mListener = listener;
    }
}
