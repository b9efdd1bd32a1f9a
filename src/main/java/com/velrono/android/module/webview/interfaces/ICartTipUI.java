package com.velrono.android.module.webview.interfaces;

/**
 * Moves the cart tip along with the bottom bar animation.
 */
public interface ICartTipUI {

    void moveCartTip(float offset);
}
