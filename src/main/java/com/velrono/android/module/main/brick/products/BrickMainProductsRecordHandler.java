/*
 * Tracks when product items in a RecyclerView bound to BrickMainProductsAdapter become fully
 * visible, and reports each one through ViewWholeDisplayedListener with its data position (adapter
 * position minus header count). calculateDisplayed takes an adapter position and defers the check
 * through HandlerPostExecutor. The deferred check looks at the neighbour above, or in normal mode
 * the neighbour below, and branches on the decoration's position type. In screen mode, items not
 * yet fully visible are queued in mWaitingForRecordMap with weak references to their views and
 * re-checked by reCalculateDisplayed; in normal mode that queue is flushed at the start of each
 * calculateDisplayed. A scroll listener added on the first calculation reports every fully visible
 * item whenever the scroll state changes while the first item sits flush at the top.
 */
package com.velrono.android.module.main.brick.products;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.anchor.HandlerPostExecutor;
import com.velrono.android.basicarc.anchor.interfaces.IHandlerPoster;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.util.RecyclerViewUtil;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.main.brick.products.adapter.BrickMainProductsAdapter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 商品完整展示的统计处理类，跟RecyclerView绑定在一起
 */
public class BrickMainProductsRecordHandler {
    // 直接根据RecyclerView的当前状况进行统计
    public static final int STATE_CALCULATE_NORMAL = 0;
    // 根据屏幕上的显示状况进行统计
    public static final int STATE_CALCULATE_SCREEN = 1;

    /**
     * Runs each HandlerPoster later instead of inside calculateDisplayed, so the layout manager
     * can be queried after the current pass.
     */
    private HandlerPostExecutor mHandlerPostExecutor = new HandlerPostExecutor();
    /**
     * Items waiting to become fully visible. Views are held weakly so recycled or detached views
     * do not stay alive. KeyWrapper keeps Object identity equality, so each put adds a new entry
     * even when the same dataPos is already waiting.
     */
    private HashMap<KeyWrapper, WeakReference<View>> mWaitingForRecordMap = new HashMap<>();

    /**
     * Starts at 0, which is STATE_CALCULATE_NORMAL, until setCalculateState is called.
     */
    private int mCalculateState;

    private ViewWholeDisplayedListener mOnViewWholeDisplayListener;

    private BrickMainProductsAdapter mBrickMainProductsAdapter;
    private RecyclerView.OnScrollListener mOnScrollListener;

    /**
     * Bottom limit used by isWholeOnScreen; set once at construction.
     */
    private int mScreenHeight;

    public BrickMainProductsRecordHandler(Context context, BrickMainProductsAdapter adapter, ViewWholeDisplayedListener viewDisplayListener) {
        mBrickMainProductsAdapter = adapter;
        mOnViewWholeDisplayListener = viewDisplayListener;
        initScreenHeight(context);
    }

    /**
     * Prefers the Activity's measured height. If the context is not an Activity, the field is
     * still 0, so the application-wide SCREEN_HEIGHT is used, as it is for any non-positive
     * result.
     */
    private void initScreenHeight(Context context) {
        if (context instanceof Activity) {
            mScreenHeight = Utils.getScreentHeight((Activity) context);
        }
        if (mScreenHeight <= 0) {
            mScreenHeight = VelronoApplication.SCREEN_HEIGHT;
        }
    }

    /**
     * Takes effect on the next check; it changes how isShownEntirely measures, whether items are
     * queued, and which pending-queue path runs.
     */
    public void setCalculateState(int value) {
        mCalculateState = value;
    }

    /**
     * Called with an adapter position. In normal mode, waiting entries are resolved synchronously
     * before the new check is scheduled.
     */
    public void calculateDisplayed(final int position) {
        // 普通模式下，先处理等待中的记录
        if (mCalculateState == STATE_CALCULATE_NORMAL && mWaitingForRecordMap.size() > 0) {
            handleWaitingForRecordMap();
        }

        // Captures the position now; doCalculate runs when the executor invokes the poster's
        // postRun.
        mHandlerPostExecutor.post(new HandlerPoster(position));
    }

    /**
     * Does nothing until an adapter with a bound RecyclerView and a listener are present. The
     * scroll listener is registered lazily on the first call that gets past these checks.
     */
    private void doCalculate(final int position) {
        if (mBrickMainProductsAdapter == null
                || mBrickMainProductsAdapter.getBindRecyclerView() == null
                || mOnViewWholeDisplayListener == null) {
            return;
        }
        if (mOnScrollListener == null) {
            addOnScrollListener();
        }
        RecyclerView.LayoutManager layoutManager = mBrickMainProductsAdapter.getBindRecyclerView().getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // 判断item上一个位置的item是否已经全部显示
        int aboveItemPos = position - 1;
        // findViewByPosition returns null when position - 1 is not laid out, including position 0,
        // where the index is -1.
        View aboveItemView = layoutManager.findViewByPosition(aboveItemPos);
        if (aboveItemView != null) {
            handleAboveItemsWholeDisplayed(aboveItemView, aboveItemPos);
        } else if (mCalculateState == STATE_CALCULATE_NORMAL) {
            // 获取不到上一个View时，判断下一个item是否全部展示
            int belowItemPos = position + 1;
            // The below-neighbour fallback runs only in normal mode; screen mode relies on the
            // waiting queue and reCalculateDisplayed instead.
            View belowItemView = layoutManager.findViewByPosition(belowItemPos);
            if (mOnViewWholeDisplayListener != null && belowItemView != null) {
                handleBelowItemsWholeDisplayed(belowItemView, belowItemPos);
            }
        }
    }

    /**
     * Guards against double registration. It also returns silently if the RecyclerView or its
     * layout manager is missing, in which case doCalculate retries on its next call.
     */
    private void addOnScrollListener() {
        if (mOnScrollListener != null) {
            return;
        }
        if (mBrickMainProductsAdapter == null
                || mBrickMainProductsAdapter.getBindRecyclerView() == null
                || mBrickMainProductsAdapter.getBindRecyclerView().getLayoutManager() == null) {
            return;
        }
        final RecyclerView recyclerView = mBrickMainProductsAdapter.getBindRecyclerView();
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The layout manager used below is the one captured when the listener was created,
                // not re-read on each event.
                int firstVisible = RecyclerViewUtil.getFirstVisibleIndex(recyclerView);
                // 只有第一个Item可见且顶部对齐时，才记录屏幕上已展示的商品
                if (firstVisible == 0) {
                    View firstVisibleView = layoutManager.findViewByPosition(0);
                    if (firstVisibleView != null) {
                        int firstTop = firstVisibleView.getTop();
                        // A top of exactly 0 means the list is scrolled fully to its start. Any
                        // state change in that position re-reports every fully visible item.
                        if (firstTop == 0) {
                            recordShownProductsOnScreen();
                        }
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

    /**
     * Only meaningful in screen mode with something queued; normal mode resolves the queue inside
     * calculateDisplayed. The adapter is not null-checked here, unlike the other entry points.
     */
    public void reCalculateDisplayed() {
        if (mCalculateState != STATE_CALCULATE_SCREEN || mWaitingForRecordMap.size() == 0) {
            return;
        }
        if (mOnViewWholeDisplayListener == null) {
            return;
        }
        // Posting to the RecyclerView runs the check on its message queue after the current work,
        // so view positions reflect the latest layout.
        mBrickMainProductsAdapter.getBindRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                handleWaitingForRecordMap();
            }
        });
    }

    /**
     * Each entry ends in one of three ways: it is dropped because its view was collected, dropped
     * because its view now shows another item, or reported and removed once fully shown. Entries
     * still partly hidden stay for the next pass.
     */
    private void handleWaitingForRecordMap() {
        Iterator<Map.Entry<KeyWrapper, WeakReference<View>>> iterator = mWaitingForRecordMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<KeyWrapper, WeakReference<View>> waitingEntry = iterator.next();
            WeakReference<View> waitingViewWeakReference = waitingEntry.getValue();
            if (waitingViewWeakReference == null || waitingViewWeakReference.get() == null) {
                // 清理View已被回收的记录
                iterator.remove();
                continue;
            }
            RecyclerView bindRecyclerView = mBrickMainProductsAdapter.getBindRecyclerView();
            // Compares the view's current adapter position, converted to a data position, with the
            // dataPos recorded when it was queued; any mismatch means the view was rebound and the
            // entry is discarded without reporting.
            if (bindRecyclerView != null && waitingEntry.getKey() != null
                    && bindRecyclerView.getChildAdapterPosition(waitingViewWeakReference.get())
                    - mBrickMainProductsAdapter.getHeaderLayoutCount() != waitingEntry.getKey().dataPos) {
                // View已被复用到其他位置，清理该记录
                iterator.remove();
                continue;
            }
            if (isShownEntirely(waitingViewWeakReference.get())) {
                // View已经完整显示，通知展示
                KeyWrapper keyWrapper = waitingEntry.getKey();
                if (keyWrapper != null) {
                    mOnViewWholeDisplayListener.onViewWholeDisplayed(keyWrapper.viewItem, keyWrapper.dataPos);
                }
                iterator.remove();
            }
        }
    }

    /**
     * Finds the lowest and highest items passing isWholeOnScreen and reports every item between
     * them. Example: adapter positions 3–9 are visible, 9 and 3 are clipped, and 8 and 4 are
     * whole; positions 4–8 are reported, including any clipped item in between.
     */
    public void recordShownProductsOnScreen() {
        if (mBrickMainProductsAdapter == null
                || mBrickMainProductsAdapter.getBindRecyclerView() == null) {
            return;
        }
        if (mOnViewWholeDisplayListener == null) {
            return;
        }
        int firstVisible = RecyclerViewUtil.getFirstVisibleIndex(mBrickMainProductsAdapter.getBindRecyclerView());
        int lastVisible = RecyclerViewUtil.getLastVisibleIndex(mBrickMainProductsAdapter.getBindRecyclerView());
        // 判断已完整显示的itemView的下标，最下面的和最上面的
        for (int i = lastVisible; i >= 0; i--) {
            View itemView = mBrickMainProductsAdapter.getBindRecyclerView().getLayoutManager().findViewByPosition(i);
            if (itemView != null) {
                if (isWholeOnScreen(itemView)) {
                    lastVisible = i;
                    break;
                }
            }
            if (i == 0) {
                lastVisible = -1;
            }
        }
        if (lastVisible < 0) {
            return;
        }
        // Searches upward for the first whole item, stopping at lastVisible. If none qualifies, -1
        // ends the method.
        for (int i = firstVisible; i <= lastVisible; i++) {
            View itemView = mBrickMainProductsAdapter.getBindRecyclerView().getLayoutManager().findViewByPosition(i);
            if (itemView != null) {
                if (isWholeOnScreen(itemView)) {
                    firstVisible = i;
                    break;
                }
            }
            if (i == lastVisible) {
                firstVisible = -1;
            }
        }
        if (firstVisible < 0) {
            return;
        }
        for (int i = firstVisible; i <= lastVisible; i++) {
            // Header positions give negative data positions, which getViewItem rejects, so headers
            // are never reported.
            final int dataPos = i - mBrickMainProductsAdapter.getHeaderLayoutCount();
            ViewItem<MixedType> viewItem = getViewItem(dataPos);
            if (viewItem != null) {
                mOnViewWholeDisplayListener.onViewWholeDisplayed(viewItem, dataPos);
            }
        }
    }

    /**
     * Reached only in normal mode, when the item above the requested position is not laid out.
     */
    private void handleBelowItemsWholeDisplayed(View belowItemView, int belowItemPos) {
        if (mBrickMainProductsAdapter == null
                || mBrickMainProductsAdapter.getBindRecyclerView() == null
                || mBrickMainProductsAdapter.getDecoration() == null) {
            return;
        }
        if (mOnViewWholeDisplayListener == null) {
            return;
        }

        int positionType = mBrickMainProductsAdapter.getDecoration().getViewPositionType(belowItemView, mBrickMainProductsAdapter.getBindRecyclerView());
        switch (positionType) {
            case 2: {
                // Type 2 reports the two items after belowItemPos. Example: requested position 5,
                // header count 1, so belowItemPos = 6; this reports data positions 6 and 7, which
                // are adapter positions 7 and 8.
                int belowItemDataPos = belowItemPos + 1 - mBrickMainProductsAdapter.getHeaderLayoutCount();
                ViewItem<MixedType> viewItem = getViewItem(belowItemDataPos);
                if (viewItem != null) {
                    mOnViewWholeDisplayListener.onViewWholeDisplayed(viewItem, belowItemDataPos);
                }
                // 同时记录紧随其后的item
                int nextItemDataPos = belowItemDataPos + 1;
                ViewItem<MixedType> nextViewItem = getViewItem(nextItemDataPos);
                if (nextViewItem != null) {
                    mOnViewWholeDisplayListener.onViewWholeDisplayed(nextViewItem, nextItemDataPos);
                }
                break;
            }
            case 3: {
                // Type 3 reports belowItemPos itself: with position 5 and one header, data
                // position 5. No visibility check is made on this path.
                int dataPos = belowItemPos - mBrickMainProductsAdapter.getHeaderLayoutCount();
                ViewItem<MixedType> viewItem = getViewItem(dataPos);
                if (viewItem != null) {
                    mOnViewWholeDisplayListener.onViewWholeDisplayed(viewItem, dataPos);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only position types 2 and 3 from the decoration report anything; every other type is
     * ignored.
     */
    private void handleAboveItemsWholeDisplayed(View aboveItemView, int aboveItemPos) {
        if (mBrickMainProductsAdapter == null
                || mBrickMainProductsAdapter.getBindRecyclerView() == null
                || mBrickMainProductsAdapter.getDecoration() == null) {
            return;
        }
        if (mOnViewWholeDisplayListener == null) {
            return;
        }

        int positionType = mBrickMainProductsAdapter.getDecoration().getViewPositionType(aboveItemView, mBrickMainProductsAdapter.getBindRecyclerView());
        switch (positionType) {
            case 2: {
                // 检查上一个item是否已经完全显示了
                if (!isShownEntirely(aboveItemView)) {
                    // 屏幕模式下放到等待集合中，稍后统一处理
                    if (mCalculateState == STATE_CALCULATE_SCREEN) {
                        // Only screen mode queues a partly visible item; in normal mode it is
                        // dropped and counted only if a later calculation finds it whole.
                        addWaitingRecords(aboveItemView, aboveItemPos);
                    }
                    break;
                }
                // Type 2 reports the item above and the one before it. Example: requested position
                // 5, header count 1, so aboveItemPos = 4, giving data positions 3 and 2.
                int aboveItemDataPos = aboveItemPos - mBrickMainProductsAdapter.getHeaderLayoutCount();
                int belowItemDataPos = aboveItemDataPos - 1;
                ViewItem<MixedType> belowViewItem = getViewItem(belowItemDataPos);
                if (belowViewItem != null) {
                    mOnViewWholeDisplayListener.onViewWholeDisplayed(belowViewItem, belowItemDataPos);
                }
                ViewItem<MixedType> aboveViewItem = getViewItem(aboveItemDataPos);
                if (aboveViewItem != null) {
                    mOnViewWholeDisplayListener.onViewWholeDisplayed(aboveViewItem, aboveItemDataPos);
                }
                break;
            }
            case 3: {
                // 判断是否已经全部显示
                if (!isShownEntirely(aboveItemView)) {
                    break;
                }
                int dataPos = aboveItemPos - mBrickMainProductsAdapter.getHeaderLayoutCount();
                ViewItem<MixedType> viewItem = getViewItem(dataPos);
                if (viewItem != null) {
                    mOnViewWholeDisplayListener.onViewWholeDisplayed(viewItem, dataPos);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Bounds-checked lookup by data position; negative or too-large positions and a null data list
     * all yield null, which callers treat as nothing to report.
     */
    private ViewItem<MixedType> getViewItem(int position) {
        if (mBrickMainProductsAdapter == null) {
            return null;
        }
        List<ViewItem<MixedType>> totalViewItems = mBrickMainProductsAdapter.getData();
        if (totalViewItems != null
                && position >= 0
                && position < totalViewItems.size()) {
            return totalViewItems.get(position);
        }
        return null;
    }

    /**
     * Queues the item and, if laid out, the item one adapter position earlier, each keyed by its
     * own data position.
     */
    private void addWaitingRecords(@NonNull View itemView, int itemPosition) {
        int itemDataPos = itemPosition - mBrickMainProductsAdapter.getHeaderLayoutCount();
        ViewItem<MixedType> itemViewItem = getViewItem(itemDataPos);
        if (itemViewItem != null) {
            mWaitingForRecordMap.put(new KeyWrapper(itemViewItem, itemDataPos), new WeakReference<>(itemView));
        }
        // 同时记录前一个位置的item
        int storedDataPos = itemDataPos - 1;
        View storedView = mBrickMainProductsAdapter.getBindRecyclerView().getLayoutManager().findViewByPosition(itemPosition - 1);
        if (storedView != null) {
            ViewItem<MixedType> storedViewItem = getViewItem(storedDataPos);
            if (storedViewItem != null) {
                mWaitingForRecordMap.put(new KeyWrapper(storedViewItem, storedDataPos), new WeakReference<>(storedView));
            }
        }
    }

    /**
     * Normal mode only checks that the bottom edge lies inside the RecyclerView. Example: y 1500 +
     * height 400 = 1900 ≤ RecyclerView height 1920, so it is shown. Screen mode uses screen
     * coordinates through isWholeOnScreen. Any other state returns false.
     */
    private boolean isShownEntirely(View itemView) {
        if (itemView == null || mBrickMainProductsAdapter.getBindRecyclerView() == null) {
            return false;
        }
        boolean shownEntirely = false;
        switch (mCalculateState) {
            case STATE_CALCULATE_NORMAL:
                float y = itemView.getY();
                int height = itemView.getHeight();
                if (y + height <= mBrickMainProductsAdapter.getBindRecyclerView().getHeight()) {
                    shownEntirely = true;
                }
                break;
            case STATE_CALCULATE_SCREEN:
                shownEntirely = isWholeOnScreen(itemView);
                break;
            default:
                break;
        }
        return shownEntirely;
    }

    private boolean isWholeOnScreen(View itemView) {
        boolean wholeOnScreen = false;
        if (itemView == null) {
            return false;
        }
        Rect rect = new Rect();
        itemView.getGlobalVisibleRect(rect);
        int limitedEntryHeight = VelronoApplication.instance.getResources().getDimensionPixelSize(R.dimen.sf_limited_entry_tab_height);
        // Three conditions must all hold. The global visible top must be nonzero. The visible
        // height must equal the view's full height, meaning nothing is clipped. The bottom must
        // sit above the tab strip: with screen height 1920 and a 150 px dimension, bottom must be
        // ≤ 1770.
        if (rect.top!=0 && rect.bottom - rect.top == itemView.getHeight()
                && rect.bottom <= mScreenHeight - limitedEntryHeight) {
            wholeOnScreen = true;
        }

        return wholeOnScreen;
    }

    /**
     * Only empties the pending queue; the scroll listener remains registered on the RecyclerView.
     */
    public void destroy() {
        mWaitingForRecordMap.clear();
    }

    /**
     * Carries one adapter position from calculateDisplayed to the deferred doCalculate.
     */
    private class HandlerPoster implements IHandlerPoster {
        private int position;

        public HandlerPoster(int position) {
            super();
            this.position = position;
        }

        @Override
        public void postRun() {
            doCalculate(position);
        }
    }

    /**
     * Pairs a queued item with the data position it had when queued; handleWaitingForRecordMap
     * compares that position to detect recycled views.
     */
    private static class KeyWrapper {
        private ViewItem<MixedType> viewItem;
        private int dataPos;

        public KeyWrapper(ViewItem<MixedType> viewItem, int dataPos) {
            super();
            this.viewItem = viewItem;
            this.dataPos = dataPos;
        }
    }

    /**
     * Nothing in this class remembers what it already reported, so an implementation may receive
     * the same dataPos more than once.
     */
    public interface ViewWholeDisplayedListener {
        void onViewWholeDisplayed(ViewItem<MixedType> viewItem, int dataPos);
    }
}
