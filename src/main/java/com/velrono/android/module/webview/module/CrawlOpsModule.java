package com.velrono.android.module.webview.module;

import com.velrono.android.module.webview.model.bean.UrlBean;

/**
 * Crawl operations module of every browser page; its callers only register it.
 */
public class CrawlOpsModule extends BaseModule {

    public CrawlOpsModule(UrlBean urlBean) {
    }
}
