/*
 * Shows the home product feed as a staggered-grid RecyclerView inside a FrameLayout and serves as
 * the View half of BrickMainProductsContract. The presenter pushes lists, ad groups, footer,
 * session state and loading state in through the contract methods. The view sends display, click,
 * load-more and negative-feedback events back out, and drops each one while no presenter is set.
 * mIndexOfNotLookedItems is the state those paths share: it is set by showListData and read by the
 * click and display callbacks, where a position below it counts as not yet looked at. Inflation
 * must finish first so onFinishInflate builds the list, and destroyView ends its use.
 */
package com.velrono.android.module.main.brick.products;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.interfaces.IScrollableCallBack;
import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.mixed.BrandAdvertisement;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.basicarc.model.bean.mixed.ProductAdvertisement;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.ui.view.BrickLoadingView;
import com.velrono.android.basicarc.ui.view.EasyMultiItemRecyclerView;
import com.velrono.android.basicarc.ui.view.director.MixedViewDirectorController;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.ad.AdGroupViewCallback;
import com.velrono.android.module.ad.model.bean.AdGroup;
import com.velrono.android.module.main.brick.products.adapter.BrickMainProductsAdapter;
import com.velrono.android.module.main.brick.products.adapter.BrickMainProductsAdapterDecoration;
import com.velrono.android.module.main.brick.products.adapter.BrickMainProductsTabletAdapterDecoration;
import com.velrono.android.module.mainsearch.result.ui.view.MainSearchResultLoadMoreView;
import com.velrono.android.module.superfan.interfaces.IMixedItemClickListener;

import java.util.List;

/**
 * 首页商品流的view
 * 注意复用逻辑
 */
public class BrickMainProductsView extends FrameLayout implements BrickMainProductsContract.View, IMixedItemClickListener {

    public static final String TAG = "BrickMainProductsView";

    /**
     * Not read by any of the shown code; the preload count comes from LINE_IMG_PRELOAD instead.
     */
    private static final int FIRST_VISIBLE_POSITION = 7;

    //每行列数：平板四列，手机两列
    public static final int ONE_LINE_TWO_COL = 2;
    /**
     * Both counts go to the layout factory, and one of them also becomes the adapter's
     * auto-load-more size, chosen by Utils.isTablet().
     */
    public static final int ONE_LINE_FOUR_COL = 4;

    protected IScrollableCallBack mIScrollableCallBack;
    private EasyMultiItemRecyclerView mRecyclerView = null;
    private BrickMainProductsAdapter mAdapter = null;
    private BrickMainProductsContract.Presenter mPresenter;

    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;

    private BrickMainProductsAdapterDecoration mDecoration;

    /**
     * Update sources passed to showListData as its type; in needScrollToNotLookedItems only
     * UPDATE_TYPE_FROM_MSF leads to the layout reset and the scroll to the not-looked items.
     */
    public static final int UPDATE_TYPE_FROM_SET_VIEW = 1;
    public static final int UPDATE_TYPE_FROM_ACTIVITY = 2;
    public static final int UPDATE_TYPE_FROM_MSF = 3;
    public static final int UPDATE_TYPE_FROM_RECOMMEND = 4;
    public static final int UPDATE_TYPE_FROM_ANCHOR = 5;
    public static final int UPDATE_TYPE_FROM_FEEDBACK = 6;

    /**
     * 用一个变量维护未看过的items的位置
     */
    private int mIndexOfNotLookedItems = -1;

    /**
     * Only initRecyclerView applies this pool, so it takes effect only if setRecyclerViewPool runs
     * before inflation finishes.
     */
    private RecyclerView.RecycledViewPool mRecycledViewPool;

    private BrickLoadingView mBrickLoading;

    private MixedViewDirectorController mBackToTopController;

    /**
     * 信息流预加载的item数
     */
    public static final int LINE_IMG_PRELOAD = 7;



    public BrickMainProductsView(@NonNull Context context) {
        this(context, null);
    }

    public BrickMainProductsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIScrollableCallBack(IScrollableCallBack callBack) {
        this.mIScrollableCallBack = callBack;
    }

    /**
     * Runs once the layout's children exist, so the recycler and loading views can be looked up
     * and the list built; calling any other method earlier would find these fields null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mRecyclerView = (EasyMultiItemRecyclerView) findViewById(R.id.recycler_view);
        mBrickLoading = (BrickLoadingView) findViewById(R.id.brick_loading);
        initRecyclerView();
    }

    private void initRecyclerView() {
        //StaggeredGridLayoutManager
        mStaggeredGridLayoutManager = ProductsStaggeredGridLayoutFactory.getStaggeredGridLayoutManager(ONE_LINE_FOUR_COL, ONE_LINE_TWO_COL, 1);
        // The factory receives the tablet and phone column counts plus a third argument, and the
        // same call is repeated in resetLayoutManager so both build identical managers.
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);

        //装饰
        if (Utils.isTablet()) {
            mDecoration = new BrickMainProductsTabletAdapterDecoration(getContext());
        } else {
            mDecoration = new BrickMainProductsAdapterDecoration(getContext());
        }
        // The same decoration instance is handed to the adapter below and later removed in
        // destroyView, so it is kept in a field.
        mRecyclerView.addItemDecoration(mDecoration);
        mRecyclerView.setPreLoadItemCount(LINE_IMG_PRELOAD);

        // A shared pool lets several feed views reuse item views; without one the recycler keeps
        // its own.
        if (mRecycledViewPool != null) {
            mRecyclerView.setRecycledViewPool(mRecycledViewPool);
        }
        //适配器
        mAdapter = new BrickMainProductsAdapter(getContext(), null, this);

        // Auto-load-more size follows the column count: four rows' worth of triggers on tablet,
        // two on phone.
        if (Utils.isTablet()) {
            mAdapter.setAutoLoadMoreSize(ONE_LINE_FOUR_COL);
        } else {
            mAdapter.setAutoLoadMoreSize(ONE_LINE_TWO_COL);
        }
        // The empty plain View keeps the adapter from showing a default empty layout while data is
        // null, and bindToRecyclerView must come after these settings so the adapter attaches
        // fully configured.
        mAdapter.setEnableLoadMore(true);
        //修改loadMoreView
        mAdapter.setLoadMoreView(new MainSearchResultLoadMoreView());
        //设置空的emptyView
        mAdapter.setEmptyView(new View(getContext()));
        //绑定RecyclerView
        mAdapter.bindToRecyclerView(mRecyclerView);

        mAdapter.setDecoration(mDecoration);

        //处理displayItem事件
        mAdapter.setOnItemDisplayListener(new BrickMainProductsAdapter.OnItemDisplayListener() {
            @Override
            public void onItemDisplay(int position, ViewItem<MixedType> item) {
                // Display callbacks are dropped while no presenter is set, which also happens
                // after destroyView clears it.
                if (mPresenter != null) {
                    mPresenter.handleItemDisplayed(position, item);
                }
            }

            @Override
            public void onItemWholeDisplay(View view, ViewItem<MixedType> item, int position) {
                if (mPresenter != null) {
                    // The third argument is true only when the position is below
                    // mIndexOfNotLookedItems; with the initial -1 it is always false.
                    mPresenter.handleItemWholeDisPlayed(view, item, position < mIndexOfNotLookedItems);
                }
            }
        });

        // BaseQuickAdapter calls this when the list nears its end, and the presenter later answers
        // with loadMoreComplete, loadMoreEnd or loadMoreFail.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (mPresenter != null) {
                    mPresenter.loadMore();
                }
            }
        }, mRecyclerView);

        //添加点击事件
        addClickListener();
    }

    /**
     * Plain item taps go through the position-based dispatcher, while taps on a product or the
     * "more" entry inside a brand card go straight to the presenter.
     */
    private void addClickListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onRecyclerViewItemClick(position);
            }
        });


        mAdapter.setOnBrandClickListener(new BrickMainProductsAdapter.OnBrandClickListener() {
            @Override
            public void onProductClick(BrandBean brand, SuperfanProductBean product) {
                if (mPresenter != null) {
                    mPresenter.handleProductInBrandClicked(brand, product);
                }
            }

            @Override
            public void onMoreClick(BrandBean brand) {
                if (mPresenter != null) {
                    mPresenter.handleBrandMoreItemClicked(brand);
                }
            }
        });
    }

    /**
     * Adds the caller's listener and also an internal one, so every call registers a further
     * internal listener.
     */
    public void addViewScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mAdapter != null) {
                    // Any scroll movement closes an open negative-feedback popup.
                    mAdapter.hideNegativeFeedbackView();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Decorations are recomputed once scrolling stops, after the staggered layout
                    // has settled items into their spans.
                    recyclerView.invalidateItemDecorations();
                }
            }
        });
    }

    @Override
    public void showListData(List<ViewItem<MixedType>> data, int type, int indexOfHadRead) {
        if (mAdapter != null) {
            boolean needScrollToNotLookedItems = needScrollToNotLookedItems(type);
            if (needScrollToNotLookedItems) {
                resetLayoutManager();
            }
            mAdapter.setNewData(data);
            mIndexOfNotLookedItems = indexOfHadRead;
            //有更新数据时进行滚动
            if (needScrollToNotLookedItems) {
                scrollToNotLookedItems();
            }
        }
    }

    //重建layoutManager，在setData之前调用
    public void resetLayoutManager() {
        mStaggeredGridLayoutManager = ProductsStaggeredGridLayoutFactory.getStaggeredGridLayoutManager(ONE_LINE_FOUR_COL, ONE_LINE_TWO_COL, 1);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
    }

    //需要滚动到未看过的items
    private boolean needScrollToNotLookedItems(int type) {
        boolean needScroll = false;
        switch (type) {
            case UPDATE_TYPE_FROM_MSF:
                needScroll = true;
                break;
            default:
                break;
        }
        return needScroll;
    }

    @Override
    public void refreshItem(ViewItem<MixedType> mixedTypeViewItem) {
        if (mAdapter == null) {
            return;
        }
        int position = mAdapter.getData().indexOf(mixedTypeViewItem);
        if (position != -1) {
            //header index的偏移
            mAdapter.notifyItemChanged(mAdapter.getHeaderLayoutCount() + position);
        }
    }

    @Override
    public void updateAdGroup(List<AdGroup> data) {
        if (mAdapter != null) {
            mAdapter.updateAdAdapterData(data);
        }
    }

    /**
     * Shows the content as a long toast even when it is empty, unlike showToast.
     */
    @Override
    public void showError(String content) {
        //不对接口做过多处理
        VelronoToast.makeText(getContext(), content, Toast.LENGTH_LONG).show();
    }

    /**
     * 外部依赖，设置广告group的callback
     * @param callback
     */
    @Override
    public void setAdGroupViewCallback(AdGroupViewCallback callback) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setAdGroupViewCallback(callback);
    }

    @Override
    public void setPresenter(BrickMainProductsContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * 内部搜索lastVisibleItem，返回最后一个可见的商品
     * @return
     */
    @Override
    public MixedType getLastVisibleProduct() {
        if (mAdapter == null) {
            return null;
        }
        List<ViewItem<MixedType>> models = mAdapter.getData();
        if (models == null || models.size() == 0) {
            return null;
        }
        //从后往前遍历，找到第一个商品
        int lastVisibleIndex = Math.min(getLastVisibleIndex() - mAdapter.getHeaderLayoutCount(), models.size() - 1);
        for (int i = lastVisibleIndex; i > -1; i--) {
            ViewItem<MixedType> item = models.get(i);
            if (item.getItemType() == 3) {
                return item.getValue();
            }
        }
        return null;
    }

    /**
     * 最后一个商品
     * @return
     */
    @Override
    public MixedType getLastProduct() {
        if (mAdapter == null) {
            return null;
        }
        List<ViewItem<MixedType>> models = mAdapter.getData();
        if (models == null || models.size() == 0) {
            return null;
        }
        for (int i = models.size() - 1; i > -1; i--) {
            ViewItem<MixedType> item = models.get(i);
            if (item.getItemType() == 3) {
                return item.getValue();
            }
        }
        return null;
    }

    /**
     * 是否显示没有更多商品的footer
     *
     * @param isShow
     */
    @Override
    public void showFooterView(boolean isShow) {
        if (isShow) {
            if (mAdapter.getFooterLayoutCount() == 0) {
                View footerView = LayoutInflater.from(getContext()).inflate(R.layout.brick_main_no_more_product, mRecyclerView, false);
                mAdapter.addFooterView(footerView);
            }
        } else {
            mAdapter.removeAllFooterView();
        }
    }

    /**
     * 更新session状态，状态变化且needSetView为true时刷新列表
     *
     * @param sessionState
     * @param needSetView
     */
    @Override
    public void updateSessionState(int sessionState, boolean needSetView) {
        // setSessionState reports whether the state changed; the whole list is redrawn only when
        // it did and the caller asked for it.
        boolean state = mAdapter.setSessionState(sessionState);
        if (state && needSetView) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置是否吸顶
     *
     * @param sticked
     */
    @Override
    public void setSticked(boolean sticked) {
        mAdapter.setSticked(sticked);
    }

    @Override
    public void loadMoreComplete() {
        if (mAdapter != null) {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreEnd() {
        if (mAdapter != null) {
            mAdapter.loadMoreEnd();
        }
    }

    /**
     * Only puts the adapter into its load-failed state; the code and message are not shown here.
     */
    @Override
    public void loadMoreFail(int errCode, String msg) {
        if (mAdapter != null) {
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            VelronoToast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showLoading() {
        mBrickLoading.setVisibility(VISIBLE);
    }

    @Override
    public void hideLoading() {
        mBrickLoading.setVisibility(GONE);
    }


    public void resume() {
        if (mAdapter != null) {
            mAdapter.hideNegativeFeedbackView();
        }
    }

    public void stop() {
        if (mAdapter != null) {
            mAdapter.onStop();
        }
    }

    /**
     * Example: anchor at index 4 of 10 items with one header scrolls to adapter position 6; an
     * anchor in last place or no anchor leaves position 0, the top. invalidateSpanAssignments then
     * makes the staggered layout reassign spans from that point.
     */
    private void scrollToNotLookedItems() {
        //先判断是否为空，否则很容易crash
        if (mStaggeredGridLayoutManager != null && mAdapter != null && mAdapter.getData().size() != 0) {
            //滚动到锚点的下一个，没有锚点时滚动到顶部
            int position = 0;
            int index = findAnchorIndex(mAdapter.getData());
            if (index >= 0 && mAdapter.getData().size() > index + 1) {
                position = index + 1 + mAdapter.getHeaderLayoutCount();
            }
            mStaggeredGridLayoutManager.scrollToPositionWithOffset(position, 0);
            mStaggeredGridLayoutManager.invalidateSpanAssignments();
        }
    }

    /**
     * Stops any fling, then scrolls to data index 1 when the anchor is the first item, otherwise
     * to data index 0, shifted by the header count; with only one item and the anchor first,
     * nothing scrolls.
     */
    private void handleScrollTop() {
        if (mRecyclerView == null || mAdapter == null || mStaggeredGridLayoutManager == null) {
            return;
        }
        mRecyclerView.stopScroll();
        int position = 0;
        int index = findAnchorIndex(mAdapter.getData());
        if (index == 0) {
            position = index + 1;
        }
        if (position < mAdapter.getData().size()) {
            mStaggeredGridLayoutManager.scrollToPositionWithOffset(position + mAdapter.getHeaderLayoutCount(), 0);
        }
    }

    /**
     * Returns the index of the first non-null item whose type is 6, or -1 when the list is null or
     * has none.
     */
    private int findAnchorIndex(List<ViewItem<MixedType>> data) {
        if (data != null) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                ViewItem<MixedType> item = data.get(i);
                if (item != null && item.getItemType() == 6) {
                    int index = i;
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * The adapter is torn down before the recycler, and the fields are nulled so the null-checked
     * methods become no-ops afterwards.
     */
    public void destroyView() {
        //适配器
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(null);
            mAdapter.onDestroy();
            mAdapter = null;
        }

        //recycler
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView.setLayoutManager(null);
            mRecyclerView.removeItemDecoration(mDecoration);
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.removeAllViews();
            mRecyclerView.destroy();
            mRecyclerView = null;
        }

        if (mStaggeredGridLayoutManager != null) {
            mStaggeredGridLayoutManager.removeAllViews();
            mStaggeredGridLayoutManager = null;
        }
        mPresenter = null;
        removeAllViews();
    }

    private void onRecyclerViewItemClick(int pos) {
        // getItem takes the position from the click callback; a null item or value, or a missing
        // presenter, ends the dispatch.
        ViewItem<MixedType> item = mAdapter.getItem(pos);
        if (mPresenter != null && item != null) {
            MixedType model = item.getValue();
            if (model == null) {
                return;
            }
            // Each mixed type is cast to its model class before being sent on; only the brand and
            // product cases pass a not-looked flag, and unknown types are only logged.
            switch (model.getSFMixedType()) {
                case 1:
                    mPresenter.handleProductADClicked((ProductAdvertisement) model);
                    break;
                case 2:
                    mPresenter.handleBrandADClicked((BrandAdvertisement) model);
                    break;
                case 3:
                    // For example, with mIndexOfNotLookedItems at 8 a click at position 5 counts
                    // as not looked, while a click at 8 or later does not.
                    boolean isBrandNotLooked = pos < mIndexOfNotLookedItems;//未看过的item
                    mPresenter.handleBrandClicked((BrandBean) model, isBrandNotLooked);
                    break;
                case 4:
                    boolean isProductNotLooked = pos < mIndexOfNotLookedItems;//未看过的item
                    mPresenter.handleProductClicked((SuperfanProductBean) model, isProductNotLooked);
                    break;
                case 5:
                    mPresenter.handleAnchorClick();
                    break;
                default:
                    VelronoLog.e("SFMixedView", "setOnItemClickListener error type:" + model.getSFMixedType());
            }
        }
    }

    /**
     * Reports false once the recycler is gone, so a parent asking this view during teardown sees
     * nothing to scroll.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        //mRecyclerView可能为空
        return mRecyclerView != null && mRecyclerView.canScrollVertically(direction);
    }

    /**
     * 按给定距离平滑滚动列表
     *
     * @param velocityY
     */
    public void onFlingOver(int velocityY, long timeDelay) {
        // velocityY is used directly as the scroll distance in pixels.
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollBy(0, velocityY);
        }
    }

    /**
     * 返回最后一个可见item的position
     *
     * @return
     */
    private int getLastVisibleIndex() {
        //因为流是瀑布流，把所有的结果都拿出来进行最大值的对比
        int[] into = mStaggeredGridLayoutManager.findLastVisibleItemPositions(null);
        int max = 0;
        if (into != null) {
            for (int i = 0; i < into.length; i++) {
                if (max < into[i]) {
                    max = into[i];
                }
            }
        }
        return max;
    }


    /**
     * Only stores the pool; see the note on mRecycledViewPool for when it is applied.
     */
    public void setRecyclerViewPool(RecyclerView.RecycledViewPool pool) {
        this.mRecycledViewPool = pool;
    }

    public void notifyScrollChanged() {
        mAdapter.notifyScrollChanged();
    }

    /**
     * Records the products now on screen and closes any open feedback popup when the page becomes
     * visible to the user.
     */
    public void handleUserVisibleHintAsTrue() {
        mAdapter.recordShownProductsOnScreen();
        mAdapter.hideNegativeFeedbackView();
    }

    public void hideNegativeFeedbackView() {
        mAdapter.hideNegativeFeedbackView();
    }

    /**
     * Jumps to adapter position 0, header included, without the anchor handling used by
     * scrollToNotLookedItems.
     */
    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
        }
        if (mStaggeredGridLayoutManager != null) {
            mStaggeredGridLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    @Override
    public void onRecyclerViewItemClick(String tag, int position, ViewItem<MixedType> item, DLView dlView) {
        if (mPresenter != null && item != null) {
            MixedType model = item.getValue();
            if (model == null) {
                return;
            }
            //区分已经浏览过的
            boolean isNotLookedItem = position < mIndexOfNotLookedItems;//未看过的item
            mPresenter.handleDLTagClickWithNoAction(tag, model, isNotLookedItem, dlView);
        }
    }

    @Override
    public void onNegativeFeedbackClick(int feedbackId, ViewItem<MixedType> item, String action) {
        if (mPresenter != null && item != null) {
            mPresenter.handleNegativeFeedbackClicked(feedbackId, item, action);
        }
    }

    @Override
    public void onNegativeFeedbackShown(int feedbackId, ViewItem<MixedType> item, String action) {
        if (mPresenter != null && item != null) {
            mPresenter.handleNegativeFeedbackShown(feedbackId, item, action);
        }
    }

    @Override
    public void onNegativeFeedbackShownTagClick(int feedbackId, ViewItem<MixedType> item, String action) {
        if (mPresenter != null && item != null) {
            mPresenter.handleNegativeFeedbackShownTagClicked(feedbackId, item, action);
        }
    }

    @Override
    public void handleDLProductInBrandClicked(BrandBean brand, String formatUrl) {
        if (mPresenter != null) {
            mPresenter.handleDLProductInBrandClicked(brand, formatUrl);
        }
    }
}
