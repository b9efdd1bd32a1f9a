package com.velrono.android.module.webview.plugin;

/**
 * A helper a browser dispatcher or module plugs into its web view (the JS bridge, the shop proxy).
 */
public abstract class BasePlugin {
}
