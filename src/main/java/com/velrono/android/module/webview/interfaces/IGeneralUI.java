package com.velrono.android.module.webview.interfaces;

/**
 * A browser page that can show the shop's pre-pay bar toast.
 */
public interface IGeneralUI {

    void showPrePayBarToast(String text, String id, int duration);
}
