package com.velrono.android.module.mainsearch.result.presenter;

import android.app.Activity;

import com.velrono.android.module.ad.AdActivityController;
import com.velrono.android.module.ad.model.bean.AdPos;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.mainsearch.result.MainSearchResultAdStructContract;

/**
 * Prepares the ads of the search result page's foldable area (its displays and clicks are
 * reported under the "search" ad position) and hands them to the view.
 */
public class MainSearchResultAdStructPresenter implements MainSearchResultAdStructContract.Presenter {

    static final String AD_POS = "search";

    private final AdActivityController mAdController;
    private MainSearchResultAdStructContract.View mView;

    public MainSearchResultAdStructPresenter(Activity activity) {
        mAdController = new AdActivityController(activity, new AdPos(AD_POS));
    }

    @Override
    public void attachView(MainSearchResultAdStructContract.View view) {
        mView = view;
    }

    @Override
    public void updateAdStruct(AdStruct adStruct, Runnable onCompleteRunnable) {
        mAdController.resetAdDisplayController();
        if (adStruct != null) {
            mAdController.processAdStruct(adStruct);
        }
        if (mView != null) {
            mView.updateAdStructView(adStruct, mAdController.getGroupViewCallback(), onCompleteRunnable);
        } else if (onCompleteRunnable != null) {
            onCompleteRunnable.run();
        }
    }
}
