package com.velrono.android.module.webview.ui.layer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages stacked on each other, one shown at a time; pages are stepped through in the order they
 * were added.
 */
public class StackPagedView extends FrameLayout {

    private final List<View> mPages = new ArrayList<>();
    private int mCurrent = -1;

    public StackPagedView(Context context) {
        super(context);
    }

    public void addPage(View page) {
        mPages.add(page);
        addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.setVisibility(mPages.size() - 1 == mCurrent ? VISIBLE : GONE);
    }

    /** Shows the page at the index; an index out of range changes nothing. */
    public void setCurrentPage(int index) {
        if (index < 0 || index >= mPages.size()) {
            return;
        }
        mCurrent = index;
        for (int i = 0; i < mPages.size(); i++) {
            mPages.get(i).setVisibility(i == index ? VISIBLE : GONE);
        }
    }

    public void nextPage() {
        setCurrentPage(mCurrent + 1);
    }

    public void prePage() {
        setCurrentPage(mCurrent - 1);
    }

    public boolean isFirstPage() {
        return mCurrent == 0;
    }

    public boolean isLastPage() {
        return mCurrent == mPages.size() - 1;
    }
}
