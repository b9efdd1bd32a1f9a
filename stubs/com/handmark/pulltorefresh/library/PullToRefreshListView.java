// Stand-in for the pull-to-refresh library's (com.handmark.pulltorefresh) ListView. Like the
// library's, the list carries a non-selectable header frame and, once given an adapter, a
// non-selectable footer frame, so item positions count from 1 as its callers expect.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new InternalListView(context, attrs);
        listView.setId(android.R.id.list);
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (list.getAdapter() == null || list.getAdapter().isEmpty()) {
            return true;
        }
        if (list.getFirstVisiblePosition() > 1) {
            return false;
        }
        View first = list.getChildAt(0);
        return first == null || first.getTop() >= 0;
    }

    private static class InternalListView extends ListView {
        private final FrameLayout mFooterFrame;
        private boolean mAddedFooter;

        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mFooterFrame = new FrameLayout(context);
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            if (!mAddedFooter) {
                addFooterView(mFooterFrame, null, false);
                mAddedFooter = true;
            }
            super.setAdapter(adapter);
        }
    }
}
