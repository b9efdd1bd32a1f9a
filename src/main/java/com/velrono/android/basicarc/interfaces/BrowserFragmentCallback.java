package com.velrono.android.basicarc.interfaces;

/** What an embedded browser fragment offers its host. */
public interface BrowserFragmentCallback {

    /** Goes back inside the page; false when there is nothing to go back to. */
    boolean innerBackPressed();
}
