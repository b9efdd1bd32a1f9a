package com.velrono.android.module.webview.model;

public class ProxyDataParser {
}
