package com.velrono.android.module.webview.model.bean;

public class ProxyBean {
}
