package com.velrono.android.module.webview.interfaces;

import android.os.Bundle;

/**
 * The inner browser, which can open an outer (third party) browser page over itself.
 */
public interface IInnerBrowser {

    void openOutBrowser(Bundle bundle);

    void closeOutBrowser();

    void onOutBrowserOpen();

    void onOutBrowserClose();
}
