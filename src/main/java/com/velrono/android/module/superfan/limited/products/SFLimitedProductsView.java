/*
 * Shows a two-column staggered list of mixed items (products, brands and ads) with a loading
 * overlay and a back-to-top button, and acts as the view side of a presenter contract. Inflation
 * wires everything: the back-to-top controller is built first, then the recycler, adapter,
 * decoration and display, click and scroll listeners. showListData finds the anchor item, decides
 * from the update type whether to rebuild the layout manager and jump, and stores mAnchorPos.
 * Click and display handlers read mAnchorPos to tell the presenter whether an item lies before the
 * anchor, and the scroll helpers read both mAnchorPos and the current layout manager.
 */
package com.velrono.android.module.superfan.limited.products;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.interfaces.IScrollableCallBack;
import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.ui.view.BrickLoadingView;
import com.velrono.android.basicarc.ui.view.EasyMultiItemRecyclerView;
import com.velrono.android.basicarc.ui.view.director.DirectorView;
import com.velrono.android.basicarc.ui.view.director.RecyclerViewDirectorController;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.RecyclerViewUtil;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.ad.AdGroupViewCallback;
import com.velrono.android.module.ad.model.bean.AdGroup;
import com.velrono.android.module.superfan.base.model.SFMixedItemViewTypeDictionary;
import com.velrono.android.module.superfan.interfaces.IMixedItemClickListener;
import com.velrono.android.module.superfan.msf.adapter.SFMixedAdapter;
import com.velrono.android.module.superfan.msf.adapter.SFMixedAdapterDecoration;

import java.util.List;

/**
 * SF limited内部的商品、品牌、广告View
 * 管理recyclerView，以及网络请求的loading
 */

public class SFLimitedProductsView extends FrameLayout implements IMixedItemClickListener, SFLimitedProductsContract.View {

    /**
     * Passed to the back-to-top controller through setFirstVisiblePos in addBackToTopView.
     */
    private static final int FIRST_VISIBLE_POSITION = 7;
    /**
     * Given to the recycler view as its preload item count in initRecyclerView.
     */
    public static final int LINE_IMG_PRELOAD = 7;

    private EasyMultiItemRecyclerView mRecyclerView = null;
    private SFMixedAdapter mAdapter = null;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private SFMixedAdapterDecoration mDecoration;

    /**
     * Holds an index into the adapter data, not counting headers. Handlers compare positions with
     * `< mAnchorPos` to flag items before the anchor. While it is -1, that test is false for every
     * non-negative position.
     */
    private int mAnchorPos = -1;//锚点item在列表中的位置，无锚点时为-1

    private BrickLoadingView mBrickLoadingView;

    private RecyclerViewDirectorController mBackToTopController;
    /**
     * Notified after handleScrollTop has run, each time the back-to-top button asks to scroll to
     * the top.
     */
    protected IScrollableCallBack mIScrollableCallBack;

    private SFLimitedProductsContract.Presenter mPresenter;

    public static final String TAG = "SFLimitedProductsView";


    public void setIScrollableCallBack(IScrollableCallBack callBack) {
        mIScrollableCallBack = callBack;
    }

    /**
     * Read only in initRecyclerView, so a pool set after inflation has finished is never applied.
     */
    private RecyclerView.RecycledViewPool mRecycledViewPool;


    public SFLimitedProductsView(@NonNull Context context) {
        this(context, null);
    }

    public SFLimitedProductsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mRecyclerView = (EasyMultiItemRecyclerView) findViewById(R.id.recycler_view);
        mBrickLoadingView = (BrickLoadingView) findViewById(R.id.brick_loading);

        // The controller must exist before initRecyclerView adds the scroll listener, because
        // onScrolled calls mBackToTopController on every scroll.
        addBackToTopView();

        initRecyclerView();
    }

    private void initRecyclerView() {
        //双列，方向为纵向
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);

        mDecoration = new SFMixedAdapterDecoration(getContext());
        mRecyclerView.addItemDecoration(mDecoration);
        mRecyclerView.setPreLoadItemCount(LINE_IMG_PRELOAD);

        // A shared pool is applied only when setRecyclerViewPool was called before inflation
        // finished; otherwise the recycler keeps its own pool.
        if (mRecycledViewPool != null) {
            mRecyclerView.setRecycledViewPool(mRecycledViewPool);
        }

        //不开启loadMore
        mAdapter = new SFMixedAdapter(getContext(), null, this);
        mAdapter.setEnableLoadMore(false);
        // A plain empty View is used as the empty view, so an empty list shows blank space.
        mAdapter.setEmptyView(new View(getContext()));

        mAdapter.bindToRecyclerView(mRecyclerView);
        // The decoration is handed to the adapter after binding, so both the recycler and the
        // adapter use the same instance.
        mAdapter.setDecoration(mDecoration);

        // Display events go to the presenter only when one is set; events before setPresenter, or
        // after destroyView clears it, are dropped.
        mAdapter.setOnItemDisplayListener(new SFMixedAdapter.OnItemDisplayListener() {
            @Override
            public void onItemDisplay(int position, ViewItem<MixedType> viewItem) {
                if (mPresenter != null) {
                    mPresenter.handleItemDisplayed(position, viewItem);
                }
            }

            @Override
            public void onItemWholeDisplay(View view, ViewItem<MixedType> viewItem, int position) {

                if (mPresenter != null) {
                    mPresenter.handleItemWholeDisPlayed(view, viewItem, position < mAnchorPos);
                }
            }
        });

        addClickListener();
        addScrollListener();

    }


    private void addClickListener() {
        //普通点击
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only positions the adapter reports through needHandleClickOutside are dispatched
                // here; other clicks are ignored by this listener.
                if (mAdapter.needHandleClickOutside(position)) {
                    onRecyclerViewItemClick(position);
                }
            }
        });

        mAdapter.setOnBrandClickListener(new SFMixedAdapter.OnBrandClickListener() {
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

    private void addScrollListener() {
        //滑动监听，更新返回顶部控件
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滚动停止时刷新一次item decoration
                    recyclerView.invalidateItemDecorations();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleIndex = getLastVisibleIndex();
                // The last visible adapter position plus one is passed to the controller; for
                // example, if the last visible position is 9, current is 10.
                int current = lastVisibleIndex + 1;

                mBackToTopController.setCurrent(current);
            }
        });
    }

    private void addBackToTopView() {
        // The controller receives mRecyclerView, which onFinishInflate has already looked up
        // before this call.
        mBackToTopController = new SFLimitedDirectorController(getContext(), mRecyclerView, false);
        mBackToTopController.setFirstVisiblePos(FIRST_VISIBLE_POSITION);
        mBackToTopController.setIScrollableCallBack(new IScrollableCallBack() {
            @Override
            public void onScrollToTop() {
                handleScrollTop();
                if (mIScrollableCallBack != null) {
                    mIScrollableCallBack.onScrollToTop();
                }
            }
        });

        View directorView = mBackToTopController.getDirectorView();
        // If the director view already has a parent, the callback is still set but the view is not
        // added a second time.
        if (directorView != null && directorView.getParent() != null) {
            return;
        }

        //返回顶部按钮固定在右下角
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utils.dip2px(45.5f), Utils.dip2px(43.5f));
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(mBackToTopController.getDirectorView(), params);
    }

    @Override
    public void showListData(List<ViewItem<MixedType>> listData, int updateType) {
        if (mAdapter != null) {
            //重置锚点
            int tempAnchorPos = findAnchorIndex(listData);
            boolean needScrollToPos = needScrollToAnchor(updateType, mAnchorPos, tempAnchorPos);
            if (needScrollToPos) {
                resetLayoutManager();
            }
            //数据更新
            mAdapter.setNewData(listData);

            mAnchorPos = tempAnchorPos;

            if (needScrollToPos) {
                scrollToAnchorOrTop();
            }
        }
    }

    @Override
    public void refreshItem(ViewItem<MixedType> refreshItem) {
        if (mAdapter == null) {
            return;
        }

        // indexOf finds the item by equals. The header count turns the data index into an adapter
        // position: with 1 header and index 3, position 4 is refreshed. An item not in the list is
        // skipped.
        int index = mAdapter.getData().indexOf(refreshItem);
        if (index != -1) {
            mAdapter.notifyItemChanged(mAdapter.getHeaderLayoutCount() + index);
        }
    }

    @Override
    public void updateAdGroup(List<AdGroup> adGroups) {
        if (mAdapter != null) {
            mAdapter.updateAdAdapterData(adGroups);
        }
    }

    @Override
    public void showError(String message) {
        //toast msg
        VelronoToast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setAdGroupViewCallback(AdGroupViewCallback adGroupViewCallback) {
        if (mAdapter == null) {
            return;
        }

        mAdapter.setAdGroupViewCallback(adGroupViewCallback);
    }

    @Override
    public void setPresenter(SFLimitedProductsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public MixedType getLastVisibleProduct() {

        if (mAdapter == null) {
            return null;
        }

        List<ViewItem<MixedType>> list = mAdapter.getData();

        if (list == null || list.size() == 0) {
            return null;
        }

        //确保索引在数组范围内，并扣除header数量
        int curIndex = Math.min(getLastVisibleIndex() - mAdapter.getHeaderLayoutCount(), list.size() - 1);
        ViewItem<MixedType> item;
        //向前循环寻找有效商品
        while (curIndex > -1) {
            item = list.get(curIndex--);
            if (item.getItemType() == SFMixedItemViewTypeDictionary.VIEW_TYPE_PRODUCT_REC) {
                return item.getValue();
            }
        }

        return null;
    }

    @Override
    public void showFooterView(boolean isShow) {
        if (isShow) {
            // The footer is inflated only when none is present, so repeated calls with true add a
            // single footer.
            if (mAdapter.getFooterLayoutCount() == 0) {
                View footer = LayoutInflater.from(getContext()).inflate(R.layout.sf_limited_no_more_product, mRecyclerView, false);
                mAdapter.addFooterView(footer);
            }
        } else {
            mAdapter.removeAllFooterView();
        }
    }

    @Override
    public void updateSessionState(int sessionState, boolean shouldUpdateView) {
        //session状态变化时刷新列表
        if (mAdapter.setSessionState(sessionState) && shouldUpdateView) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setSticked(boolean isSticked) {
        mAdapter.setSticked(isSticked);
    }

    @Override
    public void showLoading() {
        mBrickLoadingView.setVisibility(VISIBLE);
    }

    @Override
    public void hideLoading() {
        mBrickLoadingView.setVisibility(GONE);
    }

    public void stop() {
        if (mAdapter != null) {
            mAdapter.onStop();
        }

    }

    /**
     * 重新创建LayoutManager，清除之前的布局状态
     */
    private void resetLayoutManager() {
        // The field must point at the active manager, because getLastVisibleIndex and every scroll
        // helper use it.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
    }


    /**
     * 有锚点时滚动到锚点，否则滚动到顶部
     */

    private void scrollToAnchorOrTop() {
        if (mStaggeredGridLayoutManager == null || mAdapter == null) {
            return;
        }
        // Skips scrolling when the anchor lies outside the data. With anchor -1 the size check is
        // never true, so even an empty list scrolls to 0.
        if (mAdapter.getData() == null || mAdapter.getData().size() <= mAnchorPos) {
            return;
        }
        int deltaPos;
        if (mAnchorPos > -1) {
            //若有位置则滚动到位置
            deltaPos = mAnchorPos + mAdapter.getHeaderLayoutCount();//加上header数量
        } else {
            //无位置滚到顶部
            deltaPos = 0;
        }

        // Scrolls without animation so the target item's top sits at the list top, then reassigns
        // spans so the two columns are recomputed around the new position.
        mStaggeredGridLayoutManager.scrollToPositionWithOffset(deltaPos, 0);
        //重新分配span
        mStaggeredGridLayoutManager.invalidateSpanAssignments();

    }

    /**
     * Scrolls back to the anchor when the first visible data item is at or past it, and otherwise
     * to the top. Long distances first jump near the target and then smooth-scroll. Example: 1
     * header, anchor 10, first visible position 40 gives data index 39, which is at least 10; 40 -
     * 10 = 30 > 20, so it jumps to 30 and then smooth-scrolls to 10.
     */
    private void handleScrollTop() {
        if (mRecyclerView == null || mAdapter == null || mStaggeredGridLayoutManager == null) {
            return;
        }

        mRecyclerView.stopScroll();
        //若anchor为-1肯定回顶到头
        int curFirstVisiblePos = RecyclerViewUtil.getFirstVisibleIndex(mRecyclerView);

        boolean isScrollPrimaryY = false;

        int itemFirstVisiblePos = curFirstVisiblePos - mAdapter.getHeaderLayoutCount();
        if (itemFirstVisiblePos > -1 && mAnchorPos > -1 && itemFirstVisiblePos >= mAnchorPos) {
            //距离较远时先跳转到附近再平滑滚动
            if (curFirstVisiblePos - mAnchorPos > 20) {
                int deltaPos = mAnchorPos + 20;
                mStaggeredGridLayoutManager.scrollToPositionWithOffset(deltaPos, 0);
            }

            mRecyclerView.smoothScrollToPosition(mAnchorPos);
            isScrollPrimaryY = true;
        }

        // Reached when there is no anchor or the list is above it. For example, with first visible
        // position 50 it jumps to 20 and then smooth-scrolls to 0; at 15 it only smooth-scrolls.
        if (!isScrollPrimaryY) {
            if (curFirstVisiblePos > 20) {
                //距离较远时先跳转到附近再平滑滚动
                int deltaPos = 20;
                mStaggeredGridLayoutManager.scrollToPositionWithOffset(deltaPos, 0);
            }
            mRecyclerView.smoothScrollToPosition(0);
        }


    }

    /**
     * Returns the index of the first non-null item whose item type is 6. It returns -1 for a null
     * list or when no item matches, so only the first match counts.
     */
    private int findAnchorIndex(List<ViewItem<MixedType>> viewItemList) {
        int index = -1;
        if (viewItemList != null) {
            int size = viewItemList.size();
            for (int i = 0; i < size; i++) {
                ViewItem<MixedType> viewItem = viewItemList.get(i);
                if (viewItem != null && 6 == viewItem.getItemType()) {
                    index = i;
                    break;
                }
            }

        }
        return index;
    }

    /**
     * The adapter and layout manager are detached from the recycler before it is destroyed, and
     * the references are nulled. Afterwards, methods that use mAdapter or mBackToTopController
     * without a null check, such as showFooterView, setSticked and notifyScrollChanged, must not
     * be called.
     */
    public void destroyView() {
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView.setLayoutManager(null);
            mRecyclerView.removeItemDecoration(mDecoration);
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.removeAllViews();
            mRecyclerView.destroy();
            mRecyclerView = null;
        }

        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(null);
            mAdapter.onDestroy();
            mAdapter = null;
        }

        if (mStaggeredGridLayoutManager != null) {
            mStaggeredGridLayoutManager.removeAllViews();
            mStaggeredGridLayoutManager = null;
        }

        mPresenter = null;
        removeAllViews();
    }

    @Override
    public void onRecyclerViewItemClick(String type, int position, ViewItem<MixedType> viewItem, DLView dlView) {
        if (mPresenter != null && viewItem != null) {
            MixedType mixedType = viewItem.getValue();

            if (mixedType == null) {
                return;
            }

            //此处无需跳转，直接补充数据上报
            mPresenter.handleDLTagClickWithNoAction(type, mixedType, position < mAnchorPos, dlView);

        }
    }

    @Override
    public void onNegativeFeedbackShown(int position, ViewItem<MixedType> velronoViewItem, String feedbackData) {
    }

    @Override
    public void onNegativeFeedbackClick(int position, ViewItem<MixedType> velronoViewItem, String feedbackData) {

    }

    @Override
    public void onNegativeFeedbackShownTagClick(int position, ViewItem<MixedType> velronoViewItem, String feedbackData) {

    }


    /**
     * Dispatches on getSFMixedType and casts the value to the bean each handler takes: 4 to
     * SuperfanProductBean, 3 to BrandBean, 1 and 2 to Advertisement. Products and brands also
     * carry the before-anchor flag. Any other type is only logged.
     */
    private void onRecyclerViewItemClick(int position) {
        ViewItem<MixedType> viewItem = mAdapter.getItem(position);

        if (mPresenter != null && viewItem != null) {
            MixedType mixedType = viewItem.getValue();

            if (mixedType == null) {
                return;
            }

            switch (mixedType.getSFMixedType()) {
                case 4:
                    mPresenter.handleProductClicked((SuperfanProductBean) mixedType, position < mAnchorPos);
                    break;
                case 3:
                    mPresenter.handleBrandClicked((BrandBean) mixedType, position < mAnchorPos);

                    break;
                case 1:
                case 2:
                    mPresenter.handleADClicked((Advertisement) mixedType);
                    break;
                default:
                    VelronoLog.e("SFMixedView", "setOnItemClickListener error type:" + mixedType.getSFMixedType());
                    break;
            }
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false once destroyView has cleared the recycler.
        return mRecyclerView != null && mRecyclerView.canScrollVertically(direction);
    }

    /**
     * Continues a fling handed over from outside by smoothly scrolling the list y pixels
     * vertically.
     */
    public void onFlingOver(int y, long duration) {
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollBy(0, y);
        }
    }

    /**
     * Takes the largest last-visible position across both spans, or 0 when there is none. For
     * example, spans reporting [11, 12] give 12. It needs a non-null layout manager.
     */
    private int getLastVisibleIndex() {
        int index = 0;
        int[] poss = mStaggeredGridLayoutManager.findLastVisibleItemPositions(null);
        if (poss != null) {
            for (int i = 0; i < poss.length; i++) {
                if (index < poss[i]) {
                    index = poss[i];
                }
            }
        }
        return index;
    }

    public void setDirectorViewBottom(int bottom) {
        // The cast holds when this view added the director view with FrameLayout params in
        // addBackToTopView.
        FrameLayout.LayoutParams lp = (LayoutParams) mBackToTopController.getDirectorView().getLayoutParams();
        lp.bottomMargin = bottom;
        mBackToTopController.getDirectorView().setLayoutParams(lp);
    }

    public void setDirectViewVisible(boolean isVisible) {
        DirectorView directorView = mBackToTopController.getDirectorView();

        if (directorView != null) {
            // The director state is reset to STATE_ARROW whenever its visibility is set.
            directorView.updateState(DirectorView.STATE_ARROW);
            // INVISIBLE rather than GONE keeps the button's layout space while it is hidden.
            directorView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public boolean isDirectViewVisible() {
        DirectorView directorView = mBackToTopController.getDirectorView();
        return directorView != null && directorView.getVisibility() == VISIBLE;

    }

    /**
     * Must be called before inflation finishes, because initRecyclerView is the only reader.
     */
    public void setRecyclerViewPool(RecyclerView.RecycledViewPool recycledViewPool) {
        mRecycledViewPool = recycledViewPool;
    }

    public void notifyScrollChanged() {
        mAdapter.notifyScrollChanged();
    }

    /**
     * 滚动到顶上
     */
    public void scrollToTop() {
        // Stopping the scroll first keeps an ongoing fling from moving the list after the jump.
        // Unlike handleScrollTop, this jumps without animation and ignores the anchor.
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
        }

        if (mStaggeredGridLayoutManager != null) {
            mStaggeredGridLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    public void recordShownProductsOnScreen() {
        mAdapter.recordShownProductsOnScreen();
    }

    @Override
    public void handleDLProductInBrandClicked(BrandBean brandBean, String scmParams) {
        if (mPresenter != null) {
            mPresenter.handleDLProductInBrandClicked(brandBean, scmParams);
        }
    }

    /**
     * Update sources passed to showListData; needScrollToAnchor maps each one to whether the list
     * jumps.
     */
    public static final int UPDATE_TYPE_FROM_SET_VIEW = 1;
    public static final int UPDATE_TYPE_FROM_ACTIVITY = 2;
    public static final int UPDATE_TYPE_FROM_MSF = 3;
    public static final int UPDATE_TYPE_FROM_RECOMMEND = 4;


    /**
     * SET_VIEW and RECOMMEND never jump, ACTIVITY jumps only when the anchor index changed, MSF
     * always jumps, and unknown types never do.
     */
    private boolean needScrollToAnchor(int updateType, int oldAnchor, int currentAnchor) {
        switch (updateType){
            case UPDATE_TYPE_FROM_SET_VIEW:
            case UPDATE_TYPE_FROM_RECOMMEND:
                return false;

            case UPDATE_TYPE_FROM_ACTIVITY:
                return oldAnchor != currentAnchor;

            case UPDATE_TYPE_FROM_MSF:
                return true;
            default:
                return false;
        }
    }

}
