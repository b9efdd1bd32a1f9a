package com.velrono.android.module.superfan.limited.products;

import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.module.ad.AdGroupViewCallback;
import com.velrono.android.module.ad.model.bean.AdGroup;

import java.util.List;
import java.util.Map;

/**
 * The product list of one limited-time sale session: its view and its presenter.
 */
public interface SFLimitedProductsContract {

    interface View {
        void setPresenter(SFLimitedProductsContract.Presenter presenter);

        /** updateType tells a fresh list from a next page appended to it. */
        void showListData(List<ViewItem<MixedType>> listData, int updateType);

        void refreshItem(ViewItem<MixedType> refreshItem);

        void updateAdGroup(List<AdGroup> adGroups);

        void showError(String message);

        void setAdGroupViewCallback(AdGroupViewCallback adGroupViewCallback);

        /** The last product on screen, where a refreshed list should pick up. */
        MixedType getLastVisibleProduct();

        void showFooterView(boolean isShow);

        void updateSessionState(int sessionState, boolean shouldUpdateView);

        void setSticked(boolean isSticked);

        void showLoading();

        void hideLoading();
    }

    interface Presenter {
        void setView(SFLimitedProductsContract.View view);

        void refresh();

        void handleItemDisplayed(int position, ViewItem<MixedType> viewItem);

        void handleItemWholeDisPlayed(android.view.View itemView, ViewItem<MixedType> viewItem,
                boolean lastVirtualItem);

        void handleProductClicked(SuperfanProductBean product, boolean lastVirtualItem);

        void handleProductInBrandClicked(BrandBean brand, SuperfanProductBean product);

        void handleBrandClicked(BrandBean brand, boolean lastVirtualItem);

        void handleBrandMoreItemClicked(BrandBean brand);

        void handleADClicked(Advertisement ads);

        void updateSessionState(int sessionState);

        void setSticked(boolean sticked);

        void handleDLClick(String mid, String layout, String dataId, MixedType dlInnerData,
                Map<String, String> paramMap);

        void handleDLDisplay(String moduleId, String layoutId, MixedType dataObj);

        void handleDLTagClickWithNoAction(String layout, MixedType itemData, boolean lastOneItem,
                DLView dlView);

        void handleDLProductInBrandClicked(BrandBean brand, String productId);

        void handleDLNoTemplate(int position, IDynamicData data);
    }
}
