package com.velrono.android.module.privacyagreement.presenter;

import android.app.Activity;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.module.privacyagreement.interfaces.PrivacyAgreementContract;

/**
 * Records the user's answer to the privacy agreement and closes the page with it; the splash
 * screen keeps the consent.
 */
public class PrivacyAgreementPresenter implements PrivacyAgreementContract.Presenter {

    private final Activity mActivity;
    private final PrivacyAgreementContract.View mView;

    public PrivacyAgreementPresenter(Activity activity, PrivacyAgreementContract.View view) {
        mActivity = activity;
        mView = view;
    }

    @Override
    public void onAgreeBtnClick() {
        answer(true);
    }

    @Override
    public void onDisagreeBtnClick() {
        answer(false);
    }

    private void answer(boolean agree) {
        if (mActivity != null) {
            UserActLogCenter.onEvent(mActivity.getApplicationContext(), "privacy_agreement", agree ? "agree" : "disagree");
        }
        if (mView != null) {
            mView.closePage(agree);
        }
    }
}
