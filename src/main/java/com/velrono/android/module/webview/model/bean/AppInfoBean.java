package com.velrono.android.module.webview.model.bean;

/**
 * An installed app, as the JS bridge's app list reports it.
 */
public class AppInfoBean {

    public String appName;
    public String packageName;
    public String versionName;
    public int versionCode;
}
