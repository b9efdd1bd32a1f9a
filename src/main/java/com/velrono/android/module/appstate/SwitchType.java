package com.velrono.android.module.appstate;

/**
 * Why the app went to the background: on its own (normal) or to open a third party (a shop app,
 * a pay app, the camera).
 */
public enum SwitchType {
    TYPE_NORMAL,
    TYPE_TB,
    TYPE_JD,
    TYPE_UNIONPAY,
    TYPE_CAMERA
}
