package com.velrono.android.basicarc.util.ifanli.handler.showpage;

/** Told when one way of showing a page failed (so the next may be tried). */
public interface OnShowPageListener {
    void onShowPageFailed();
}
