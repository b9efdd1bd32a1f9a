package com.velrono.android.module.webview.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.velrono.android.basicarc.ui.view.PullDownView;

/**
 * The browser's pull-down refresh container; its handle is also told how far the page is pulled
 * (the content's offset, up to the 60dp that starts a refresh), on every frame it changes.
 */
public class BrowserPullDownView extends PullDownView {

    public interface UpdateHandle extends PullDownView.UpdateHandle {
        void onOffsetChanged(int offset, int max);
    }

    private final int mMaxOffset;
    private UpdateHandle mBrowserHandle;
    private int mLastOffset;

    private final ViewTreeObserver.OnPreDrawListener mOffsetWatcher = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            int offset = getContentOffset();
            if (offset != mLastOffset) {
                mLastOffset = offset;
                if (mBrowserHandle != null) {
                    mBrowserHandle.onOffsetChanged(offset, mMaxOffset);
                }
            }
            return true;
        }
    };

    public BrowserPullDownView(Context context) {
        this(context, null);
    }

    public BrowserPullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxOffset = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setUpdateHandle(UpdateHandle handle) {
        mBrowserHandle = handle;
        super.setUpdateHandle(handle);
    }

    /** @return the pull state, one of PullDownView's STATE_ values */
    public int getState() {
        return getPullDownState();
    }

    private int getContentOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader) {
                return (int) child.getTranslationY();
            }
        }
        return 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(mOffsetWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(mOffsetWatcher);
        super.onDetachedFromWindow();
    }
}
