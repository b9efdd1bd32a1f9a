package com.velrono.android.basicarc.interfaces;

import com.velrono.android.module.webview.ui.fragment.BaseFragmentWebview;

/** What the main activity offers the web fragments in its tabs. */
public interface PanoMainCallback {
    /** Closes a web tab fragment, then opens closeTarget if given. */
    void doCloseWv(String closeTarget, BaseFragmentWebview removeFragment);

    boolean hasFocus();
}
