package com.velrono.android.module.main.presenter;

/**
 * The notice bar under the main tab's title: the text of the newest messages, with a close icon.
 */
public interface NoticeContract {

    interface View {
        void fillPresenter(Presenter presenter);

        void updateNotice(String content);

        void setNoticeVisiable(boolean visiable);
    }

    interface Presenter {
        /** Hides the notice; the same text is not shown again. */
        void handleCloseIconClick();

        /** Opens the messages the notice tells of. */
        void handleNoticeClick();

        /** Drops the view, once the page is destroyed. */
        void clearNoticeView();
    }
}
