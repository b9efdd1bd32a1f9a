package com.velrono.android.module.superfan.search.result.ui.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.velrono.android.lib.R;

/**
 * The footer of the search result list while the next page loads: a progress wheel; nothing is
 * shown once the results end.
 */
public class SFSearchResultLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.listview_footer;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.foot;
    }

    @Override
    protected int getLoadFailViewId() {
        return 0;
    }

    @Override
    protected int getLoadEndViewId() {
        return 0;
    }
}
