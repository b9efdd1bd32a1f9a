/*
 * Drives a RecyclerView list that mixes brand blocks, product cards, whole-line and half-width
 * ads, module-owned items and dynamic-layout (DLView) content. The constructor registers item
 * layouts, finds the ad module that initModules registered, and sets up a WholeDisplayHandler that
 * reports fully visible items. Binding, image preloading, image refresh and recycling all switch
 * on view type: types 1 to 5 are handled here with concrete view classes, and other types go to
 * the first module whose data class accepts the item's value. DLView tags are turned into tag
 * processors that forward clicks and long presses to the IMixedItemClickListener and open or close
 * a single negative-feedback overlay, tracked in mNegativeFeedbackView. onDestroy detaches
 * callbacks, proxies and the view cache extension.
 */
package com.velrono.android.module.main.brick.products.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.anchor.WholeDisplayHandler;
import com.velrono.android.basicarc.dlview.BaseListDLView;
import com.velrono.android.basicarc.dlview.BaseTagProcessor;
import com.velrono.android.basicarc.dlview.DLViewAdapter;
import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.android.basicarc.dlview.processor.ITagProcessor;
import com.velrono.android.basicarc.dlview.processor.NullTagProcessor;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.interfaces.ChildTemplateContentProvider;
import com.velrono.android.basicarc.engine.layout.ui.data.TemplateStruct;
import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.ui.adaptermodule.IAdapterModule;
import com.velrono.android.basicarc.ui.view.brandview.BrandViewB4b;
import com.velrono.android.basicarc.ui.view.brandview.BrandViewB4c;
import com.velrono.android.basicarc.ui.view.mixed.MixedAdvertisementView;
import com.velrono.android.basicarc.ui.view.mixed.MixedWholeLineAdView;
import com.velrono.android.basicarc.util.imageloader.ImageLoader;
import com.velrono.android.basicarc.util.imageloader.ImageRequestConfig;
import com.velrono.android.basicarc.util.imageloader.ImageStrategyGenerator;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.implement.IDataSourceInterceptor;
import com.velrono.android.lib.R;
import com.velrono.android.module.ad.AdGroupViewCallback;
import com.velrono.android.module.ad.adaptermodule.AdAdapterModule;
import com.velrono.android.module.ad.model.bean.AdFrame;
import com.velrono.android.module.ad.model.bean.AdGroup;
import com.velrono.android.module.main.brick.products.BrickMainProductsBinderImpl;
import com.velrono.android.module.main.brick.products.BrickMainProductsDataBinder;
import com.velrono.android.module.superfan.interfaces.IMixedItemClickListener;
import com.velrono.android.module.superfan.search.result.ui.view.adapter.ExtendedViewHolder;
import com.velrono.protobuf.template.vo.LayoutData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品适配器
 */
public class BrickMainProductsAdapter extends DLViewAdapter<MixedType, ViewItem<MixedType>, ExtendedViewHolder> {
    // 广告回调
    private AdGroupViewCallback mAdGroupViewCallback = null;

    // 广告模块数据
    private AdAdapterModule mAdAdapterModule;

    /**
     * Binds type 3 product cards and refreshes their images; onViewRecycled casts it to
     * BrickMainProductsBinderImpl, so that concrete type is expected here. onDestroy sets it to
     * null, which is why recycling checks for null first.
     */
    private BrickMainProductsDataBinder mDataBinder = new BrickMainProductsBinderImpl();
    /**
     * Kept only for callers through setDecoration and getDecoration; the binding code in this
     * class never reads it.
     */
    private BrickMainProductsAdapterDecoration mDecoration;

    /**
     * Receives a per-bind event from onBindViewHolder and a whole-display event from
     * mRecordHandler; while it is null both events are dropped.
     */
    private OnItemDisplayListener mOnItemDisplayListener = null;

    /**
     * One proxy is shared by every bound brand view, so setOnBrandClickListener can swap the
     * external listener without rebinding views; onDestroy clears it and sets it to null.
     */
    private BrandClickProxy mBrandClickProxy = new BrandClickProxy();

    // 用于控制统一DataSourceStrategy的Interceptor代理
    private DataSourceInterceptorProxy mDataSourceInterceptorProxy = new DataSourceInterceptorProxy();

    /**
     * Collects every item view bound in onBindViewHolder; its state starts at 1 in the constructor
     * and setSticked switches it between 0 and 1.
     */
    private WholeDisplayHandler<ViewItem<MixedType>> mRecordHandler;

    /**
     * Receives every DLView click and negative-feedback event; it is dereferenced without a null
     * check, so a non-null listener is required.
     */
    private IMixedItemClickListener mMixedItemClickListener;

    // 当前弹出的负反馈view
    private View mNegativeFeedbackView;

    /**
     * mContext is assigned after super(data) and before the record handler is built, because that
     * handler is created with mContext.
     */
    public BrickMainProductsAdapter(Context context, List<ViewItem<MixedType>> data,
                                    IMixedItemClickListener iMixedItemClickListener) {
        super(data);
        mContext = context;
        mMixedItemClickListener = iMixedItemClickListener;

        // A module counts as the ad module only if its data class is AdGroup and it is the compat
        // wrapper created in initModules; the inner AdAdapterModule is unwrapped and the first
        // match is kept. If nothing matches, mAdAdapterModule stays null and updateAdAdapterData
        // does nothing.
        List<IAdapterModule> modules = getModules();
        if (modules != null) {
            for (int i = 0; i < modules.size(); i++) {
                IAdapterModule module = modules.get(i);
                if ((module.getDataClass() == AdGroup.class) &&
                        (module.getClass() == BrickMainProductsCompatAdapterModule.class)) {
                    mAdAdapterModule = (AdAdapterModule) ((BrickMainProductsCompatAdapterModule) module).getModule();
                    break;
                }
            }
        }

        // Init layout map.
        BrickMainProductsItemViewTypeDictionary dictionary = new BrickMainProductsItemViewTypeDictionary();
        // Keys of the map are view types and values are their layout resources; keyAt(i) followed
        // by get(type) registers every entry once.
        SparseIntArray map = dictionary.getLayoutMap();
        for (int i = 0; i < map.size(); ++i) {
            int type = map.keyAt(i);
            addItemType(type, map.get(type));
        }

        // This adapter is the real interceptor, while bound views receive the proxy. Views
        // therefore ask the proxy for the strategy, and onDestroy can cut the link by clearing the
        // proxy without touching those views.
        mDataSourceInterceptorProxy.setInterceptor(this);

        // The listener reads mOnItemDisplayListener when each event fires, so a listener set after
        // construction still receives whole-display events.
        mRecordHandler = new WholeDisplayHandler<>(mContext, this,
                new WholeDisplayHandler.ViewWholeDisplayedListener<ViewItem<MixedType>>() {
            @Override
            public void onViewWholeDisplayed(View itemView, ViewItem<MixedType> data, int absolutePosition) {
                if (mOnItemDisplayListener != null) {
                    mOnItemDisplayListener.onItemWholeDisplay(itemView, data, absolutePosition);
                }
            }
        });
        // The bottom offset is the tab-height dimension in pixels, read from the application
        // resources rather than from the given context. State 1 is the same value
        // setSticked(false) sets.
        Resources res = VelronoApplication.instance.getResources();
        mRecordHandler.setBottomOffset(res.getDimensionPixelSize(R.dimen.sf_limited_entry_tab_height));
        mRecordHandler.setState(1);
    }

    @Override
    protected void initModules() {
        // Base modules are registered first, then the ad module is wrapped in
        // BrickMainProductsCompatAdapterModule; the constructor finds it later by that wrapper
        // class.
        super.initModules();

        // 注册一个元素为ad的Module
        AdAdapterModule adAdapter = new AdAdapterModule();
        IAdapterModule adapterModule = new BrickMainProductsCompatAdapterModule<AdGroup>(adAdapter);
        // Each ad event is passed to mAdGroupViewCallback as it stands when the event fires, so
        // events are dropped while it is null. For onRequestDrawable this means the
        // DrawableRequestCallback is never called when no outer callback is set.
        adAdapter.setGroupViewCallback(new AdGroupViewCallback() {
            @Override
            public void onAdGroupDisplay(AdGroup adGroup) {
                if (mAdGroupViewCallback != null) {
                    mAdGroupViewCallback.onAdGroupDisplay(adGroup);
                }
            }

            @Override
            public void onAdFrameDisplay(AdGroup adGroup, AdFrame frame) {
                if (mAdGroupViewCallback != null) {
                    mAdGroupViewCallback.onAdFrameDisplay(adGroup, frame);
                }
            }

            @Override
            public void onAdFrameClicked(AdGroup adGroup, AdFrame frame) {
                if (mAdGroupViewCallback != null) {
                    mAdGroupViewCallback.onAdFrameClicked(adGroup, frame);
                }
            }

            @Override

            public void onRequestDrawable(AdGroup adGroup, AdFrame curFrame, String image,
                                          DrawableRequestCallback callback) {
                if (mAdGroupViewCallback != null) {
                    mAdGroupViewCallback.onRequestDrawable(adGroup, curFrame, image, callback);
                }
            }
        });

        registerModule(adapterModule);
    }

    @Override
    protected IDataSourceInterceptor getDataSourceInterceptor() {
        // Returns the proxy rather than this adapter, so that clearing the proxy in onDestroy also
        // stops views from reaching the adapter.
        return mDataSourceInterceptorProxy;
    }

    @Override
    protected ITagProcessor getTagProcessor(String tag, ExtendedViewHolder holder,
                                            ViewItem<MixedType> item, Map<String, String> extra, DLView dlView) {
        // "tag_ad" and "tag_brand" share one processor that reports a plain item click with the
        // tag. The two reduce tags select a feedback option, the show and hide tags open or close
        // the overlay, and any other tag, null included, gets a NullTagProcessor.
        if ("tag_ad".equals(tag) || "tag_brand".equals(tag)) {
            return new AdTagProcessor(holder, item, tag, dlView);
        } else if ("tag_product".equals(tag)) {
            return new ProductTagProcessor(holder, item, extra, tag, dlView);
        } else if (isNegativeFeedbackSelected(tag)) {
            return new NegativeFeedbackSelectedTagProcessor(holder, item, tag);
        } else if ("tag_nf_show".equals(tag)) {
            return new NegativeFeedbackShownTagProcessor(holder, item);
        } else if ("tag_nf_hide".equals(tag)) {
            return new NegativeFeedbackHidenTagProcessor();
        } else {
            return new NullTagProcessor();
        }
    }

    /**
     * Both reduce tags lead to the same processor; the tag itself later selects which value is
     * read from the extra map.
     */
    private boolean isNegativeFeedbackSelected(String tag) {
        return "tag_nf_reduce_single".equals(tag) || "tag_nf_reduce_kind".equals(tag);
    }

    /**
     * The position sent out is the index into the data list: with one header, layout position 5
     * becomes 4. The other dispatch methods below compute the position the same way.
     */
    private void dispatchOnItemClick(String tag, ExtendedViewHolder holder, ViewItem<MixedType> item, DLView dl) {
        mMixedItemClickListener
                .onRecyclerViewItemClick(tag, holder.getLayoutPosition() - getHeaderLayoutCount(), item, dl);
    }

    private void dispatchNegativeFeedbackClick(ExtendedViewHolder holder, ViewItem<MixedType> item,
                                               String nfType) {
        mMixedItemClickListener.onNegativeFeedbackClick(holder.getLayoutPosition() - getHeaderLayoutCount(),
                item, nfType);
    }

    private void dispatchNegativeFeedbackShown(ExtendedViewHolder holder, ViewItem<MixedType> item, String
            tag) {
        mMixedItemClickListener.onNegativeFeedbackShown(holder.getLayoutPosition() - getHeaderLayoutCount(),
                item, tag);
    }



    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        // The cache extension is installed only after the base class binds the RecyclerView, and
        // onDestroy removes it again.
        super.bindToRecyclerView(recyclerView);

        // 由各module提供可复用的view
        recyclerView.setViewCacheExtension(new RecyclerView.ViewCacheExtension() {
            // RecyclerView asks this extension before creating a view holder. The adapter position
            // is mapped to the data item, and every module whose data class accepts the item's
            // value may supply a reusable view.
            @Override
            public View getViewForPositionAndType(RecyclerView.Recycler recycler, int position, int type) {
                // header/loading/footer/empty 视图不处理
                if (type == 546 ||
                        type == 273 ||
                        type == 1365 ||
                        type == 819) {
                    return null;
                }

                // Without modules there is nothing to supply, and returning null makes
                // RecyclerView fall back to its usual pool or creation path.
                if (mModules == null) {
                    return null;
                }

                // The position includes headers, so the header count is subtracted before looking
                // up the data item; a null item means no view is supplied.
                ViewItem<MixedType> item = getItem(position - getHeaderLayoutCount());
                if (item == null) {
                    return null;
                }

                for (IAdapterModule module : mModules) {
                    if (module.getDataClass().isInstance(item.getValue())) {
                        View view = module.getViewForPositionAndType(recycler, item, type, position);
                        // A view that still has a parent cannot be added again, so such a view is
                        // skipped and the next matching module is tried.
                        if (view != null && (view.getParent() == null)) {
                            return view;
                        }
                    }
                }

                return null;
            }
        });
    }

    @Override
    public void setNewData(@Nullable List<ViewItem<MixedType>> data) {
        super.setNewData(data);
    }

    /**
     * A null list is ignored, and nothing happens when no ad module was found or after onDestroy
     * has set the module to null.
     */
    public void updateAdAdapterData(List<AdGroup> adGroupList) {
        if ((adGroupList != null) && (mAdAdapterModule != null)) {
            mAdAdapterModule.updateData(adGroupList);
        }
    }

    @Override
    public void onViewRecycled(ExtendedViewHolder holder) {
        // Releases images according to the view type. Each cast assumes the same type-to-view
        // mapping that convert uses; other types release nothing here.
        super.onViewRecycled(holder);

        switch (holder.getItemViewType()) {
            case 1:
                ((BrandViewB4b) holder.itemView).recycleImages();
                break;
            case 2:
                ((BrandViewB4c) holder.itemView).recycleImages();
                break;
            case 3:
                // The binder is null after onDestroy, so the check avoids a crash when views are
                // recycled during teardown.
                if (mDataBinder != null) {
                    ((BrickMainProductsBinderImpl) mDataBinder).recycleImages(holder);
                }
                break;
            case 4:
                ((MixedWholeLineAdView) holder.itemView).recycleImages();
                break;
            case 5:
                ((MixedAdvertisementView) holder.itemView).recycleImages();
                break;
        }
    }

    @Override
    protected String getKeyByPosition(int position) {
        ViewItem<MixedType> item = getItem(position);
        if (item != null) {
            switch (item.getItemType()) {
                case 4:
                    return "wholeAd";
                case 5:
                    return "halfAd";
            }
        }

        return null;
    }

    @Override
    protected void convert(ExtendedViewHolder helper, ViewItem item) {
        // Views are recycled across items, so padding, click proxy, interceptor and page name are
        // set again on every bind before updateView renders the new data.
        switch (helper.getItemViewType()) {
            case 1:
                BrandViewB4b brandView1 = (BrandViewB4b) helper.itemView;
                brandView1.setPadding(0, 0, 0, 0);
                setBrandB4bClickListener(brandView1);
                brandView1.setDataSourceInterceptor(mDataSourceInterceptorProxy);
                brandView1.setPageName("mix_fragment");
                brandView1.updateView((BrandBean) item.getValue());
                break;
            case 2:
                BrandViewB4c brandView2 = (BrandViewB4c) helper.itemView;
                brandView2.setPadding(0, 0, 0, 0);
                setBrandB4cClickListener(brandView2);
                brandView2.setDataSourceInterceptor(mDataSourceInterceptorProxy);
                brandView2.setPageName("mix_fragment");
                brandView2.updateView((BrandBean) item.getValue());
                break;
            case 3:
                SuperfanProductBean productBean = (SuperfanProductBean) item.getValue();
                // Product cards are bound by mDataBinder, which also receives the current session
                // state and the interceptor proxy.
                mDataBinder.bindData(helper, productBean, mSessionState, mDataSourceInterceptorProxy);
                break;
            case 4:
                MixedWholeLineAdView wholeLineAdView = (MixedWholeLineAdView) helper.itemView;
                wholeLineAdView.setDefaultDrawableId(R.drawable.brick_main_default);
                // A mixed type of 2 maps to show type 0 and 1 maps to 1; any other value leaves
                // the show type the recycled view already had.
                int type = ((Advertisement) item.getValue()).getSFMixedType();
                if (type == 2) {
                    wholeLineAdView.setShowType(0);
                } else if (type == 1) {
                    wholeLineAdView.setShowType(1);
                }

                wholeLineAdView.updateView((Advertisement) item.getValue());
                break;
            case 5:
                Advertisement halfItem = (Advertisement) item.getValue();
                // The half-width ad view takes a SuperfanProductBean, so the ad is placed into a
                // new bean on each bind.
                SuperfanProductBean productAdItem = new SuperfanProductBean();
                productAdItem.setAdvertisement(halfItem);
                MixedAdvertisementView halfAdView = (MixedAdvertisementView) helper.itemView;
                halfAdView.setDefaultDrawableId(R.drawable.brick_main_default);
                halfAdView.updateView(productAdItem);
                break;
            // Type 6 has nothing to bind in this class.
            case 6:
                break;
            default:
                // Types without a case here go to the first module whose data class accepts the
                // item's value; if none accepts it, the view is left as it was.
                List<IAdapterModule> modules = getModules();
                if (modules != null) {
                    for (IAdapterModule module : modules) {
                        if (module.getDataClass().isInstance(item.getValue())) {
                            module.convert(helper, item);
                            break;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void preLoad(int firstPos, int preLoadNum) {
        // The range is clamped to the item count: with firstPos 10, preLoadNum 6 and 13 items,
        // positions 10 to 12 are visited.
        final int end = Math.min(firstPos + preLoadNum, getItemCount());
        for (int i = firstPos; i < end; i++) {
            // A position is recorded only after its URLs were requested. Positions with no URLs
            // are not recorded, so a later call tries them again.
            if (!mPreLoadIndexList.contains(i)) {
                List<String> urls = getImageUrlListForPreLoad(i);
                if (urls == null || urls.isEmpty()) {
                    continue;
                }

                for (String url : urls) {
                    // Each URL is requested at low priority with a null callback, so the image is
                    // fetched only to warm the cache.
                    ImageRequestConfig config = ImageRequestConfig.deFaultConfig()
                            .setPriority(ImageRequestConfig.Priority.LOW);
                    ImageUtil.with(VelronoApplication.instance).loadImage(url, config, null);
                }

                mPreLoadIndexList.add(i);
            }
        }
    }

    @Override
    public List<String> getImageUrlListForPreLoad(int position) {
        // A non-null result from the base class is used as it is; only when it is null does the
        // type switch below build the list. A missing item gives an empty list rather than null.
        final List<String> result = super.getImageUrlListForPreLoad(position);
        if (result != null) {
            return result;
        }

        List<String> list = new ArrayList<>();

        ViewItem<MixedType> data = getItem(position);
        if (data == null) {
            return list;
        }

        final Object value = data.getValue();
        switch (data.getItemType()) {
            case 4:
                // Whole-line ads preload their ad image and half ads their grid image; a null
                // image or an empty URL adds nothing.
                String url = getImageUrlFromAd(((Advertisement) value).getAdImage());
                if (url != null) {
                    list.add(url);
                }

                break;
            case 5:
                String url1 = getImageUrlFromAd(((Advertisement) value).getGridImg());
                if (url1 != null) {
                    list.add(url1);
                }

                break;
            case 1:
                list.addAll(BrandViewB4b.getUrlsForPreLoad((BrandBean) value, mContext));
                break;
            case 2:
                list.addAll(BrandViewB4c.getUrlsForPreLoad((BrandBean) value, mContext));
                break;
            case 3:
                list.addAll(getImageUrlListForProduct((SuperfanProductBean) value));
                break;
            default:
                break;
        }

        return list;
    }

    /**
     * 获得商品中尚未缓存的图片地址，用于预加载。
     */
    private List<String> getImageUrlListForProduct(SuperfanProductBean value) {
        // At most one URL is added, for the product's first image only. The strategy is generated
        // even when the image is null, and its URL is kept only if the image loader reports it as
        // not yet cached.
        List<String> list = new ArrayList<String>(3);
        if (value != null) {
            ImageBean image = null;
            List<SuperfanImageBean> imageList = value.getImageList();
            if (imageList != null && (imageList.size() > 0)) {
                SuperfanImageBean superfanImageBean = imageList.get(0);
                if (superfanImageBean != null) {
                    image = ImageStrategyGenerator.convert2ImageBean(superfanImageBean);
                }
            }

            ImageStrategyGenerator.ImageStrategy strategy = ImageStrategyGenerator.generateImageStrategy(
                    VelronoApplication.instance, image, null);
            if (strategy != null) {
                String imageUrl = strategy.getUrl();
                boolean isImageInCache =
                        ImageLoader.getInstance(VelronoApplication.instance).isInCache(VelronoApplication.instance,
                                imageUrl, null);
                if (!isImageInCache) {
                    list.add(imageUrl);
                }
            }
        }

        return list;
    }

    /**
     * Returns null for a null bean or an empty URL, so callers can simply test for null.
     */
    private String getImageUrlFromAd(ImageBean data) {
        if (data != null) {
            String url = data.getUrl();
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }

        return null;
    }

    @Override
    protected boolean refreshImage(BaseViewHolder helper, ViewItem item) {
        // If the base class handled the refresh, its result is returned at once. Otherwise a null
        // item or holder, or a holder whose view type differs from the item's type, returns false
        // so the caller knows nothing was refreshed.
        if (super.refreshImage(helper, item)) {
            return true;
        }

        if (item == null || helper == null || item.getItemType() != helper.getItemViewType()) {
            return false;
        }

        super.refreshImage(helper, item);
        // Brand types re-run updateView and products go through the binder. Any other type
        // matching its holder still returns true even though nothing is done for it.
        switch (item.getItemType()) {
            case 1:
                BrandViewB4b brandView1 = (BrandViewB4b) helper.itemView;
                brandView1.updateView((BrandBean) item.getValue());
                break;
            case 2:
                BrandViewB4c brandView2 = (BrandViewB4c) helper.itemView;
                brandView2.updateView((BrandBean) item.getValue(), true);
                break;
            case 3:
                final Object value = item.getValue();
                mDataBinder.refreshImage(helper, value, this);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onViewAttachedToWindow(ExtendedViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Every type except 3 and 5 spans all columns, so product cards and half-width ads sit
        // side by side in the grid. The cast requires a StaggeredGridLayoutManager on the bound
        // RecyclerView.
        int viewType = getOriginViewType(holder);
        boolean isFullSpan = viewType != 3 && viewType != 5;
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)
                holder.itemView.getLayoutParams();
        layoutParams.setFullSpan(isFullSpan);
    }

    @Override
    public void onBindViewHolder(ExtendedViewHolder vh, int position) {
        // Every bound view, header and footer ones included, is handed to the record handler. The
        // item looked up there can be null for positions outside the data list.
        super.onBindViewHolder(vh, position);

        final int viewType = vh.getItemViewType();
        ViewItem<MixedType> item =
                getItem(vh.getLayoutPosition() - getHeaderLayoutCount());
        mRecordHandler.addItemView(vh.itemView, item, vh.getAdapterPosition());

        // header/loading/footer/empty 视图
        boolean isSpecialView = (viewType == 273 ||
                viewType == 546 ||
                viewType == 819 ||
                viewType == 1365);

        if (isSpecialView) {
            return;
        }

        // Only rows inside the data list are reported: with one header and ten items, layout
        // positions 1 to 10 pass the check and anything else returns early.
        int targetPosition = vh.getLayoutPosition() - getHeaderLayoutCount();
        if (targetPosition < 0 || mData.isEmpty() || targetPosition >= mData.size()) {
            return;
        }

        item = mData.get(targetPosition);
        if (mOnItemDisplayListener != null) {
            mOnItemDisplayListener.onItemDisplay(targetPosition, item);
        }
    }

    public void setDecoration(BrickMainProductsAdapterDecoration decoration) {
        mDecoration = decoration;
    }

    public BrickMainProductsAdapterDecoration getDecoration() {
        return mDecoration;
    }

    public RecyclerView getBindRecyclerView() {
        return getRecyclerView();
    }

    private void setBrandB4bClickListener(BrandViewB4b brandView) {
        brandView.setProductClickCallback(mBrandClickProxy);
    }

    private void setBrandB4cClickListener(BrandViewB4c brandView) {
        brandView.setProductClickCallback(mBrandClickProxy);
        brandView.setMoreClickCallback(mBrandClickProxy);
    }

    @Override
    public void onDestroy() {
        // Teardown empties the data, removes the cache extension and clears the proxies and
        // callbacks, so late events from views or ads reach nothing. getRecyclerView is
        // dereferenced, so the adapter must have been bound to a RecyclerView first.
        super.onDestroy();
        setNewData(null);
        getRecyclerView().setViewCacheExtension(null);

        if (mAdAdapterModule != null) {
            mAdAdapterModule.setGroupViewCallback(null);
        }

        if (mBrandClickProxy != null) {
            mBrandClickProxy.destroy();
            mBrandClickProxy = null;
        }

        if (mDataSourceInterceptorProxy != null) {
            mDataSourceInterceptorProxy.destroy();
        }

        if (mRecordHandler != null) {
            mRecordHandler.destroy();
        }

        mDataBinder = null;
        mAdGroupViewCallback = null;
        mOnItemDisplayListener = null;
        mAdAdapterModule = null;
    }

    /**
     * Returns true only when the value actually changes, so the caller can skip a rebind
     * otherwise. The new state reaches product cards through convert.
     */
    public boolean setSessionState(int state) {
        if (mSessionState != state) {
            mSessionState = state;
            return true;
        }

        return false;
    }

    public void setAdGroupViewCallback(AdGroupViewCallback adGroupViewCallback) {
        mAdGroupViewCallback = adGroupViewCallback;
    }

    public void setOnItemDisplayListener(OnItemDisplayListener l) {
        mOnItemDisplayListener = l;
    }

    public void setOnBrandClickListener(OnBrandClickListener listener) {
        if (mBrandClickProxy != null) {
            mBrandClickProxy.setCallback(listener);
        }
    }

    /**
     * Any scroll both updates the record handler and closes an open feedback overlay, so the
     * overlay never drifts with the list.
     */
    public void notifyScrollChanged() {
        mRecordHandler.recordOutSideScroll();
        hideNegativeFeedbackView();
    }

    public void setSticked(boolean isSticked) {
        // Stuck maps to state 0 and unstuck to state 1, the same value the constructor sets.
        mRecordHandler.setState(isSticked ? 0 : 1);
    }

    /**
     * Only loadMoreEnd writes this flag, and it only ever sets it to true.
     */
    private boolean mLoadMoreEnd;

    @Override
    public void loadMoreEnd(boolean gone) {
        super.loadMoreEnd(gone);
        // Marks loading as ended, whether or not the footer was hidden.
        mLoadMoreEnd = true;
    }

    public boolean isLoadMoreEnd() {
        return mLoadMoreEnd;
    }

    /**
     * onItemDisplay fires on each bind of a data row with its data index; onItemWholeDisplay fires
     * through the record handler once a view is reported as fully displayed.
     */
    public interface OnItemDisplayListener {
        void onItemDisplay(int position, ViewItem<MixedType> item);

        void onItemWholeDisplay(View itemView, ViewItem<MixedType> data, int position);
    }

    /**
     * The brand proxy maps the brand views' item clicks to onProductClick and their more clicks to
     * onMoreClick.
     */
    public interface OnBrandClickListener {
        void onProductClick(BrandBean brandBean, SuperfanProductBean data);

        void onMoreClick(BrandBean brandBean);
    }

    /**
     * 用于支持外部设置统一的DataSourceStrategy
     */
    private static class DataSourceInterceptorProxy implements IDataSourceInterceptor {
        /**
         * Holds the adapter until destroy; after that getDataSourceStrategy returns 0.
         */
        private IDataSourceInterceptor mInterceptor;

        public void setInterceptor(IDataSourceInterceptor interceptor) {
            mInterceptor = interceptor;
        }

        @Override
        public int getDataSourceStrategy() {
            if (mInterceptor != null) {
                return mInterceptor.getDataSourceStrategy();
            }

            return 0;
        }

        void destroy() {
            mInterceptor = null;
        }
    }

    /**
     * 将品牌模块内部的点击转发给外部监听
     */
    private static class BrandClickProxy implements BrandViewB4b.ProductClickCallback,
            BrandViewB4c.ProductClickCallback, BrandViewB4c.MoreClickCallback {
        /**
         * Null until setOnBrandClickListener is called and again after destroy; clicks are dropped
         * while it is null.
         */
        private OnBrandClickListener mCallback;

        public void setCallback(OnBrandClickListener callback) {
            mCallback = callback;
        }

        @Override
        public void onMoreClick(BrandBean data) {
            if (mCallback != null) {
                mCallback.onMoreClick(data);
            }
        }

        @Override
        public void onItemClick(BrandBean brandBean, SuperfanProductBean data) {
            if (mCallback != null) {
                mCallback.onProductClick(brandBean, data);
            }
        }

        void destroy() {
            mCallback = null;
        }
    }

    /**
     * Holder, item, tag and view are captured when getTagProcessor runs, and the click handler
     * uses these captured values rather than its own arguments.
     */
    private class AdTagProcessor extends BaseTagProcessor {
        private ExtendedViewHolder mHolder;
        private ViewItem<MixedType> mItem;
        private String mTag;
        private DLView mDLView;

        AdTagProcessor(ExtendedViewHolder holder, ViewItem<MixedType> item, String tag, DLView dlView) {
            mTag = tag;
            mHolder = holder;
            mItem = item;
            mDLView = dlView;
        }

        @Override
        protected void processClickEvent(DLView dlView, String s, IDynamicData iDynamicData) {
            dispatchOnItemClick(mTag, mHolder, mItem, mDLView);
        }
    }

    private class ProductTagProcessor extends BaseTagProcessor {
        private ExtendedViewHolder mHolder;
        private ViewItem<MixedType> mItem;
        private String mTag;
        private Map<String, String> mExtra;
        private DLView mDLView;

        ProductTagProcessor(ExtendedViewHolder holder, ViewItem<MixedType> item,
                            Map<String, String> extra, String tag, DLView dlView) {
            mTag = tag;
            mHolder = holder;
            mItem = item;
            mExtra = extra;
            mDLView = dlView;
        }

        @Override
        protected void processClickEvent(DLView dlView, String tag, IDynamicData dynamicData) {
            // Product items report a plain item click. For a brand item the "pid" entry of the
            // extra map is sent along, or null when there is no map, and any other value type
            // ignores the click.
            if (mItem.getItemType() == 3) {
                dispatchOnItemClick(mTag, mHolder, mItem, mDLView);
            } else {
                Object value = mItem.getValue();
                if (value instanceof BrandBean) {
                    mMixedItemClickListener.handleDLProductInBrandClicked((BrandBean) value,
                            mExtra != null ? mExtra.get("pid") : null);
                }
            }
        }

        @Override
        protected void processLongPressEvent(DLView dlView, String tag, IDynamicData dynamicData) {
            // A long press opens the feedback overlay only for products, using the product's cover
            // layout data and its cover template id.
            if (mItem.getItemType() == 3) {
                showNegativeFeedbackView(mHolder, mItem, dlView, tag,
                        getCoverDlData(mItem), getNegativeFeedbackTemplateId(mItem));
            }
        }
    }

    private class NegativeFeedbackSelectedTagProcessor extends BaseTagProcessor {
        private ExtendedViewHolder mHolder;
        private ViewItem<MixedType> mItem;
        private String mTag;

        NegativeFeedbackSelectedTagProcessor(ExtendedViewHolder holder, ViewItem<MixedType> item, String tag) {
            mHolder = holder;
            mItem = item;
            mTag = tag;
        }

        @Override
        public void processClickEvent(DLView dlView, String tag, IDynamicData dynamicData) {
            // The overlay is closed before the choice is reported. The feedback type is found by
            // locating the LayoutData entry named by the event's tag and reading from its extra
            // map the value keyed by this processor's tag; it is null if either is missing.
            hideNegativeFeedbackView();
            dispatchNegativeFeedbackClick(mHolder, mItem,
                    getExtraInfo(mTag, getExtraMap(tag, getCoverDlData(mItem))));
        }
    }

    private class NegativeFeedbackShownTagProcessor extends BaseTagProcessor {
        private ExtendedViewHolder mHolder;
        private ViewItem<MixedType> mItem;

        NegativeFeedbackShownTagProcessor(ExtendedViewHolder holder, ViewItem<MixedType> item) {
            mHolder = holder;
            mItem = item;
        }

        @Override
        public void processClickEvent(DLView dlView, String tag, IDynamicData dynamicData) {
            // A "close" tag click is reported first, and then the overlay is opened, replacing any
            // overlay already open.
            dispatchNegativeFeedbackTagClick(mHolder, mItem);
            showNegativeFeedbackView(mHolder, mItem, dlView, tag,
                    getCoverDlData(mItem), getNegativeFeedbackTemplateId(mItem));
        }
    }

    private class NegativeFeedbackHidenTagProcessor extends BaseTagProcessor {

        @Override
        public void processClickEvent(DLView dlView, String tag, IDynamicData dynamicData) {
            hideNegativeFeedbackView();
        }
    }

    /**
     * Returns -1 for any value that is not a product.
     */
    private int getNegativeFeedbackTemplateId(ViewItem<MixedType> item) {
        Object type = item.getValue();
        if (type instanceof SuperfanProductBean) {
            return ((SuperfanProductBean) type).getCoverTemplateId();
        }
        return -1;
    }

    /**
     * Returns the extra map of the first entry whose name equals the tag; null data, an empty tag
     * or no match gives null.
     */
    private Map<String, String> getExtraMap(String tag, List<LayoutData> dynamicDatas) {
        if (dynamicDatas == null || TextUtils.isEmpty(tag)) {
            return null;
        }

        for (int i = 0; i < dynamicDatas.size(); ++i) {
            LayoutData data = dynamicDatas.get(i);
            if (data != null && tag.equals(data.getName())) {
                return data.getExtraInfoMap();
            }
        }

        return null;
    }

    private String getExtraInfo(String key, Map<String, String> extraMap) {
        return extraMap != null
                ? extraMap.get(key) : null;
    }

    /**
     * Always reports the fixed type "close" along with the item's data index.
     */
    private void dispatchNegativeFeedbackTagClick(ExtendedViewHolder holder, ViewItem<MixedType> item) {
        mMixedItemClickListener
                .onNegativeFeedbackShownTagClick(holder.getLayoutPosition() - getHeaderLayoutCount(),
                        item, "close");
    }

    /**
     * Only products carry cover layout data; a null item or any other value gives null.
     */
    private List<LayoutData> getCoverDlData(ViewItem<MixedType> item) {
        if (item != null) {
            Object o = item.getValue();
            if (o instanceof SuperfanProductBean) {
                return ((SuperfanProductBean) o).getCoverDlLayoutData();
            }
        }
        return null;
    }

    private void showNegativeFeedbackView(ExtendedViewHolder holder, ViewItem<MixedType> item,
                                          DLView dlView, String tag, List<LayoutData> dynamicDatas, int templateId) {
        // At most one overlay exists at a time, so any previous one is removed first. If adding
        // the new one fails, the field is set to null, yet the shown event is still dispatched.
        hideNegativeFeedbackView();
        mNegativeFeedbackView = addNegativeFeedbackView(dlView, tag, dynamicDatas, templateId);
        dispatchNegativeFeedbackShown(holder, item, tag);
    }

    private DLView addNegativeFeedbackView(final DLView dlView, final String tag,
                                           List<LayoutData> dynamicDatas, final int templateId) {
        // The overlay is a new DLView added to the parent of the view named by the tag. It shares
        // the host DLView's event listener and config, so tags clicked inside it reach
        // getTagProcessor in the same way. Its layout loads from templateId, with child templates
        // resolved through the host, and then it is filled with the cover data.
        try {
            DLView dlChildView = new BaseListDLView(dlView.getContext());
            View view = dlView.findViewByName(tag);
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.addView(dlChildView);
            dlChildView.setOnEventListener(dlView.getOnEventListener());
            dlChildView.setConfig(dlView.getConfig());
            dlChildView.loadLayoutData(dlView.getTemplateContentById(templateId),
                    dlView.getReferSize(), new ChildTemplateContentProvider() {
                        @Override
                        public TemplateStruct getChildTemplateContent(int i) {
                            return dlView.getTemplateContentById(i);
                        }
                    }
            );
            dlChildView.updateViewByData(dynamicDatas);
            return dlChildView;
        } catch (Exception e) {
            // Any exception, for example when no view carries that name or its parent is not a
            // ViewGroup, returns null and no overlay is kept.
            return null;
        }
    }

    public void hideNegativeFeedbackView() {
        if (mNegativeFeedbackView != null) {
            // The view is hidden and then detached from its parent, and the field is cleared so a
            // second call does nothing.
            mNegativeFeedbackView.setVisibility(View.GONE);
            ((ViewGroup) mNegativeFeedbackView.getParent()).removeView(mNegativeFeedbackView);
            mNegativeFeedbackView = null;
        }
    }

    public void recordShownProductsOnScreen() {
        // Asks the record handler to check every item currently on screen, not only views bound
        // since the last scroll.
        mRecordHandler.recordAllOnScreen();
    }
}
