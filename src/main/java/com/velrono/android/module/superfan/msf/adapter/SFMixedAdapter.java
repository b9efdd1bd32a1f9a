/*
 * Adapter for a mixed staggered-grid list of product cards, brand blocks, advertisements and
 * anchor rows, built on DLViewAdapter, which can also draw items as dynamic layouts. The
 * constructor registers every view type from SFMixedItemViewTypeDictionary and finds the ad module
 * that initModules registers. convert, onViewRecycled, refreshImage and getImageUrlListForPreLoad
 * all switch on the same view-type numbers: product types go through per-type SFLimitedDataBinder
 * objects, brand and ad types through their own views, and unmatched types through the adapter
 * modules. mSessionState is shared by the product binders and by getKeyByPosition. Every bind also
 * feeds WholeDisplayHandler and the display listener, and onDestroy detaches all callbacks and
 * proxies.
 */
package com.velrono.android.module.superfan.msf.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.anchor.AnchorBean;
import com.velrono.android.basicarc.anchor.WholeDisplayHandler;
import com.velrono.android.basicarc.dlview.BaseTagProcessor;
import com.velrono.android.basicarc.dlview.DLBaseViewFactory;
import com.velrono.android.basicarc.dlview.DLViewAdapter;
import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.android.basicarc.dlview.processor.ITagProcessor;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.expand.IViewFactory;
import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLView;
import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.ui.adaptermodule.IAdapterModule;
import com.velrono.android.basicarc.ui.view.brandview.BrandView72;
import com.velrono.android.basicarc.ui.view.brandview.BrandView731;
import com.velrono.android.basicarc.ui.view.brandview.BrandViewB4b;
import com.velrono.android.basicarc.ui.view.brandview.BrandViewB4c;
import com.velrono.android.basicarc.ui.view.brandview.BrandViewWithThreeProducts;
import com.velrono.android.basicarc.ui.view.mixed.MixedAdvertisementView;
import com.velrono.android.basicarc.ui.view.mixed.MixedWholeLineAdView;
import com.velrono.android.basicarc.util.Utils;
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
import com.velrono.android.module.superfan.base.model.SFMixedItemViewTypeDictionary;
import com.velrono.android.module.superfan.interfaces.IMixedItemClickListener;
import com.velrono.android.module.superfan.limited.products.SFLimitedDataBinder;
import com.velrono.android.module.superfan.limited.products.SFMixedProductDataBinderProvider;
import com.velrono.android.module.superfan.msf.processor.SfTagProcessorFactory;
import com.velrono.android.module.superfan.search.result.ui.view.adapter.ExtendedViewHolder;
import com.velrono.android.module.superfan.ui.view.SFBrandLabelByDL;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SFMixedAdapter extends DLViewAdapter<MixedType, ViewItem<MixedType>, ExtendedViewHolder> {

    /**
     * Session state read by product binders and by getKeyByPosition; transferStateToString names 0
     * to 3 as "before", "between", "normal" and "after". It starts at 0 and changes only through
     * setSessionState.
     */
    private int mSessionState;
    private SFMixedAdapterDecoration mDecoration;
    private IMixedItemClickListener mMixedItemClickListener;
    /**
     * Created in the constructor and fed a view on every bind. Its state is switched by
     * setSticked, and it reports whole-displayed items through mOnItemDisplayListener.
     */
    private WholeDisplayHandler<ViewItem<MixedType>> mRecordHandler;
    /**
     * Outside ad callback. The callback installed in initModules reads this field at each event,
     * so it may be set after construction, and events are dropped while it is null.
     */
    private AdGroupViewCallback mAdGroupViewCallback = null;
    /**
     * Hands out one SFLimitedDataBinder per product view type. onDestroy sets it to null, after
     * which getDataBinder returns null and product binding, recycling and image refresh do
     * nothing.
     */
    private SFMixedProductDataBinderProvider mDataBinderProvider = new SFMixedProductDataBinderProvider();
    private OnItemDisplayListener mOnItemDisplayListener = null;
    /**
     * One proxy is shared as the click callback by every brand view, so setOnBrandClickListener
     * retargets views that are already bound. It is nulled in onDestroy.
     */
    private BrandClickProxy mBrandClickProxy = new BrandClickProxy();
    /**
     * Given to brand views and product binders in place of the adapter itself. Its inner
     * interceptor is set to this adapter in the constructor and cleared on destroy.
     */
    private DataSourceInterceptorProxy mDataSourceInterceptorProxy = new DataSourceInterceptorProxy();
    /**
     * Ad module unwrapped from the registered MixedCompatAdapterModule. It stays null if none was
     * found, and updateAdAdapterData then ignores updates.
     */
    private AdAdapterModule mAdAdapterModule;

    /**
     * Sets up modules, view types, the interceptor proxy and the display handler in that order.
     * The modules read from the base class are expected to include the wrapper that initModules
     * registers.
     */
    public SFMixedAdapter(Context context,
                          List<ViewItem<MixedType>> data,
                          IMixedItemClickListener clickListener) {
        super(data);
        mMixedItemClickListener = clickListener;
        mContext = context;

        //兼容代码 只取广告的module
        List<IAdapterModule> modules = getModules();
        if (modules != null) {
            for (int i = 0; i < modules.size(); i++) {
                IAdapterModule module = modules.get(i);
                // Both the data class and the exact wrapper class must match; getClass equality
                // means a subclass of MixedCompatAdapterModule is not picked. The first match
                // wins, and the unwrapped module is cast to AdAdapterModule.
                if (module.getDataClass() == AdGroup.class
                        && module.getClass() == MixedCompatAdapterModule.class) {
                    mAdAdapterModule = (AdAdapterModule) ((MixedCompatAdapterModule) module).getModule();
                    break;
                }
            }
        }

        // Each key of the sparse map is a view type and its value the layout registered for it.
        // Walking by index with keyAt visits every entry once.
        SparseIntArray map = new SFMixedItemViewTypeDictionary().getLayoutMap();
        for (int i = 0; i < map.size(); i++) {
            int type = map.keyAt(i);
            addItemType(type, map.get(type));
        }

        // The proxy forwards getDataSourceStrategy to this adapter's inherited implementation
        // until destroy clears it.
        mDataSourceInterceptorProxy.setInterceptor(this);

        // The listener checks mOnItemDisplayListener on each event instead of capturing it, so a
        // listener set later still receives whole-display reports.
        mRecordHandler = new WholeDisplayHandler<>(mContext, this, new
                WholeDisplayHandler.ViewWholeDisplayedListener<ViewItem<MixedType>>() {
                    @Override
                    public void onViewWholeDisplayed(View view, ViewItem<MixedType> item, int
                            adapterPosition) {
                        if (mOnItemDisplayListener != null) {
                            mOnItemDisplayListener.onItemWholeDisplay(view, item, adapterPosition);
                        }
                    }
                });
        // The offset is the pixel size of sf_limited_entry_tab_height, read from the application's
        // resources rather than from mContext.
        mRecordHandler.setBottomOffset(VelronoApplication.instance.getResources()
                .getDimensionPixelSize(R.dimen.sf_limited_entry_tab_height));
        // The handler starts in STATE_CALCULATE_SCREEN, the same state setSticked(false) sets.
        mRecordHandler.setState(WholeDisplayHandler.STATE_CALCULATE_SCREEN);
    }

    /**
     * The ad module is wrapped in MixedCompatAdapterModule, which is the exact shape the
     * constructor searches for. Its callback is attached before registration, so the registered
     * module always carries the forwarding callback.
     */
    @Override
    protected void initModules() {
        super.initModules();

        //插入广告组件
        AdAdapterModule adAdapterModule = new AdAdapterModule();
        MixedCompatAdapterModule adapterModule = new MixedCompatAdapterModule(adAdapterModule);
        // Each of the four methods forwards to mAdGroupViewCallback only when it is set. onDestroy
        // detaches this callback from the module.
        adAdapterModule.setGroupViewCallback(new AdGroupViewCallback() {
            @Override
            public void onAdFrameDisplay(AdGroup adGroup, AdFrame frame) {
                if (mAdGroupViewCallback != null) {
                    mAdGroupViewCallback.onAdFrameDisplay(adGroup, frame);
                }
            }

            @Override
            public void onAdGroupDisplay(AdGroup adGroup) {
                if (mAdGroupViewCallback != null) {
                    mAdGroupViewCallback.onAdGroupDisplay(adGroup);
                }
            }

            @Override
            public void onRequestDrawable(AdGroup adGroup, AdFrame frame, String key, DrawableRequestCallback callback) {
                if (mAdGroupViewCallback != null) {
                    mAdGroupViewCallback.onRequestDrawable(adGroup, frame, key, callback);

                }
            }

            @Override
            public void onAdFrameClicked(AdGroup adGroup, AdFrame frame) {
                if (mAdGroupViewCallback != null) {
                    mAdGroupViewCallback.onAdFrameClicked(adGroup, frame);
                }
            }
        });
        registerModule(adapterModule);
    }

    /**
     * Installs a ViewCacheExtension so a module can hand RecyclerView a ready view for a position
     * before the normal path runs. onDestroy removes it again.
     */
    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        recyclerView.setViewCacheExtension(new RecyclerView.ViewCacheExtension() {
            @Override
            public View getViewForPositionAndType(RecyclerView.Recycler recycler,
                                                  int position, int type) {
                // These four view types return null straight away, with no data lookup, leaving
                // them to RecyclerView's usual pool or creation.
                if (type == 546 || type == 273 || type == 1365 || type == 819) {
                    return null;
                }
                if (mModules != null) {
                    // The position passed here is an adapter position, so headers are removed before
                    // the lookup. A slot with no data item returns null, which falls through to
                    // the null check below.
                    ViewItem<MixedType> item = getItem(position - getHeaderLayoutCount());
                    if (item == null) {
                        return null;
                    }
                    // Only modules whose data class accepts the item's value are asked. A returned
                    // view is used only when it has no parent, because RecyclerView cannot add a
                    // view that is still attached elsewhere. The first module to return a detached
                    // view wins; if none does, the method falls through to null.
                    for (IAdapterModule module : mModules) {
                        if (module.getDataClass().isInstance(item.getValue())) {
                            View viewForPositionAndType = module.getViewForPositionAndType(recycler, item, type, position);
                            if (viewForPositionAndType != null && viewForPositionAndType.getParent() == null) {
                                return viewForPositionAndType;
                            }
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
     * A null list is ignored. The update is also dropped when no ad module was found in the
     * constructor or after onDestroy cleared it.
     */
    public void updateAdAdapterData(List<AdGroup> data) {

        if (data == null) {
            return;
        }

        if (mAdAdapterModule != null) {
            mAdAdapterModule.updateData(data);
        }
    }

    /**
     * Returns null once onDestroy has cleared the provider; every caller checks for null before
     * use.
     */
    private SFLimitedDataBinder getDataBinder(int type) {
        if (null == mDataBinderProvider) {
            return null;
        }
        return mDataBinderProvider.provideDataBinder(type);
    }

    @Override
    protected IDataSourceInterceptor getDataSourceInterceptor() {
        return mDataSourceInterceptorProxy;
    }

    /**
     * Picks the dynamic-layout key for an item. All product types share a key from the session
     * state, so state 1 gives "between". Type 4 gives "wholeAd" and type 5 "halfAd". Other types,
     * a missing item, or a state outside 0 to 3 give null.
     */
    @Override
    protected String getKeyByPosition(int position) {
        ViewItem<MixedType> item = getItem(position);
        if (item != null) {
            int type = item.getItemType();
            if (isProductType(type)) {
                return transferStateToString(mSessionState);
            } else if (type == 4) {
                return "wholeAd";
            } else if (type == 5) {
                return "halfAd";
            }
        }

        return null;
    }

    /**
     * Builds a new factory on each call. Only the class name "SFBrandLabel" is built here, as
     * SFBrandLabelByDL; any other name returns null from this override.
     */
    @Override
    protected IViewFactory getViewFactory() {
        return new DLBaseViewFactory() {
            @Override
            public IDLView buildSpecialView(Context context, String className) {
                IDLView view = null;
                if ("SFBrandLabel".equals(className)) {
                    view = new SFBrandLabelByDL(context);
                }
                return view;
            }
        };
    }

    /**
     * The layout position is turned into a data index by removing headers: with one header, layout
     * position 5 is reported as 4. The click listener from the constructor is called without a
     * null check.
     */
    private void dispatchOnItemClick(String tag, ExtendedViewHolder holder,
                                     ViewItem<MixedType> item, DLView dlView) {
        mMixedItemClickListener.onRecyclerViewItemClick(tag,
                holder.getLayoutPosition() - getHeaderLayoutCount(), item, dlView);
    }

    /**
     * "tag_ad" and "tag_brand" share AdTagProcessor, and "tag_product" gets ProductTagProcessor
     * with the stats map. Any other tag goes to SfTagProcessorFactory. Each processor captures the
     * holder and item at creation.
     */
    @Override
    protected ITagProcessor getTagProcessor(String tag, final ExtendedViewHolder holder,
                                            final ViewItem<MixedType> item, Map<String, String> stats, DLView dlView) {
        ITagProcessor processor = null;
        if ("tag_ad".equals(tag) || "tag_brand".equals(tag)) {
            processor = new AdTagProcessor(holder, item, tag, dlView);
        } else if ("tag_product".equals(tag)) {
            processor = new ProductTagProcessor(holder, item, stats, tag, dlView);
        } else {
            processor = SfTagProcessorFactory.getTagProcess(tag);
        }

        return processor;
    }

    /**
     * Frees images by the holder's view type. Product types use their binder; brand and ad types
     * cast itemView with the same type-to-view mapping convert uses. Anchor rows and module-bound
     * types fall to the default case and are left alone.
     */
    @Override
    public void onViewRecycled(ExtendedViewHolder holder) {
        super.onViewRecycled(holder);
        // 视图回收时需要回收其中的图片，释放内存
        int type = holder.getItemViewType();
        if (isProductType(type)) {
            SFLimitedDataBinder dataBinder = getDataBinder(type);
            if (null != dataBinder) {
                dataBinder.recycleImages(holder);
            }
        } else {
            switch (type) {
                case 1:
                    ((BrandViewB4b) holder.itemView).recycleImages();
                    break;
                case 2:
                    ((BrandViewB4c) holder.itemView).recycleImages();
                    break;
                case 7:
                    ((BrandView72) holder.itemView).recycleImages();
                    break;
                case 11:
                    ((BrandView731) holder.itemView).recycleImages();
                    break;
                case 5:
                    ((MixedAdvertisementView) holder.itemView).recycleImages();
                    break;
                case 4:
                    ((MixedWholeLineAdView) holder.itemView).recycleImages();
                    break;
                case 12:
                    ((BrandViewWithThreeProducts) holder.itemView).recycleImages();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Dispatches on the holder's view type rather than the item's type, and each case casts the
     * value to the bean that type carries.
     */
    @Override
    protected void convert(ExtendedViewHolder holder, ViewItem<MixedType> item) {
        int type = holder.getItemViewType();
        if (isProductType(type)) {
            SuperfanProductBean bean = (SuperfanProductBean) item.getValue();
            SFLimitedDataBinder dataBinder = getDataBinder(type);
            if (null != dataBinder) {
                dataBinder.bindData(holder, bean, mSessionState, mDataSourceInterceptorProxy);
            }
        } else {
            switch (type) {
                case 1:

                    BrandViewB4b brandB4b = (BrandViewB4b) holder.itemView;
                    // Padding is cleared on each bind, so a reused view starts from zero padding.
                    // The same is done for every brand type below.
                    brandB4b.setPadding(0, 0, 0, 0);
                    setBrandB4bClickListener(brandB4b);
                    brandB4b.setDataSourceInterceptor(mDataSourceInterceptorProxy);
                    // Every brand type is given the same page name and the shared interceptor
                    // proxy before updateView draws the bean.
                    brandB4b.setPageName("mix_fragment");
                    brandB4b.updateView((BrandBean) item.getValue());

                    break;

                case 2:

                    BrandViewB4c brandB4c = (BrandViewB4c) holder.itemView;
                    brandB4c.setPadding(0, 0, 0, 0);

                    setBrandB4cClickListener(brandB4c);
                    brandB4c.setDataSourceInterceptor(mDataSourceInterceptorProxy);
                    brandB4c.setPageName("mix_fragment");
                    brandB4c.updateView((BrandBean) item.getValue());

                    break;

                case 7:

                    BrandView72 brandView72 = (BrandView72) holder.itemView;

                    brandView72.setPadding(0, 0, 0, 0);

                    setBrand72ClickListener(brandView72);

                    brandView72.setDataSourceInterceptor(mDataSourceInterceptorProxy);
                    brandView72.setPageName("mix_fragment");
                    brandView72.updateView((BrandBean) item.getValue());

                    break;

                case 11:

                    BrandView731 brandView731 = (BrandView731) holder.itemView;

                    brandView731.setPadding(0, 0, 0, 0);

                    setBrand731ClickListener(brandView731);

                    brandView731.setDataSourceInterceptor(mDataSourceInterceptorProxy);
                    brandView731.setPageName("mix_fragment");
                    brandView731.updateView((BrandBean) item.getValue());

                    break;

                case 12:

                    BrandViewWithThreeProducts brandView751 = (BrandViewWithThreeProducts) holder.itemView;

                    brandView751.setPadding(0, 0, 0, 0);

                    setBrand751ClickListener(brandView751);

                    brandView751.setDataSourceInterceptor(mDataSourceInterceptorProxy);
                    brandView751.setPageName("mix_fragment");
                    brandView751.updateView((BrandBean) item.getValue());

                    break;

                case 5:
                    // MixedAdvertisementView.updateView takes a product bean, so the ad is wrapped
                    // in a new SuperfanProductBean that carries only the advertisement.
                    Advertisement ad = (Advertisement) item.getValue();
                    SuperfanProductBean superfanProductBean = new SuperfanProductBean();
                    superfanProductBean.setAdvertisement(ad);
                    ((MixedAdvertisementView) holder.itemView).updateView(superfanProductBean);
                    break;

                case 4:
                    Advertisement wholeLineAd = (Advertisement) item.getValue();
                    MixedWholeLineAdView wholeLineAdView = (MixedWholeLineAdView) holder.itemView;
                    // SFMixedType 2 selects the inset show type and 1 the full show type. Any
                    // other value leaves the show type already on the view, which on a reused view
                    // may come from an earlier ad.
                    int mixedType = wholeLineAd.getSFMixedType();
                    if (mixedType == 2) {
                        wholeLineAdView.setShowType(MixedWholeLineAdView.SHOW_TYPE_INSET);
                    } else if (mixedType == 1) {
                        wholeLineAdView.setShowType(MixedWholeLineAdView.SHOW_TYPE_FULL);
                    }
                    wholeLineAdView.updateView(wholeLineAd, true, true);
                    break;

                case 6:
                    // 锚点
                    AnchorBean anchor = (AnchorBean) item.getValue();
                    TextView tv = (TextView) holder.itemView;
                    // The last anchor is centred horizontally, with 20dp vertical padding and
                    // wrap_content height. Other anchors are fully centred with no padding and a
                    // fixed 40dp height. Both branches set gravity, padding, text and height, so a
                    // reused row does not keep the other branch's look.
                    if (anchor.isLastInData()) {
                        tv.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv.setPadding(0, Utils.dip2px(20), 0, Utils.dip2px(20));
                        tv.setText(R.string.sf_limited_products_anchor_text_last);

                        // The cast requires the list to use StaggeredGridLayoutManager;
                        // onViewAttachedToWindow relies on the same layout params.
                        StaggeredGridLayoutManager.LayoutParams params =
                                (StaggeredGridLayoutManager.LayoutParams) tv.getLayoutParams();
                        params.height = StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT;
                        tv.setLayoutParams(params);
                    } else {
                        tv.setGravity(Gravity.CENTER);
                        tv.setPadding(0, 0, 0, 0);
                        tv.setText(R.string.sf_limited_products_anchor_text_normal);

                        StaggeredGridLayoutManager.LayoutParams params =
                                (StaggeredGridLayoutManager.LayoutParams) tv.getLayoutParams();
                        params.height = Utils.dip2px(40);
                        tv.setLayoutParams(params);
                    }
                    break;
                default:
                    // Unknown types are bound by the first module whose data class accepts the
                    // value. If no module matches, nothing is bound.
                    List<IAdapterModule> modules = getModules();
                    if (modules != null) {
                        for (IAdapterModule module : modules) {
                            if (module.getDataClass().isInstance(item.getValue())) {
                                module.convert(holder, item);
                                break;
                            }
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Requests images for the visible range, clipped to getItemCount. For example, firstPosition 8
     * and visibleCount 5 with 10 items covers positions 8 and 9. A position is marked in
     * mPreLoadIndexList only when it produced at least one URL, so a position with none is
     * examined again on later calls. Loads use low priority and pass no callback.
     */
    @Override
    public void preLoad(int firstPosition, int visibleCount) {
        int endPosition = Math.min((firstPosition + visibleCount), getItemCount());
        for (int i = firstPosition; i < endPosition; i++) {
            if (!mPreLoadIndexList.contains(i)) {
                List<String> prepareLoadList = getImageUrlListForPreLoad(i);
                if (prepareLoadList != null && !prepareLoadList.isEmpty()) {
                    for (String url : prepareLoadList) {
                        ImageRequestConfig config = ImageRequestConfig.deFaultConfig()
                                .setPriority(ImageRequestConfig.Priority.LOW);
                        ImageUtil.with(VelronoApplication.instance).loadImage(url, config, null);
                    }
                    mPreLoadIndexList.add(i);
                }
            }
        }
    }

    /**
     * A non-null base result, even an empty one, is returned as is; otherwise a list is built from
     * the item's type. This override never returns null. Brand types take URLs from each view's
     * static helper, while ads add a single URL: getAdImage for type 4 and getGridImg for type 5.
     */
    @Override
    public List<String> getImageUrlListForPreLoad(int position) {
        List<String> list = super.getImageUrlListForPreLoad(position);
        if (list != null) {
            return list;
        } else {
            list = new ArrayList<>();
        }

        ViewItem<MixedType> item = getItem(position);
        if (item != null) {
            if (isProductType(item.getItemType())) {
                List<String> productUrlList = getImageUrlListForProduct((SuperfanProductBean) item.getValue());
                list.addAll(productUrlList);

            } else {
                switch (item.getItemType()) {
                    case 1: {
                        List<String> brandUrlList = BrandViewB4b.getUrlsForPreLoad((BrandBean) item.getValue(), mContext);
                        list.addAll(brandUrlList);
                        break;
                    }

                    case 2: {
                        List<String> brandUrlList = BrandViewB4c.getUrlsForPreLoad((BrandBean) item.getValue(), mContext);
                        list.addAll(brandUrlList);
                        break;
                    }

                    case 11: {
                        List<String> brandUrlList = BrandView731.getUrlsForPreLoad((BrandBean) item.getValue(), mContext);
                        list.addAll(brandUrlList);
                        break;
                    }

                    case 7: {
                        List<String> brandUrlList = BrandView72.getUrlsForPreLoad((BrandBean) item.getValue(), mContext);
                        list.addAll(brandUrlList);
                        break;
                    }

                    case 12: {
                        List<String> brandUrlList = BrandViewWithThreeProducts.getUrlsForPreLoad((BrandBean) item.getValue(), mContext);
                        list.addAll(brandUrlList);
                        break;
                    }

                    case 4: {
                        String url = getImageUrlFromAd(((Advertisement) item.getValue()).getAdImage());
                        if (url != null) {
                            list.add(url);
                        }
                        break;
                    }
                    case 5: {
                        String url = getImageUrlFromAd(((Advertisement) item.getValue()).getGridImg());
                        if (url != null) {
                            list.add(url);
                        }
                        break;
                    }

                    default:
                        break;
                }
            }
        }

        return list;
    }

    /**
     * Gives at most one URL, from the first product image only; a null product gives an empty
     * list. A missing or null first image still reaches the strategy generator as a null bean. A
     * URL already in the image cache is left out so it is not loaded twice.
     */
    private List<String> getImageUrlListForProduct(SuperfanProductBean product) {
        List<String> list = new ArrayList<>(3);
        if (product == null) {
            return list;
        }

        // 商品图片
        List<SuperfanImageBean> images = product.getImageList();
        ImageBean imageBean;
        if (images != null && images.size() > 0) {
            SuperfanImageBean sfImage = images.get(0);
            if (sfImage != null) {
                imageBean = ImageStrategyGenerator.convert2ImageBean(sfImage);
            } else {
                imageBean = null;
            }
        } else {
            imageBean = null;
        }
        ImageStrategyGenerator.ImageStrategy imageStrategy = ImageStrategyGenerator.generateImageStrategy(VelronoApplication.instance,
                imageBean, null);
        if (imageStrategy != null) {
            String url = imageStrategy.getUrl();
            //预加载的时候添加缓存判断 已经在缓存中不再加载
            boolean inCache = ImageLoader.getInstance(VelronoApplication.instance).isInCache(VelronoApplication.instance, url, null);
            if (!inCache) {
                list.add(url);
            }
        }

        return list;
    }

    /**
     * A null bean or an empty URL both give null, and the callers then add nothing to the list.
     */
    private String getImageUrlFromAd(ImageBean imageBean) {
        if (imageBean != null) {
            String imageUrl = imageBean.getUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                return imageUrl;
            }
        }

        return null;
    }

    /**
     * The base class gets the first chance. After that, false is returned when the item or holder
     * is null, or when the item's type differs from the holder's view type. Any matching type
     * returns true, even one with no case below, such as ads or anchors.
     */
    @Override
    protected boolean refreshImage(BaseViewHolder holder, ViewItem<MixedType> item) {
        if (super.refreshImage(holder, item)) {
            return true;
        }

        if (item != null && holder != null && item.getItemType() == holder.getItemViewType()) {
        } else {
            return false;
        }

        int type = item.getItemType();
        if (isProductType(type)) {
            SFLimitedDataBinder dataBinder = getDataBinder(type);
            if (null != dataBinder) {
                dataBinder.refreshImage(holder, item.getValue(), this);
            }
        } else {
            // Brand types redraw by running updateView again with the bean. B4b uses the
            // one-argument overload, while the other brand views pass true.
            switch (type) {
                case 1:
                    // 向view传入BrandBean刷新图片
                    ((BrandViewB4b) holder.itemView).updateView((BrandBean) item.getValue());
                    break;

                case 2:
                    // 向view传入BrandBean刷新图片
                    ((BrandViewB4c) holder.itemView).updateView((BrandBean) item.getValue(), true);
                    break;

                case 11:
                    // 向view传入BrandBean刷新图片
                    ((BrandView731) holder.itemView).updateView((BrandBean) item.getValue(), true);
                    break;

                case 7:
                    // 向view传入BrandBean刷新图片
                    ((BrandView72) holder.itemView).updateView((BrandBean) item.getValue(), true);
                    break;

                case 12:
                    // 向view传入BrandBean刷新图片
                    ((BrandViewWithThreeProducts) holder.itemView).updateView((BrandBean) item.getValue(), true);
                    break;

                default:
                    break;
            }
        }

        return true;
    }

    /**
     * On phones only origin types 3, 5 and 8 take one column; every other type spans the full
     * width. For example, a type 4 whole-line ad spans the row and a type 5 half ad does not. On
     * tablets the span is left unchanged. The type is taken from getOriginViewType, not
     * holder.getItemViewType.
     */
    @Override
    public void onViewAttachedToWindow(ExtendedViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (!Utils.isTablet()) {
            int originType = getOriginViewType(holder);
            boolean isFullSpan = !(originType == 3
                            || originType == 5
                            || originType == 8);
            StaggeredGridLayoutManager.LayoutParams params =
                    (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            params.setFullSpan(isFullSpan);
        }
    }

    @Override
    public void onBindViewHolder(ExtendedViewHolder holder, int position) {
        super.onBindViewHolder(holder,position);
        int type = holder.getItemViewType();
        // Every bound view, including the four reserved types, is handed to the display handler
        // before the early return. For those positions the item may be null.
        ViewItem<MixedType> item = getItem(holder.getLayoutPosition() - getHeaderLayoutCount());
        mRecordHandler.addItemView(holder.itemView, item, holder.getAdapterPosition());

        if (type == 273 || type == 546 || type == 819 || type == 1365) {
            return;
        }
        int realPosition = holder.getLayoutPosition() - getHeaderLayoutCount();
        // Only positions inside the data list are reported: with one header, layout position 0
        // gives -1 and is skipped. onItemDisplay fires on every bind, so an item is reported again
        // each time its view is bound again.
        if (realPosition >= 0 && !mData.isEmpty() && realPosition < mData.size()) {
            final ViewItem<MixedType> viewItem = mData.get(realPosition);
            if (this.mOnItemDisplayListener != null) {
                this.mOnItemDisplayListener.onItemDisplay(realPosition, viewItem);
            }
        }
    }

    public void setDecoration(SFMixedAdapterDecoration decoration) {
        this.mDecoration = decoration;
    }

    public SFMixedAdapterDecoration getDecoration() {
        return mDecoration;
    }

    public RecyclerView getBindRecyclerView() {
        return getRecyclerView();
    }

    private void setBrandB4bClickListener(BrandViewB4b brandB4b) {
        brandB4b.setProductClickCallback(mBrandClickProxy);
    }

    /**
     * B4c also reports "more" clicks. All brand setters point at the same shared proxy.
     */
    private void setBrandB4cClickListener(BrandViewB4c brandB4c) {
        brandB4c.setProductClickCallback(mBrandClickProxy);
        brandB4c.setMoreClickCallback(mBrandClickProxy);
    }

    private void setBrand72ClickListener(BrandView72 brandView) {
        brandView.setProductClickCallback(mBrandClickProxy);
    }

    private void setBrand731ClickListener(BrandView731 brandView) {
        brandView.setProductClickCallback(mBrandClickProxy);
    }

    private void setBrand751ClickListener(BrandViewWithThreeProducts brandView) {
        brandView.setProductClickCallback(mBrandClickProxy);
    }

    /**
     * Data is cleared first, then the view cache extension is removed, so modules are not asked
     * for views at stale positions. After that the ad, brand, interceptor and display callbacks
     * are detached and the fields are dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // 清空数据
        setNewData(null);

        // 解绑回调
        getRecyclerView().setViewCacheExtension(null);

        // 解绑广告回调
        if (mAdAdapterModule != null) {
            mAdAdapterModule.setGroupViewCallback(null);
        }
        // 解绑品牌回调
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
        mDataBinderProvider = null;
        mAdGroupViewCallback = null;
        mOnItemDisplayListener = null;
        mAdAdapterModule = null;
    }

    /**
     * Returns true only when the value actually changes; with state 2, calling setSessionState(2)
     * returns false. It does not redraw anything itself, so refreshing is left to the caller.
     */
    public boolean setSessionState(int newState) {
        boolean result = false;
        if (mSessionState != newState) {
            mSessionState = newState;
            result = true;
        }

        return result;
    }

    public void notifyScrollChanged() {
        mRecordHandler.recordOutSideScroll();
    }


    /**
     * Switches how the display handler measures whole display; see the constructor for the
     * starting state.
     */
    public void setSticked(boolean isSticked) {
        // Sticked maps to STATE_CALCULATE_NORMAL and unsticked to STATE_CALCULATE_SCREEN.
        mRecordHandler.setState(isSticked ? WholeDisplayHandler.STATE_CALCULATE_NORMAL
                : WholeDisplayHandler.STATE_CALCULATE_SCREEN);
    }

    public void recordShownProductsOnScreen() {
        this.mRecordHandler.recordAllOnScreen();
    }

    /**
     * The ad callback can be replaced or set to null at any time, because the module's callback
     * reads this field on each event.
     */
    public void setAdGroupViewCallback(AdGroupViewCallback adGroupViewCallback) {
        mAdGroupViewCallback = adGroupViewCallback;
    }

    public void setOnItemDisplayListener(OnItemDisplayListener onItemDisplayListener) {
        mOnItemDisplayListener = onItemDisplayListener;
    }

    /**
     * This does nothing after onDestroy, because the proxy is then null.
     */
    public void setOnBrandClickListener(OnBrandClickListener listener) {
        if (mBrandClickProxy != null) {
            mBrandClickProxy.setCallback(listener);
        }
    }

    /**
     * Whether a click on the item at position is left to the list's listener: an item drawn as a
     * dynamic layout (its view type is not the item's own) handles its clicks itself.
     */
    public boolean needHandleClickOutside(int position) {
        // position is a data index; headers are added back to read the adapter's view type. With
        // one header, data position 0 is checked against the view type at 1.
        ViewItem<MixedType> item = getItem(position);
        return item != null && getItemViewType(position + getHeaderLayoutCount()) == item.getItemType();
    }

    /**
     * Product view types share binder-based binding, recycling, image refresh, preload URLs, the
     * session-state key and product click dispatch.
     */
    private boolean isProductType(int type) {
        switch (type) {
            case 3:
            case 8:
            case 9:
            case 10:
            case 13:
                return true;
            default:
                return false;
        }
    }

    /**
     * An unknown state gives null, and getKeyByPosition then returns null for product items.
     */
    private String transferStateToString(int state) {
        String result = null;
        switch (state) {
            case 0:
                result = "before";
                break;
            case 1:
                result = "between";
                break;
            case 2:
                result = "normal";
                break;
            case 3:
                result = "after";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Any click inside the dynamic layout is sent as an item click carrying the tag. The trigger
     * id and click data are not used.
     */
    private class AdTagProcessor extends BaseTagProcessor {
        private String mTag;
        private ExtendedViewHolder mHolder;
        private ViewItem<MixedType> mItem;
        private DLView mDLView;

        AdTagProcessor(ExtendedViewHolder holder, ViewItem<MixedType> item, String tag, DLView dlView) {
            mTag = tag;
            mHolder = holder;
            mItem = item;
            mDLView = dlView;
        }

        @Override
        protected void processClickEvent(DLView layout, String clickTriggerId, IDynamicData data) {
            dispatchOnItemClick(mTag, mHolder, mItem, mDLView);
        }
    }

    /**
     * Product items are sent as item clicks. For a brand item, the "pid" from the stats map is
     * passed, which is null when the map is missing or lacks that key. Other value types are
     * ignored.
     */
    private class ProductTagProcessor extends BaseTagProcessor {
        private String mTag;
        private ExtendedViewHolder mHolder;
        private ViewItem<MixedType> mItem;
        private Map<String, String> mExtra;
        private DLView mDLView;

        ProductTagProcessor(ExtendedViewHolder holder, ViewItem<MixedType> item, Map<String, String> extra, String tag, DLView dlView) {
            mTag = tag;
            mHolder = holder;
            mItem = item;
            mExtra = extra;
            mDLView = dlView;
        }

        @Override
        protected void processClickEvent(DLView layout, String clickTriggerId, IDynamicData data) {
            int itemType = mItem.getItemType();
            if (isProductType(itemType)) {
                dispatchOnItemClick(mTag, mHolder, mItem, mDLView);
            } else {
                Object value = mItem.getValue();
                if (value instanceof BrandBean) {
                    String pid = null;
                    if (mExtra != null) {
                        pid = mExtra.get("pid");
                    }
                    mMixedItemClickListener.handleDLProductInBrandClicked((BrandBean) value, pid);
                }

            }
        }

    }

    /**
     * A single static object implements every brand view's callback interface, so one listener
     * serves all brand types without holding the adapter. Events are dropped while no listener is
     * set.
     */
    private static class BrandClickProxy implements BrandViewB4b.ProductClickCallback, BrandViewB4c.ProductClickCallback, BrandViewB4c.MoreClickCallback, BrandView72.ProductClickCallback, BrandView731.ProductClickCallback, BrandViewWithThreeProducts.ProductClickCallback {
        private OnBrandClickListener mCallback;

        @Override
        public void onItemClick(BrandBean brandBean, SuperfanProductBean superfanProductBean) {
            if (mCallback != null) {
                mCallback.onProductClick(brandBean, superfanProductBean);
            }
        }

        @Override
        public void onMoreClick(BrandBean brandBean) {
            if (mCallback != null) {
                mCallback.onMoreClick(brandBean);
            }
        }

        public void setCallback(OnBrandClickListener callback) {
            mCallback = callback;
        }

        void destroy() {
            mCallback = null;
        }
    }

    public interface OnBrandClickListener {

        void onProductClick(BrandBean brandBean, SuperfanProductBean superfanProductBean);

        void onMoreClick(BrandBean brandBean);
    }

    /**
     * onItemDisplay receives a data index from onBindViewHolder, while onItemWholeDisplay receives
     * an adapter position from the display handler.
     */
    public interface OnItemDisplayListener {
        void onItemDisplay(int position, ViewItem<MixedType> item);

        void onItemWholeDisplay(View view, ViewItem<MixedType> item, int adapterPosition);
    }

    /**
     * A static proxy, so views keep only this small object. Until an interceptor is set, and after
     * destroy, the strategy is 0.
     */
    private static class DataSourceInterceptorProxy implements IDataSourceInterceptor {
        private IDataSourceInterceptor mInterceptor;

        @Override
        public int getDataSourceStrategy() {
            if (mInterceptor != null) {
                return mInterceptor.getDataSourceStrategy();
            }
            return 0;
        }

        public void setInterceptor(IDataSourceInterceptor interceptor) {
            mInterceptor = interceptor;
        }

        void destroy() {
            mInterceptor = null;
        }
    }

    public interface OnDLEventListener {
        void onDLClick(String tag, String pid, String eventType);

        void onDLNoTemplate(int position, IDynamicData listData);
    }
}
