package com.velrono.android.module.webview.interfaces;

/**
 * A page opened with an exclusive key (exkey): a later url with the same key is first offered to
 * this page instead of opening a second one.
 */
public interface IExclusiveAction {

    /** @return the url this page was opened with to claim its exclusive key, or null */
    String getExclusiveUrl();

    void handleExclusiveUrl(String url, Callback callback);

    interface Callback {

        /** The page took the url. */
        void onHandled();

        /** The page did not take the url; the caller opens it itself. */
        void onNotHandled();
    }
}
