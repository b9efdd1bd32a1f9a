package com.velrono.android.module.webview.interfaces;

/**
 * Marks the host of a third party browser page.
 */
public interface IThirdBrowser {
}
