/*
 * Contract for the limited-sale screen's view-presenter pair, with View and Presenter nested in
 * one interface. View holds the rendering and visibility operations, such as sessions, category,
 * ads, banner, title, background and refresh state. Presenter holds the actions the view forwards
 * to it, such as refresh, closing, session clicks and loading news. The view receives its
 * presenter through setPresenter before it can forward anything.
 */
package com.velrono.android.module.superfan.limited;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velrono.android.basicarc.model.bean.EntryCoupleBean;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.NewsInfoBean;
import com.velrono.android.module.ad.AdActivityController;
import com.velrono.android.module.ad.model.bean.AdGroup;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.main.ui.view.CampaignView;
import com.velrono.android.module.superfan.limited.model.bean.SFCatBean;
import com.velrono.android.module.superfan.limited.model.bean.SFLayoutSearchBean;
import com.velrono.android.module.superfan.limited.model.bean.SFLimitedSessionBean;

import java.util.List;

public interface SFLimitedContract {
    interface View {
        void setPresenter(SFLimitedContract.Presenter presenter);

        //刷新分类
        void refreshCategory();
        //刷新分会场
        void refreshSession(SFLimitedSessionBean session);
        /**
         * Takes the whole session list, while refreshSession and updateSessionState each take a
         * single session.
         */
        void updateSession(List<SFLimitedSessionBean> sessionBeans);
        void updateSessionState(SFLimitedSessionBean sessionBean, int currSession);
        /**
         * The annotations allow a null ad, but the controller must always be supplied.
         */
        void updateAd(@Nullable AdStruct adBean, @NonNull AdActivityController adController);
        void updateBanner(AdGroup adGroup, AdActivityController adController);
        void showCategoryView();
        void hideCategoryView();
        void showTitle(boolean animatory);
        void hideTitle();
        void showSessionView();
        void hideAd();
        void hideSessionView();
        void showAd();
        void hideSessionCategoryContainer();
        void showSessionCategoryContainer();
        void hideBanner();
        void showBanner();
        void showErrorMessage(String msg);
        /**
         * Receives the session that was current before the switch.
         */
        void switchSession(SFLimitedSessionBean prevSession);
        void updateTitle(SFLayoutSearchBean searchBean);
        void updateNewView(EntryCoupleBean entryBean, NewsInfoBean newsInfo);
        void updateBackground(ImageBean fgBg, String action);
        void updateCategory(SFCatBean catBean);
        /**
         * Takes a flag that turns the view's popup window on or off.
         */
        void setPopupWindowEnabled(boolean enabled);
        void setRefreshing(boolean refreshing);
    }

    interface Presenter {
        void close();
        void refresh();
        /**
         * Takes no arguments, so whatever it decides must come from state the presenter already
         * holds.
         */
        void refreshDateIfOutOfTime();
        void handleSessionClicked(SFLimitedSessionBean currSession);

        void onTitleRightButtonClick(CampaignView view);
        /**
         * Takes the entries for which news data is loaded; updateNewView on the view takes an
         * entry together with its news info.
         */
        void loadNewsData(List<EntryCoupleBean> entries);
    }
}
