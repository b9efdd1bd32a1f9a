package com.velrono.android.base.webview;

/**
 * Why a page load failed: the engine's error code and description.
 */
public class WebResourceError {

    private final String mDescription;
    private final int mErrorCode;

    public WebResourceError(String description, int errorCode) {
        mDescription = description;
        mErrorCode = errorCode;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
