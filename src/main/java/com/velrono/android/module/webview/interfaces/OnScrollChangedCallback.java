package com.velrono.android.module.webview.interfaces;

public interface OnScrollChangedCallback {

    void onScroll(int l, int t, int oldL, int oldT);
}
