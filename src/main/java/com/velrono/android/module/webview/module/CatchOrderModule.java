package com.velrono.android.module.webview.module;

import com.velrono.android.module.webview.model.bean.UrlBean;

/**
 * Order catching module, registered by the dispatchers that need order catching (outer pages).
 */
public class CatchOrderModule extends BaseModule {

    public CatchOrderModule(UrlBean urlBean) {
    }
}
