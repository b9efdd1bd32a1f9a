package com.velrono.android.module.webview.interfaces;

/**
 * A web view that can report its scroll changes.
 */
public interface IWebViewEx {

    /** @return true when this view reports scroll changes to its callback */
    boolean isObservable();

    void setOnScrollChangedCallback(OnScrollChangedCallback callback);
}
