package com.velrono.android.module.superfan.msf;

import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.module.ad.AdGroupViewCallback;
import com.velrono.android.module.ad.model.bean.AdGroup;

import java.util.List;

/**
 * The mixed brand sale page: its list view and the presenter that loads and handles it.
 */
public interface SFMixedContract {

    interface View {
        void setPresenter(SFMixedContract.Presenter presenter);

        void showListData(List<ViewItem<MixedType>> dataList);

        void refreshItem(ViewItem<MixedType> item);

        void updateAdGroup(List<AdGroup> adGroups);

        void showError(String message);

        void setRefreshing(boolean refresh);

        void setAdGroupViewCallback(AdGroupViewCallback adGroupViewCallback);
    }

    interface Presenter {
        void setView(SFMixedContract.View view);

        void refresh();

        void handleItemDisplayed(int position, ViewItem<MixedType> item);

        void handleProductClicked(SuperfanProductBean bean);

        void handleProductInBrandClicked(BrandBean brand, SuperfanProductBean productBean);

        void handleBrandClicked(BrandBean bean);

        void handleBrandMoreItemClicked(BrandBean bean);

        void handleADClicked(Advertisement adDetail);

        void handleDLOldClickWithNoAction(MixedType obj);

        void handleDLProductInBrandClicked(BrandBean brand, String pid);
    }
}
