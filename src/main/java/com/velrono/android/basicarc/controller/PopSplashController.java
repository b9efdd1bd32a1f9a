package com.velrono.android.basicarc.controller;

/**
 * The splash ad popped over a page; the page hears whether it showed.
 */
public class PopSplashController {

    public interface PopSplashCallBack {
        void onSplashShow(boolean isShow);
    }
}
