package com.velrono.android.module.webview.model.api;

public class CGLRequestParam {
}
