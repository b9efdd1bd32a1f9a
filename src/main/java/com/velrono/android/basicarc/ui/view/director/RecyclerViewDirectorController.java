package com.velrono.android.basicarc.ui.view.director;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * Director for a RecyclerView. With counting on it shows "seen/total" while the list scrolls and
 * the back-to-top arrow once it stops; without, always the arrow.
 */
public class RecyclerViewDirectorController extends DirectorController {

    private final RecyclerView mRecyclerView;

    public RecyclerViewDirectorController(Context context, RecyclerView recyclerView, final boolean showCount) {
        super(context);
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                mDirectorView.updateState(showCount && newState != RecyclerView.SCROLL_STATE_IDLE
                        ? DirectorView.STATE_COUNT : DirectorView.STATE_ARROW);
            }
        });
    }

    @Override
    protected void scrollToTop() {
        mRecyclerView.stopScroll();
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    protected int getListTotal() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }
}
