package com.velrono.android.module.privacyagreement.interfaces;

/**
 * View and presenter of the privacy agreement page.
 */
public interface PrivacyAgreementContract {

    interface View {
        /** Ends the page, telling whether the user agreed. */
        void closePage(boolean agree);
    }

    interface Presenter {
        void onAgreeBtnClick();

        void onDisagreeBtnClick();
    }
}
