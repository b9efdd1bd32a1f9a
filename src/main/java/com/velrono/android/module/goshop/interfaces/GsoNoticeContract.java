package com.velrono.android.module.goshop.interfaces;

/**
 * View and presenter of the go-shop notice page.
 */
public interface GsoNoticeContract {

    interface View {
        void closePage();

        /** Closes the notice from outside the presenter (the page's own close). */
        void close();
    }

    interface Presenter {
        void setCallback(GsoNoticeCallback callback);

        void onCloseBtnClick();

        void onBackBtnClick(boolean isFromRule);

        void onBottomBarClick(String tag);
    }
}
