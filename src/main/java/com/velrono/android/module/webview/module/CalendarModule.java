package com.velrono.android.module.webview.module;

import android.content.Context;

/**
 * Calendar module of every browser page; its callers only register it.
 */
public class CalendarModule extends BaseModule {

    public CalendarModule(Context context) {
    }
}
