package com.velrono.android.module.webview.ui.activity;

/**
 * The BrowserThridActivity for transparent pages (style 5): the manifest gives it the translucent theme, so the
 * screen below shows through the page.
 */
public class TransparentBrowserThirdActivity extends BrowserThridActivity {
}
