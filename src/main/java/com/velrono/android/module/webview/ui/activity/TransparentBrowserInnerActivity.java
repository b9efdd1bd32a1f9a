package com.velrono.android.module.webview.ui.activity;

/**
 * The BrowserInnerActivity for transparent pages (style 5): the manifest gives it the translucent theme, so the
 * screen below shows through the page.
 */
public class TransparentBrowserInnerActivity extends BrowserInnerActivity {
}
