package com.velrono.android.module.mainsearch.result.ui.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.velrono.android.lib.R;

/**
 * The footer of a product list while its next page loads: a progress wheel. The end of the list
 * is shown by the list's own footer, so this one shows nothing then.
 */
public class MainSearchResultLoadMoreView extends LoadMoreView {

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
