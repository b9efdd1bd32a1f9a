package com.velrono.android.module.webview.util;

/**
 * Values of the browser page shown last.
 */
public class WebVariables {

    /** The title the last browser page set. */
    public static String title;
}
