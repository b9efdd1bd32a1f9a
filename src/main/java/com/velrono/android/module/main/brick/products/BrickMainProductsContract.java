package com.velrono.android.module.main.brick.products;


import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.ui.data.TemplateStruct;
import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.mixed.BrandAdvertisement;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.basicarc.model.bean.mixed.ProductAdvertisement;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.module.ad.AdGroupViewCallback;
import com.velrono.android.module.ad.model.bean.AdGroup;

import java.util.List;
import java.util.Map;

/**
 * A category page of the brick main page: its product list view and the presenter that loads it.
 */
public interface BrickMainProductsContract {

    interface View {
        void setPresenter(Presenter presenter);

        /** @param type how the list was loaded; indexOfHadRead the first item already read, or -1 */
        void showListData(List<ViewItem<MixedType>> data, int type, int indexOfHadRead);

        void refreshItem(ViewItem<MixedType> mixedTypeViewItem);

        void updateAdGroup(List<AdGroup> data);

        void setAdGroupViewCallback(AdGroupViewCallback callback);

        void showError(String content);

        void showToast(String message);

        void showLoading();

        void hideLoading();

        void showFooterView(boolean isShow);

        void loadMoreComplete();

        void loadMoreEnd();

        void loadMoreFail(int errCode, String msg);

        MixedType getLastVisibleProduct();

        MixedType getLastProduct();

        void updateSessionState(int sessionState, boolean needSetView);

        void setSticked(boolean sticked);
    }

    interface Presenter {
        void setView(View view);

        void loadMore();

        /** Loads the page again; sceneParamsKey names the scene params to load it with. */
        void refresh(String sceneParamsKey);

        void updateSessionState(int state);

        void setSticked(boolean sticked);

        /** A dynamic layout item names a template that is not there. */
        void handleDLNoTemplate(int templateId, IDynamicData data);

        void handleDLClick(String tag, String name, String id, MixedType data,
                TemplateStruct template, Map<String, String> specialData);

        void handleDLDisplay(String tag, String name, MixedType data);

        void handleItemDisplayed(int position, ViewItem<MixedType> data);

        void handleItemWholeDisPlayed(android.view.View view, ViewItem<MixedType> data, boolean isVirtual);

        void handleProductClicked(SuperfanProductBean data, boolean isVirtual);

        void handleProductInBrandClicked(BrandBean data, SuperfanProductBean productInfo);

        void handleDLProductInBrandClicked(BrandBean data, String productId);

        void handleDLTagClickWithNoAction(String name, MixedType data, boolean isVirtual, DLView view);

        void handleBrandClicked(BrandBean data, boolean isVirtual);

        void handleBrandMoreItemClicked(BrandBean data);

        void handleProductADClicked(ProductAdvertisement data);

        void handleBrandADClicked(BrandAdvertisement data);

        void handleNegativeFeedbackClicked(int position, ViewItem<MixedType> data, String tag);

        void handleNegativeFeedbackShown(int position, ViewItem<MixedType> data, String tag);

        void handleNegativeFeedbackShownTagClicked(int position, ViewItem<MixedType> data, String tag);

        void handleAnchorClick();
    }
}
