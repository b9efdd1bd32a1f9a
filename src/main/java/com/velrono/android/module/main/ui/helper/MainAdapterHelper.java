package com.velrono.android.module.main.ui.helper;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velrono.android.basicarc.interfaces.RecycleItemContract;
import com.velrono.android.basicarc.ui.view.EntryGroupView;
import com.velrono.android.module.ad.view.AdAreaView;
import com.velrono.android.module.main.presenter.PanoMainContract;
import com.velrono.android.module.main.ui.adapter.HomeBaseRecyclerAdpter;
import com.velrono.android.module.main.ui.view.OrangeEntryView;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the rows above the paged block (ad areas, the quick entries) into the main tab's list, in
 * the order of their positions. While the user guide plays the rows are kept and put in when it
 * ends.
 */
public class MainAdapterHelper {

    private final HomeBaseRecyclerAdpter mAdapter;
    private final PanoMainContract.ViewAdpterListener mListener;
    private Context mContext;
    private EntryGroupView mQuickEntryGroup;
    private OrangeEntryView mQuickEntryView;
    private boolean mQuickEntryRemoved;
    private boolean mContentReady;
    private SparseArray<RecycleItemContract> mPendingItems;

    public MainAdapterHelper(HomeBaseRecyclerAdpter adapter, PanoMainContract.ViewAdpterListener listener) {
        mAdapter = adapter;
        mListener = listener;
    }

    public void initRecyclerView(Context context) {
        mContext = context;
        mQuickEntryGroup = new EntryGroupView(context);
        mQuickEntryGroup.setOrientation(LinearLayout.VERTICAL);
        mQuickEntryView = new OrangeEntryView(context);
        mQuickEntryGroup.addView(mQuickEntryView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The page's views are there: rows that came before are put in now. */
    public void initContentView() {
        mContentReady = true;
        if (mPendingItems != null) {
            applyItems(mPendingItems);
        }
    }

    public void updateRecycleView(SparseArray<RecycleItemContract> items) {
        mPendingItems = items;
        if (mContentReady && mListener.needUpdateEntryImmediate(true)) {
            applyItems(items);
        }
    }

    /** Rows held back while the guide played are put in once it ends. */
    public void userGuideAnimEnd(boolean needDelayedUpdateView, boolean hasDataToUpdate) {
        if (needDelayedUpdateView && hasDataToUpdate && mPendingItems != null) {
            applyItems(mPendingItems);
        }
    }

    /** The quick entries, where the user guide points; null while they do not show. */
    public EntryGroupView getGuideTargetViewGroup() {
        if (mQuickEntryGroup == null || mQuickEntryGroup.getParent() == null
                || mQuickEntryView.getVisibility() != View.VISIBLE) {
            return null;
        }
        return mQuickEntryGroup;
    }

    /** List positions taken by the rows above the block (they share one header row). */
    public int getAreaAndQuickEntryCount() {
        return mAdapter.getHeaderLayoutCount();
    }

    /** The list position of the block's header: the header row, or 0 with none. */
    public int getFrogHeaderPos() {
        return Math.max(0, mAdapter.getHeaderLayoutCount() - 1);
    }

    public void removeQucikEntry() {
        mQuickEntryRemoved = true;
        List<View> views = new ArrayList<>(mAdapter.getAreaViews());
        if (views.remove(mQuickEntryGroup)) {
            mAdapter.setAreaViews(views);
        }
    }

    private void applyItems(SparseArray<RecycleItemContract> items) {
        mPendingItems = null;
        List<View> old = new ArrayList<>(mAdapter.getAreaViews());
        List<View> views = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            RecycleItemContract item = items.valueAt(i);
            if (!(item instanceof PanoMainContract.AreaItem)) {
                continue;
            }
            PanoMainContract.AreaItem areaItem = (PanoMainContract.AreaItem) item;
            if (areaItem.entries != null) {
                if (!mQuickEntryRemoved) {
                    mQuickEntryView.updateView(areaItem.entries, true);
                    views.add(mQuickEntryGroup);
                }
            } else if (areaItem.area != null) {
                AdAreaView areaView = null;
                for (View view : old) {
                    if (view instanceof AdAreaView && view.getTag() == areaItem.area) {
                        areaView = (AdAreaView) view;
                    }
                }
                if (areaView == null) {
                    areaView = new AdAreaView(mContext);
                    areaView.setTag(areaItem.area);
                    areaView.drawAdArea(areaItem.area);
                }
                views.add(areaView);
            }
        }
        for (View view : old) {
            if (view instanceof AdAreaView && !views.contains(view)) {
                ((AdAreaView) view).destroy();
            }
        }
        mAdapter.setAreaViews(views);
    }
}
