/*
 * Hosts a pull-to-refresh list of mixed items in two staggered columns and acts as the view side
 * of an SFMixedContract presenter. On inflation it looks up its recycler and pull-down children
 * and attaches a back-to-top director view at the bottom right. It then wires the adapter's click,
 * display and scroll listeners. Item taps, brand product or more taps, item display and
 * pull-to-refresh are forwarded to the presenter, and each forward is skipped while no presenter
 * is set. The presenter pushes results back through showListData, refreshItem, updateAdGroup,
 * setRefreshing and showError, and destroyView releases listeners, adapter and recycler and drops
 * the presenter.
 */
package com.velrono.android.module.superfan.msf;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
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
import com.velrono.android.basicarc.ui.view.EasyMultiItemRecyclerView;
import com.velrono.android.basicarc.ui.view.PullDownView;
import com.velrono.android.basicarc.ui.view.director.DirectorView;
import com.velrono.android.basicarc.ui.view.director.RecyclerViewDirectorController;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.ad.AdGroupViewCallback;
import com.velrono.android.module.ad.model.bean.AdGroup;
import com.velrono.android.module.superfan.interfaces.IMixedItemClickListener;
import com.velrono.android.module.superfan.msf.adapter.SFMixedAdapter;
import com.velrono.android.module.superfan.msf.adapter.SFMixedAdapterDecoration;

import java.util.List;

public class SFMixedView extends FrameLayout implements IMixedItemClickListener,SFMixedContract.View {

    /**
     * Number of items the recycler is told to preload through setPreLoadItemCount; the same value
     * is also the back-to-top controller's first visible position.
     */
    public final static int LINE_IMG_PRELOAD = 7;
    private static final int FIRST_VISIBLE_POSITION = LINE_IMG_PRELOAD;
    public static final String TAG = "SFMixedView";

    private PullDownView mPullDownView = null;
    private EasyMultiItemRecyclerView mRecyclerView = null;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private SFMixedAdapter mAdapter = null;
    private SFMixedContract.Presenter mPresenter;
    private RecyclerViewDirectorController mBackToTopController;
    private SFMixedAdapterDecoration mDecoration;
    /**
     * Optional shared pool, applied only if setRecyclerViewPool stored it before initRecyclerView
     * runs during inflation.
     */
    private RecyclerView.RecycledViewPool mRecycledViewPool;
    /**
     * Receives the back-to-top controller's scroll-to-top events, relayed by the listener set in
     * addBackToTopView; may be null, in which case those events are dropped.
     */
    protected IScrollableCallBack mIScrollableCallBack;

    public void setIScrollableCallBack(IScrollableCallBack callBack){
        mIScrollableCallBack = callBack;
    }

    /**
     * Setup happens only in onFinishInflate, which Android calls after inflating this view from
     * XML together with its children.
     */
    public SFMixedView(@NonNull Context context) {
        this(context,null);

    }

    public SFMixedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children must be found before addBackToTopView, because the back-to-top controller
        // is built around mRecyclerView.
        mRecyclerView = (EasyMultiItemRecyclerView) findViewById(R.id.recycler_view);
        mPullDownView = (PullDownView) findViewById(R.id.pulldownview);
        // The controller must exist before initRecyclerView adds the scroll listener, since
        // onScrolled calls mBackToTopController.setCurrent.
        addBackToTopView();
        initRecyclerView();
        initPullDownView();
    }

    private void initRecyclerView() {
        // Two vertical columns; items of different heights are placed in the shorter column.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        mDecoration = new SFMixedAdapterDecoration(getContext());
        mRecyclerView.addItemDecoration(mDecoration);
        mRecyclerView.setPreLoadItemCount(LINE_IMG_PRELOAD);
        if(mRecycledViewPool!=null){
            mRecyclerView.setRecycledViewPool(mRecycledViewPool);
        }
        // Starts with no data; showListData supplies the items later.
        mAdapter = new SFMixedAdapter(getContext(), null, SFMixedView.this);
        mAdapter.setEnableLoadMore(false);
        // A blank empty view leaves the list area empty instead of showing a placeholder while no
        // data is set.
        mAdapter.setEmptyView(new View(getContext()));
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemDisplayListener(new SFMixedAdapter.OnItemDisplayListener() {
            @Override
            public void onItemDisplay(final int mPosition, ViewItem<MixedType> itemViewModel) {
                // Display events are dropped while no presenter is set, for example before
                // setPresenter or after destroyView.
                if(mPresenter!=null){
                    mPresenter.handleItemDisplayed(mPosition,itemViewModel);
                }
            }

            @Override
            public void onItemWholeDisplay(View view, ViewItem<MixedType> itemViewModel, int position) {

            }
        });
        // Both need mAdapter assigned and mRecyclerView present, which is why they run last.
        addClickListener();
        addScrollListener();
    }

    private void addClickListener() {
        // Plain item taps go through onRecyclerViewItemClick(int), which dispatches on the item's
        // mixed type.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onRecyclerViewItemClick(position);
            }
        });
        // Taps inside a brand card: a product tap forwards both the brand and the product, while
        // the more button forwards only the brand.
        mAdapter.setOnBrandClickListener(new SFMixedAdapter.OnBrandClickListener() {
            @Override
            public void onProductClick(BrandBean brandBean, SuperfanProductBean productBean) {
                if(mPresenter!=null){
                    mPresenter.handleProductInBrandClicked(brandBean,productBean);
                }
            }

            @Override
            public void onMoreClick(BrandBean brandBean) {
                if(mPresenter!=null){
                    mPresenter.handleBrandMoreItemClicked(brandBean);
                }
            }
        });
    }

    private void addScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On idle, decorations are recomputed so item offsets match the layout once the
                // staggered columns settle, rather than on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.invalidateItemDecorations();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: last visible positions [5, 6] give 6, and adding one passes 7 to
                // setCurrent.
                int currentLastVisibleIndex = getLastVisibleIndex() + 1;//pos从0开始
                mBackToTopController.setCurrent(currentLastVisibleIndex);
            }
        });
    }

    private void initPullDownView() {
        // Pull-to-refresh asks the presenter to reload; the refresh state is ended through
        // setRefreshing(false).
        mPullDownView.setUpdateHandle(new PullDownView.UpdateHandle() {
            @Override
            public void onUpdate() {
                if(mPresenter!=null){
                    mPresenter.refresh();
                }
            }
        });
    }

    private void addBackToTopView() {
        mBackToTopController = new RecyclerViewDirectorController(getContext(),mRecyclerView,false);
        mBackToTopController.setFirstVisiblePos(FIRST_VISIBLE_POSITION);
        mBackToTopController.setIScrollableCallBack(new IScrollableCallBack(){
            @Override
            public void onScrollToTop() {
                if(mIScrollableCallBack!=null){
                    mIScrollableCallBack.onScrollToTop();
                }
            }
        });
        View director = mBackToTopController.getDirectorView();
        // If the director view already has a parent, the controller stays configured but nothing
        // is added here, since Android's addView throws for a child that already has a parent.
        if (director != null && director.getParent() != null) {
            return;
        }
        // Fixed 45.5 by 43.5 dip button anchored to the bottom right corner; setDirectorViewBottom
        // later adjusts its bottom margin.
        FrameLayout.LayoutParams layoutParams = new FrameLayout
                .LayoutParams(Utils.dip2px(45.5f), Utils.dip2px(43.5f));
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(mBackToTopController.getDirectorView(), layoutParams);
    }

    @Override
    public void showListData(List<ViewItem<MixedType>> dataList) {
        if(mAdapter!=null){
            mAdapter.setNewData(dataList);
        }
    }

    @Override
    public void refreshItem(ViewItem<MixedType> mixedTypeViewItem) {
        if(mAdapter==null)return;
        // indexOf matches by the ViewItem's equals, and an item not found in the list is ignored.
        int index = mAdapter.getData().indexOf(mixedTypeViewItem);
        if(index!=-1){
            // The header count converts the data index into an adapter position; for example, one
            // header and index 3 notify position 4.
            mAdapter.notifyItemChanged(mAdapter.getHeaderLayoutCount()+index);
        }
    }

    @Override
    public void updateAdGroup(List<AdGroup> adGroups) {
        if(mAdapter!=null){
            mAdapter.updateAdAdapterData(adGroups);
        }
    }

    @Override
    public void showError(String message) {
        // The third argument picks the toast duration.
        VelronoToast.makeText(getContext(),message,Toast.LENGTH_LONG).show();
    }

    @Override
    public void setRefreshing(boolean refresh) {
        // True enters the pull-down update state, while false ends it, stamped with the current
        // date from VelronoUtils.getNowDate.
        if(mPullDownView==null)return;
        if(refresh){
            mPullDownView.update();
        }else{
            mPullDownView.endUpdate(VelronoUtils.getNowDate());
        }
    }

    @Override
    public void setAdGroupViewCallback(AdGroupViewCallback adGroupViewCallback) {
        if(mAdapter==null){
            return;
        }
        mAdapter.setAdGroupViewCallback(adGroupViewCallback);
    }

    @Override
    public void setPresenter(SFMixedContract.Presenter presenter) {
        // Not null-checked; passing null makes every presenter forward in this class skip.
        mPresenter = presenter;
    }

    public void stop() {
        // Forwards the host's stop to the adapter; does nothing once destroyView has cleared the
        // adapter.
        if(mAdapter!=null){
            mAdapter.onStop();
        }
    }

    public void destroyView() {
        if (mPullDownView != null) {
            // The update handle is cleared before destroy so a pull cannot reach the presenter
            // during teardown.
            mPullDownView.setUpdateHandle(null);
            mPullDownView.destroy();
            mPullDownView = null;
        }
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(null);
            mAdapter.onDestroy();
            mAdapter = null;
        }
        if (mRecyclerView != null) {
            // The adapter and layout manager are detached first, then the decoration, scroll
            // listeners and child views are removed before the recycler is destroyed.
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
        // The presenter is dropped last, and removeAllViews also takes out the back-to-top
        // director view added in addBackToTopView.
        mPresenter = null;
        removeAllViews();
    }

    public void onRecyclerViewItemClick(int mPosition) {
        // Reads mAdapter without a check, so this is for use before destroyView; a null item is
        // ignored.
        final ViewItem<MixedType> items = mAdapter.getItem(mPosition);
        if(mPresenter!=null&&items!=null){
            MixedType type = items.getValue();
            if(type==null)return;
            // The type code picks the cast: 1 and 2 become Advertisement, 3 becomes BrandBean and
            // 4 becomes SuperfanProductBean, while any other code is only logged.
            switch (type.getSFMixedType()){
                case 1:
                case 2:
                    Advertisement advert = (Advertisement) type;
                    mPresenter.handleADClicked(advert);
                    break;
                case 3:
                    BrandBean brand = (BrandBean) type;
                    mPresenter.handleBrandClicked(brand);
                    break;
                case 4:
                    SuperfanProductBean product = (SuperfanProductBean) type;
                    mPresenter.handleProductClicked(product);
                    break;
                default:
                    VelronoLog.e(TAG, "setOnItemClickListener error type:" + type.getSFMixedType());
                    break;
            }
        }
    }

    @Override
    public boolean canScrollVertically(int direction){
        // Returns false once the recycler has been released, so a destroyed view reports that it
        // cannot scroll.
        boolean scroll = false;
        if (mRecyclerView != null) {
            scroll = mRecyclerView.canScrollVertically(direction);
        }
        return scroll;
    }

    public boolean canHeaderScrollVertically(int direction) {
        // The result depends only on the header state, not on direction: true whenever the
        // pull-down header is not closed. Needs mPullDownView, so call it after inflation and
        // before destroyView.
        return mPullDownView.getPullDownState() != PullDownView.STATE_CLOSE;
    }

    public void onFlingOver(int velocityY, long duration) {
        EasyMultiItemRecyclerView recyclerView = mRecyclerView;
        if (recyclerView != null) {
            // The velocity value is used directly as the vertical scroll distance in pixels.
            recyclerView.smoothScrollBy(0, velocityY);
        }
    }

    private int getLastVisibleIndex() {
        // Passing null lets the layout manager allocate one entry per span, two here; the largest
        // entry is the furthest item shown.
        int ids[] = mStaggeredGridLayoutManager.findLastVisibleItemPositions(null);
        // Starting at 0 means entries of -1 or an empty result yield 0.
        int maxValue = 0;
        if (ids == null) {
            return maxValue;
        }
        for (int id : ids) {
            if (maxValue < id) {
                maxValue = id;
            }
        }
        return maxValue;
    }

    public void setDirectorViewBottom(int bottom) {
        // The cast expects FrameLayout params, as set when addBackToTopView adds the view to this
        // layout.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) mBackToTopController.getDirectorView().getLayoutParams();
        layoutParams.bottomMargin = bottom;
        mBackToTopController.getDirectorView().setLayoutParams(layoutParams);
    }

    public void setDirectViewVisible(boolean visible) {
        DirectorView mBackToTop = mBackToTopController.getDirectorView();
        if (mBackToTop != null) {
            // Resets the director to its arrow state on every call before showing or hiding it;
            // INVISIBLE keeps its layout space.
            mBackToTop.updateState(DirectorView.STATE_ARROW);
            mBackToTop.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    public boolean isDirectViewVisible() {
        DirectorView mBackToTop = mBackToTopController.getDirectorView();
        boolean isVisible = false;
        if(mBackToTop!=null){
            isVisible = mBackToTop.getVisibility()==VISIBLE;
        }
        return isVisible;
    }

    public void setRecyclerViewPool(RecyclerView.RecycledViewPool pool){
        // Only stored here; it reaches the recycler in initRecyclerView, so it must be set before
        // inflation finishes.
        mRecycledViewPool = pool;
    }

    @Override
    public void onRecyclerViewItemClick(String str, int position, ViewItem<MixedType> baseMixedResultVM,DLView dlView) {
        if(mPresenter!=null){
            // Only the wrapped MixedType is forwarded; the string, position and DL view are not
            // passed on, and a null item or value is ignored.
            if(baseMixedResultVM==null)return;
            MixedType type = baseMixedResultVM.getValue();
            if(type ==null)return;
            mPresenter.handleDLOldClickWithNoAction(type);
        }
    }

    @Override
    public void handleDLProductInBrandClicked(BrandBean brandBean, String product) {
        if(mPresenter!=null){
            mPresenter.handleDLProductInBrandClicked(brandBean,product);
        }
    }

    @Override
    public void onNegativeFeedbackShown(int i, ViewItem<MixedType> viewItem, String s) {

    }

    @Override
    public void onNegativeFeedbackShownTagClick(int i, ViewItem<MixedType> viewItem, String s) {

    }

    @Override
    public void onNegativeFeedbackClick(int i, ViewItem<MixedType> viewItem, String s) {

    }
}
