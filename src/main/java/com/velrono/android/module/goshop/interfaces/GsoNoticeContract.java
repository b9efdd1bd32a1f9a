package com.velrono.android.module.goshop.interfaces;

/**
 * View and presenter of the go-shop notice page.
 */
public interface GsoNoticeContract {

    interface View {
        void closePage();
    }

    interface Presenter {
        void setCallback(GsoNoticeCallback callback);

        void onCloseBtnClick();

        void onBackBtnClick(boolean isFromRule);

        void onBottomBarClick(String tag);
    }
}
