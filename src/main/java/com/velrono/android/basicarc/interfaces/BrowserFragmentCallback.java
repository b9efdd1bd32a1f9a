package com.velrono.android.basicarc.interfaces;

import com.velrono.browsercore.CompactWebView;

/** What an embedded browser fragment offers its host. */
public interface BrowserFragmentCallback {
    void onPageFinished(CompactWebView view, String url);

    /** Goes back inside the page; false when there is nothing to go back to. */
    boolean innerBackPressed();
}
