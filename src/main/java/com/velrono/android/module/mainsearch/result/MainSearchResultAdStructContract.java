package com.velrono.android.module.mainsearch.result;

import com.velrono.android.module.ad.AdGroupViewCallback;
import com.velrono.android.module.ad.model.bean.AdStruct;

/**
 * The foldable ad area of the search result page and the presenter that prepares its ads.
 */
public interface MainSearchResultAdStructContract {

    interface View {
        /**
         * Shows the ads; onCompleteRunnable runs once the views are in place.
         *
         * @param adGroupViewCallback handles the displays and clicks of the ads
         */
        void updateAdStructView(AdStruct adStruct, AdGroupViewCallback adGroupViewCallback, Runnable onCompleteRunnable);
    }

    interface Presenter {
        void attachView(View view);

        /** New ads for the area (null: none); onCompleteRunnable runs once they are shown. */
        void updateAdStruct(AdStruct adStruct, Runnable onCompleteRunnable);
    }
}
