package com.velrono.android.module.superfan.search.result.interfaces;

import android.content.Context;

import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.SuperfanSearchSuggestBrand;
import com.velrono.android.basicarc.ui.view.director.RecyclerViewDirectorController;
import com.velrono.android.module.superfan.model.bean.SfSearchKeyWords;
import com.velrono.android.module.superfan.search.result.model.bean.SFSearchNoResultBean;
import com.velrono.android.module.superfan.search.result.model.bean.SFSearchResult;
import com.velrono.android.module.superfan.search.result.model.bean.SFSearchResultAdInfoBean;
import com.velrono.android.module.superfan.search.result.model.bean.SFSearchResultWorkShop;
import com.velrono.android.module.superfan.search.result.model.param.SuperfanSearchParam;
import com.velrono.android.module.superfan.search.result.ui.view.adapter.SFSearchResultAdapter;
import com.velrono.android.module.superfan.ui.view.entity.SFSearchResultItemEntity;

import java.util.List;

/**
 * The brand sale search result page: the list view and the presenter that searches for it.
 */
public interface SFSearchResultContract {

    interface View {
        void setPresenter(SFSearchResultContract.Presenter presenter);

        void showNewSearchResult(List<SFSearchResultItemEntity> data);

        void showMoreSearchResult(List<SFSearchResultItemEntity> data);

        void showRecommendBrands(List<SuperfanSearchSuggestBrand> brands);

        void showWorkShops(List<SFSearchResultWorkShop> shops);

        void showSearchNoResultView(SfSearchKeyWords recommendWords, List<SuperfanProductBean> products,
                SFSearchNoResultBean noResultBean);

        void showFilterNoResult(SFSearchNoResultBean noResultBean);

        void onLoadMoreFail(int code, String msg);

        void onRefreshFail(int code, String msg);

        void onLoadMoreEnd();

        void showLoading();

        void hideLoading();

        void enableFilter();

        void disableFilter();

        Context getContext();

        RecyclerViewDirectorController getViewDirectorController();

        /** The deepest list position shown since the last reset. */
        int getMaxDepth();

        void resetMaxDepth();

        SFSearchResultAdapter getAdapter();

        /** The uuid of the page, for the logs. */
        String getUuid();
    }

    interface Presenter {
        void search(SuperfanSearchParam param);

        SFSearchResult getSFSearchResult();

        void destroy();

        void handleAdClickCallback(SFSearchResultAdInfoBean info);

        /** Logs the display of the items shown since the last call. */
        void recordActionLog();
    }
}
