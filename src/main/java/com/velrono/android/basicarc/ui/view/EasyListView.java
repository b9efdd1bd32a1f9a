package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velrono.android.basicarc.ui.adapter.EasyAdapter;
import com.velrono.android.basicarc.util.imageloader.ImageRequestConfig;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;

import java.util.List;

/**
 * ListView that, when scrolling stops, gets the images of the rows just below the screen (the
 * pre-load count) loading before they are scrolled in: an {@link EasyAdapter} row that names its
 * image urls has them loaded into the cache, other rows are bound ahead of time. The page's own
 * scroll listener still gets every call.
 */
public class EasyListView extends ListView {

    private int mPreLoadCount;
    private OnScrollListener mOuterScrollListener;
    /** One off-screen view per view type, reused for the pre-binding. */
    private final SparseArray<View> mPreloadViews = new SparseArray<>();

    public EasyListView(Context context) {
        super(context);
        init();
    }

    public EasyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EasyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    preloadAhead();
                }
                if (mOuterScrollListener != null) {
                    mOuterScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOuterScrollListener != null) {
                    mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOuterScrollListener = l;
    }

    public void setProLoadItemCount(int count) {
        mPreLoadCount = Math.max(0, count);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mPreloadViews.clear();
        super.setAdapter(adapter);
    }

    private void preloadAhead() {
        ListAdapter adapter = getAdapter();
        if (adapter == null || mPreLoadCount <= 0) {
            return;
        }
        EasyAdapter easyAdapter = null;
        ListAdapter inner = adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        if (inner instanceof EasyAdapter) {
            easyAdapter = (EasyAdapter) inner;
        }
        int start = getLastVisiblePosition() + 1;
        int end = Math.min(adapter.getCount(), start + mPreLoadCount);
        for (int position = start; position < end; position++) {
            int dataPosition = position - getHeaderViewsCount();
            if (easyAdapter != null && dataPosition >= 0 && dataPosition < easyAdapter.getCount()) {
                List<String> urls = easyAdapter.getImageUrlListForPreLoad(dataPosition);
                if (urls != null) {
                    for (String url : urls) {
                        if (!TextUtils.isEmpty(url)) {
                            ImageUtil.with(getContext()).loadImage(url, ImageRequestConfig.deFaultConfig()
                                    .setPriority(ImageRequestConfig.Priority.LOW), null);
                        }
                    }
                    continue;
                }
            }
            int type = adapter.getItemViewType(position);
            if (type == ITEM_VIEW_TYPE_IGNORE || type == ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                continue;
            }
            View view = adapter.getView(position, mPreloadViews.get(type), this);
            mPreloadViews.put(type, view);
        }
    }
}
