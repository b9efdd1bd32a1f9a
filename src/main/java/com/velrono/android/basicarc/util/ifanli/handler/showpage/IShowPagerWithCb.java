package com.velrono.android.basicarc.util.ifanli.handler.showpage;

/** A show-page executor that reports data sent back by the page it opened. */
public interface IShowPagerWithCb {

    interface ShowPageCallback {
        /** data: the parameters the opened page sent back, as JSON. */
        void onSuccess(String data);
    }

    void setShowPageCallback(ShowPageCallback callback);
}
