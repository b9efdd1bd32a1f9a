package com.velrono.android.module.webview.interfaces;

/**
 * A browser fragment that can sit inside a scrolling parent.
 */
public interface NestedWebViewFragment {

    /** @param nested true when the web view should take part in its parent's nested scrolling */
    void setNested(boolean nested);
}
