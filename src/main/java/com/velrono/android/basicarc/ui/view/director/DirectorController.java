package com.velrono.android.basicarc.ui.view.director;

import android.content.Context;
import android.view.View;

import com.velrono.android.basicarc.interfaces.IScrollableCallBack;

/**
 * Drives a DirectorView for a list: hidden until the list shows items past the first-visible
 * position, it counts the items seen against the total, and a tap sends the list back to its top.
 */
public abstract class DirectorController {

    protected final DirectorView mDirectorView;
    private IScrollableCallBack mScrollableCallBack;
    private int mFirstVisiblePos;
    private int mTotal = -1;

    public DirectorController(Context context) {
        mDirectorView = new DirectorView(context);
        mDirectorView.setVisibility(View.INVISIBLE);
        mDirectorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
                mDirectorView.setVisibility(View.INVISIBLE);
                if (mScrollableCallBack != null) {
                    mScrollableCallBack.onScrollToTop();
                }
            }
        });
    }

    /** Sends the list back to its first item. */
    protected abstract void scrollToTop();

    /** The total the list has when none was given. */
    protected abstract int getListTotal();

    public DirectorView getDirectorView() {
        return mDirectorView;
    }

    public void setFirstVisiblePos(int firstVisiblePos) {
        mFirstVisiblePos = firstVisiblePos;
    }

    public void setIScrollableCallBack(IScrollableCallBack callBack) {
        mScrollableCallBack = callBack;
    }

    /** Fixes the total shown; otherwise the list's own count is used. */
    public void updateTotal(int total) {
        mTotal = total;
        mDirectorView.setTotal(getTotal());
    }

    public int getTotal() {
        return mTotal >= 0 ? mTotal : getListTotal();
    }

    /** The count of items seen so far (the last visible position plus one). */
    public void setCurrent(int current) {
        mDirectorView.setTotal(getTotal());
        mDirectorView.setCurrent(current);
        mDirectorView.setVisibility(current > mFirstVisiblePos ? View.VISIBLE : View.INVISIBLE);
    }
}
