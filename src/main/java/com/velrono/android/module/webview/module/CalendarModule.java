package com.velrono.android.module.webview.module;

import android.content.Context;

/**
 * Calendar module of every browser page; the page's calendar requests (/app/calendar/...) go
 * to the router through the dispatcher.
 */
public class CalendarModule extends BaseModule {

    public CalendarModule(Context context) {
    }
}
