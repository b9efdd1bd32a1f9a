package com.velrono.android.module.main.brick.products;


import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.mixed.BrandAdvertisement;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.basicarc.model.bean.mixed.ProductAdvertisement;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.module.ad.AdGroupViewCallback;
import com.velrono.android.module.ad.model.bean.AdGroup;

import java.util.List;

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
        void loadMore();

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
