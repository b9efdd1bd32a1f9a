package com.velrono.android.module.main.presenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.velrono.android.basicarc.interfaces.RecycleItemContract;
import com.velrono.android.basicarc.model.bean.EntryCoupleBean;
import com.velrono.android.basicarc.model.bean.EntryList;
import com.velrono.android.basicarc.model.bean.NewsInfoBean;
import com.velrono.android.module.ad.AdGroupViewCallback;
import com.velrono.android.module.ad.model.bean.AdArea;
import com.velrono.android.module.main.ui.adapter.HomeBaseRecyclerAdpter;
import com.velrono.android.module.main.ui.view.RecycleFooterView;

/**
 * The vista main tab: its page (title, list rows) and the presenter that loads them.
 */
public interface PanoMainContract {

    interface View {
        void showProgressBar();

        void hideProgressBar();

        void setHint(String word);

        /** The rows above the paged block (ad areas, quick entries), by position. */
        void updateRecycleView(SparseArray<RecycleItemContract> recycleViewSparseArray);

        void updateTitleNewMessage(NewsInfoBean newsInfo, EntryCoupleBean bean);

        void updateHeader(EntryList entryList);

        void loadPageEnd(boolean backToTop, boolean isLoadNextPage);

        void updateNews();
    }

    /** What the list's adapter side tells the page. */
    interface ViewAdpterListener {
        /** False while the page cannot take new rows yet; it then applies them later itself. */
        boolean needUpdateEntryImmediate(boolean isFirstPage);

        void onUpdateAdData(boolean hasBanner);

        void notifyAreaUpdate();

        void setAdGroupViewCallback(AdGroupViewCallback callback);

        void removeQuickEntry();

        void onUpdateFrogData(RecycleModelContract vistaContract);

        void updateFooterView(boolean isEnd, RecycleModelContract contract);

        void removeRecycleFooterView();
    }

    interface Presenter {
        void firstLoadData();

        void pullToRefresh();

        void refreshArea();

        void backToForegroundByTime();

        void loadMessageNews();

        void updateSearchSuggestion();

        void newButtonClicked(Context context, EntryCoupleBean bean);

        void searchButtonClick(Context context);

        RecyclerContract getRecyclerContract();
    }

    /** The paged block of the list (the frog group or "guess you like") and how it is laid out. */
    interface RecyclerContract {
        HomeBaseRecyclerAdpter getRecyclerAdpter();

        RecyclerView.LayoutManager getLayoutManager();

        RecyclerView.ItemDecoration getItemDecoration();

        /** A new footer view for the block. */
        RecycleFooterView getFooterView();

        int getPreloadCount();

        void onNextPage();

        void onHiddenChanged();

        void dealBackToForeground();
    }

    /** A row above the paged block: an ad area or the quick entries. */
    class AreaItem implements RecycleItemContract {
        public final AdArea area;
        public final EntryList entries;

        public AreaItem(AdArea area, EntryList entries) {
            this.area = area;
            this.entries = entries;
        }
    }
}
