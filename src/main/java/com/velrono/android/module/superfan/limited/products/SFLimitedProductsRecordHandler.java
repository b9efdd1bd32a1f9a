/*
 * Reports through a listener which adapter items of a product RecyclerView have become fully
 * visible. It turns adapter positions into data positions by subtracting the adapter's header
 * count. Full visibility is measured either against the RecyclerView's height (normal mode) or
 * against the screen minus a tab bar (screen mode). calculateDisplayed takes a position, posts a
 * check of its neighbours to run after layout, and installs a scroll listener once. In screen
 * mode, items that are not yet fully visible are parked in a map with weak references to their
 * views, and reCalculateDisplayed re-checks and reports them. recordShownProductsOnScreen reports
 * the whole fully visible range at once, and nothing here stops the same item being reported more
 * than once.
 */
package com.velrono.android.module.superfan.limited.products;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.util.RecyclerViewUtil;
import com.velrono.android.lib.R;
import com.velrono.android.module.superfan.msf.adapter.SFMixedAdapter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SFLimitedProductsRecordHandler {

    // 完整可见分两种计算方式：以RecyclerView高度为准和以屏幕为准
    public static final int STATE_CALCULATE_NORMAL = 0;
    public static final int STATE_CALCULATE_SCREEN = 1;

    private SFMixedAdapter mSfLimitedProductsAdapter;
    /**
     * Stays at STATE_CALCULATE_NORMAL (0) until setCalculateState is called.
     */
    private int mCalculateState;
    private RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * Items waiting to become fully visible, used only in screen mode. KeyWrapper does not
     * override equals or hashCode, so keys compare by identity and parking the same position twice
     * adds a second entry.
     */
    private HashMap<KeyWrapper, WeakReference<View>> mWaitingForRecordMap = new HashMap<>();

    private ViewWholeDisplayedListener mOnViewWholeDisplayListener;

    public SFLimitedProductsRecordHandler(SFMixedAdapter sfLimitedProductsAdapter, ViewWholeDisplayedListener listener) {
        mSfLimitedProductsAdapter = sfLimitedProductsAdapter;
        mOnViewWholeDisplayListener = listener;
    }

    public void setCalculateState(int calculateState) {
        mCalculateState = calculateState;
        if (calculateState == STATE_CALCULATE_NORMAL) {
            // Waiting records are only re-checked in screen mode, so leaving that mode discards
            // them.
            mWaitingForRecordMap.clear();
        }
    }

    public void calculateDisplayed(final int position) {
        if (mSfLimitedProductsAdapter == null
                    || mSfLimitedProductsAdapter.getBindRecyclerView() == null
                    || mOnViewWholeDisplayListener == null) {
            return;
        }
        // The scroll listener is installed lazily, on the first call that has a bound
        // RecyclerView.
        if (mOnScrollListener == null) {
            addOnScrollListener();
        }
        final RecyclerView recyclerView = mSfLimitedProductsAdapter.getBindRecyclerView();
        // Posted so the lookup runs after the pending layout pass and sees the current child
        // views.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                // The item above is examined first. The item below is tried only in normal mode
                // and only when the item above is not laid out. Example: position 5 checks adapter
                // position 4, then 6.
                int key = position - 1;
                View view = layoutManager.findViewByPosition(key);
                if (view != null) {
                    handleAboveItemsWholeDisplayed(view, key);
                } else if (mCalculateState == STATE_CALCULATE_NORMAL) {
                    key = position + 1;
                    view = layoutManager.findViewByPosition(key);
                    if (mOnViewWholeDisplayListener != null && view != null) {
                        handleBelowItemsWholeDisplayed(view, key);
                    }
                }
            }
        });
    }

    private void addOnScrollListener() {
        if (mOnScrollListener != null
                    || mSfLimitedProductsAdapter == null
                    || mSfLimitedProductsAdapter.getBindRecyclerView() == null
                    || mSfLimitedProductsAdapter.getBindRecyclerView().getLayoutManager() == null) {
            return;
        }
        final RecyclerView recyclerView = mSfLimitedProductsAdapter.getBindRecyclerView();
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // After any scroll state change, if the list is back at its very top (first visible index
        // 0 and the head view's top at 0), every fully visible item is reported again.
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int firstVisibleIndex = RecyclerViewUtil.getFirstVisibleIndex(recyclerView);
                if (firstVisibleIndex == 0) {
                    View headView = layoutManager.findViewByPosition(0);
                    if (headView != null && headView.getTop() == 0) {
                        recordShownProductsOnScreen();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        recyclerView.addOnScrollListener(mOnScrollListener);
    }

    public void reCalculateDisplayed() {
        if (mCalculateState != STATE_CALCULATE_SCREEN
                    || mWaitingForRecordMap.size() == 0
                    || mOnViewWholeDisplayListener == null) {
            return;
        }
        // A copy is iterated so entries can be removed from it through the iterator while the
        // matching key is also removed from the live map.
        @SuppressWarnings("unchecked")
        final HashMap<KeyWrapper, WeakReference<View>> hashMap = (HashMap) mWaitingForRecordMap.clone();
        mSfLimitedProductsAdapter.getBindRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                Iterator<Map.Entry<KeyWrapper, WeakReference<View>>> iterator = hashMap.entrySet().iterator();
                // An entry is dropped when its view has been collected, when the view now shows
                // another data position, or once the item has been reported.
                while (iterator.hasNext()) {
                    Map.Entry<KeyWrapper, WeakReference<View>> entry = iterator.next();
                    WeakReference<View> viewRef = entry.getValue();
                    if (viewRef == null || viewRef.get() == null) {
                        iterator.remove();
                        mWaitingForRecordMap.remove(entry.getKey());
                        continue;
                    }
                    View view = viewRef.get();
                    RecyclerView bindRecyclerView = mSfLimitedProductsAdapter.getBindRecyclerView();
                    // Example: with one header, a view now at adapter position 7 gives data
                    // position 6, and the record stays only if its stored dataPos is also 6.
                    if (bindRecyclerView != null && entry.getKey() != null
                            && bindRecyclerView.getChildAdapterPosition(view)
                            - mSfLimitedProductsAdapter.getHeaderLayoutCount() != entry.getKey().dataPos) {
                        // View已被复用到其他位置，清理该记录
                        iterator.remove();
                        mWaitingForRecordMap.remove(entry.getKey());
                        continue;
                    }
                    if (isShownEntirely(view)) {
                        KeyWrapper key = entry.getKey();
                        if (key != null) {
                            mOnViewWholeDisplayListener.onViewWholeDisplayed(key.viewItem, key.dataPos);
                        }
                        iterator.remove();
                        mWaitingForRecordMap.remove(entry.getKey());
                    }
                }
            }
        });
    }

    public void recordShownProductsOnScreen() {
        if (mSfLimitedProductsAdapter == null
                    || mSfLimitedProductsAdapter.getBindRecyclerView() == null
                    || mOnViewWholeDisplayListener == null) {
            return;
        }
        int first = RecyclerViewUtil.getFirstVisibleIndex(mSfLimitedProductsAdapter.getBindRecyclerView());
        int last = RecyclerViewUtil.getLastVisibleIndex(mSfLimitedProductsAdapter.getBindRecyclerView());

        int firstWholeOnScreen = -1;
        int lastWholeOnScreen = -1;
        View view = null;

        // Scans downward from the last visible index, as far as 0, for the highest index whose
        // view is whole on screen.
        for (int i = last; i >= 0; i--) {
            view = mSfLimitedProductsAdapter.getBindRecyclerView().getLayoutManager().findViewByPosition(i);
            if (view != null && isWholeOnScreen(view)) {
                lastWholeOnScreen = i;
                break;
            }
        }

        // If no item is fully visible, nothing is reported.
        if (lastWholeOnScreen < 0) {
            return;
        }

        // Scans upward from the first visible index for the lowest fully visible item, stopping at
        // the one just found.
        for (int i = first; i <= lastWholeOnScreen; i++) {
            view = mSfLimitedProductsAdapter.getBindRecyclerView().getLayoutManager().findViewByPosition(i);
            if (view != null && isWholeOnScreen(view)) {
                firstWholeOnScreen = i;
                break;
            }
        }

        if (firstWholeOnScreen >= 0) {
            // Every position between the two is reported without testing the views in between.
            // Example: first 3, last 8, whole from 4 to 7, one header: data positions 3 to 6 are
            // reported.
            for (int i = firstWholeOnScreen; i <= lastWholeOnScreen; i++) {
                int dataPos = i - mSfLimitedProductsAdapter.getHeaderLayoutCount();
                ViewItem<MixedType> viewItem = getViewItem(dataPos);
                if (viewItem != null) {
                    mOnViewWholeDisplayListener.onViewWholeDisplayed(viewItem, dataPos);
                }
            }
        }
    }

    /**
     * Reports items near a view below the requested position without checking whether they are
     * fully visible; the decoration's position type decides which ones.
     */
    private void handleBelowItemsWholeDisplayed(View view, int position) {
        if (mSfLimitedProductsAdapter == null
                    || mSfLimitedProductsAdapter.getBindRecyclerView() == null
                    || mSfLimitedProductsAdapter.getDecoration() == null
                    || mOnViewWholeDisplayListener == null) {
            return;
        }
        switch (mSfLimitedProductsAdapter.getDecoration().getViewPositionType(view, mSfLimitedProductsAdapter.getBindRecyclerView())){
            // Type 2 reports the data position after this view and the one after that. Example:
            // position 6 with one header reports 6 and 7.
            case 2:
                int dataPos = position + 1 - mSfLimitedProductsAdapter.getHeaderLayoutCount();
                ViewItem<MixedType> viewItem = getViewItem(dataPos);
                if (viewItem != null) {
                    mOnViewWholeDisplayListener.onViewWholeDisplayed(viewItem, dataPos);
                }

                viewItem = getViewItem(++dataPos);
                if (viewItem != null) {
                    mOnViewWholeDisplayListener.onViewWholeDisplayed(viewItem, dataPos);
                }
                break;

            // Type 3 reports only this view's own data position, which is 5 in the same example.
            case 3:
                dataPos = position - mSfLimitedProductsAdapter.getHeaderLayoutCount();
                viewItem = getViewItem(dataPos);
                if (viewItem != null) {
                    mOnViewWholeDisplayListener.onViewWholeDisplayed(viewItem, dataPos);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Works like handleBelowItemsWholeDisplayed, but for the view above the requested position,
     * and it reports only once isShownEntirely passes.
     */
    private void handleAboveItemsWholeDisplayed(View view, int position) {
        if (mSfLimitedProductsAdapter == null
                    || mSfLimitedProductsAdapter.getBindRecyclerView() == null
                    || mSfLimitedProductsAdapter.getDecoration() == null
                    || mOnViewWholeDisplayListener == null) {
            return;
        }
        switch (mSfLimitedProductsAdapter.getDecoration().getViewPositionType(view, mSfLimitedProductsAdapter.getBindRecyclerView())){
            // Type 2 reports this view's data position and the one before it. Example: position 4
            // with one header reports 2 and 3. If the view is not fully shown yet, screen mode
            // parks the items for reCalculateDisplayed and normal mode drops them.
            case 2:
                if (isShownEntirely(view)) {
                    int dataPos = position - mSfLimitedProductsAdapter.getHeaderLayoutCount();
                    ViewItem<MixedType> viewItem;
                    viewItem = getViewItem(--dataPos);
                    if (viewItem != null) {
                        mOnViewWholeDisplayListener.onViewWholeDisplayed(viewItem, dataPos);
                    }

                    viewItem = getViewItem(++dataPos);
                    if (viewItem != null) {
                        mOnViewWholeDisplayListener.onViewWholeDisplayed(viewItem, dataPos);
                    }
                } else if (mCalculateState == STATE_CALCULATE_SCREEN) {
                    addWaitingRecords(view, position);
                }
                break;

            // Type 3 reports only this view's own data position and is never parked.
            case 3:
                if (isShownEntirely(view)) {
                    int dataPos = position - mSfLimitedProductsAdapter.getHeaderLayoutCount();
                    ViewItem<MixedType> viewItem = getViewItem(dataPos);
                    if (viewItem != null) {
                        mOnViewWholeDisplayListener.onViewWholeDisplayed(viewItem, dataPos);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns null for a negative or out-of-range position or for missing data, so callers can
     * step to neighbours without bounds checks.
     */
    private ViewItem<MixedType> getViewItem(int pos) {
        if (mSfLimitedProductsAdapter != null) {
            List<ViewItem<MixedType>> data = mSfLimitedProductsAdapter.getData();
            if (data != null && pos >=0 && pos < data.size()) {
                return data.get(pos);
            }
        }
        return null;
    }

    /**
     * Parks the item at adapterPos and, if its view is laid out, the item just above it with a
     * data position one less. Example: adapterPos 4 with one header parks data positions 3 and 2.
     * Weak references let recycled or detached views be collected, and reCalculateDisplayed then
     * drops their entries.
     */
    private void addWaitingRecords(@NonNull View view, int adapterPos) {
        int dataPos = adapterPos - mSfLimitedProductsAdapter.getHeaderLayoutCount();
        ViewItem<MixedType> viewItem = getViewItem(dataPos);
        if (viewItem != null) {
            mWaitingForRecordMap.put(new KeyWrapper(viewItem, dataPos), new WeakReference<>(view));
        }
        View partView = mSfLimitedProductsAdapter.getBindRecyclerView().getLayoutManager().findViewByPosition(adapterPos - 1);
        if (partView != null) {
            dataPos = dataPos - 1;
            viewItem = getViewItem(dataPos);
            if (viewItem != null) {
                mWaitingForRecordMap.put(new KeyWrapper(viewItem, dataPos), new WeakReference<>(partView));
            }
        }
    }

    private boolean isShownEntirely(View view) {
        if (view == null || mSfLimitedProductsAdapter.getBindRecyclerView() == null) {
            return false;
        }
        boolean isShown;
        switch (mCalculateState) {
            case STATE_CALCULATE_NORMAL:
                // Normal mode: the view's bottom must not pass the RecyclerView's height. Example:
                // y 900 and height 300 in a 1200 px list gives 1200 ≤ 1200, so it counts as shown.
                isShown = (view.getY() + view.getHeight()) <= mSfLimitedProductsAdapter.getBindRecyclerView().getHeight();
                break;
            case STATE_CALCULATE_SCREEN:
                isShown = isWholeOnScreen(view);
                break;
            // A state value other than the two constants never counts as shown.
            default:
                isShown = false;
                break;
        }
        return isShown;
    }

    private boolean isWholeOnScreen(View view) {
        if (view == null) {
            return false;
        }
        boolean isShown = false;
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        int dimenInt = VelronoApplication.instance.getResources().getDimensionPixelSize(R.dimen.sf_limited_entry_tab_height);
        // Whole on screen means the visible rect's top is not 0, its visible height equals the
        // full view height (nothing clipped), and its bottom stays above the tab bar. Example: a
        // 1920 px screen and a 150 px tab require a bottom of at most 1770.
        if (rect.top != 0 && (rect.bottom-rect.top) == view.getHeight() && rect.bottom <= VelronoApplication.SCREEN_HEIGHT-dimenInt) {
                isShown = true;
        }
        return isShown;
    }

    /**
     * Only clears the parked records.
     */
    public void destroy() {
        mWaitingForRecordMap.clear();
    }

    /**
     * Map key that pairs an item with the data position it had when parked; keys are equal only
     * when they are the same object.
     */
    private static class KeyWrapper {
        private ViewItem<MixedType> viewItem;
        private int dataPos;

        public KeyWrapper(ViewItem<MixedType> viewItem, int dataPos) {
            this.viewItem = viewItem;
            this.dataPos = dataPos;
        }
    }

    /**
     * Receives the item and its data position; it may be called more than once for the same item.
     */
    public interface ViewWholeDisplayedListener {
        void onViewWholeDisplayed(ViewItem<MixedType> viewItem, int viewItemDataPos);
    }

}
