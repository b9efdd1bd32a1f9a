/*
 * Decides which navigations the web view may follow by matching the current and target URLs
 * against the regex pairs in the config resource's getPageSchemeRege list. Empty URLs and in-app
 * scheme URLs are settled early. Any other target is allowed only when a rule pair matches and, if
 * a parent view exists, some activity can handle an ACTION_VIEW intent for it. Every other target
 * is blocked and logged as browser_rejected with a part UUID and a shop id.
 */
package com.velrono.android.module.webview.module;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.manager.LaunchManager;
import com.velrono.android.basicarc.model.bean.UrlFilterBean;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.basicarc.util.ifanli.IfanliUtils;
import com.velrono.android.module.webview.WebViewUALogUtils;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.UrlBean;
import com.velrono.android.module.webview.ui.fragment.BaseFragmentWebview;
import com.velrono.browsercore.CompactWebView;

import java.util.regex.Pattern;

public class UrlFilterModule extends BaseModule {
    private IWebViewUI mIWebViewUI;
    private UrlBean mUrlBean;

    public UrlFilterModule(IWebViewUI iWebViewUI, UrlBean urlBean) {
        mIWebViewUI = iWebViewUI;
        this.mUrlBean = urlBean;
    }

    /**
     * Returning true blocks the navigation and returning false lets the web view load it.
     */
    @Override
    public boolean shouldOverrideUrlLoading(CompactWebView view, VelronoUrl url) {
        String currentUrl = view.getUrl();
        String targetUrl = url.getUrl();
        // With no current page loaded, every navigation is allowed.
        if (TextUtils.isEmpty(currentUrl)) {
            return false;
        }
        // An empty target is consumed so nothing loads.
        if (TextUtils.isEmpty(targetUrl)) {
            VelronoLog.d("webview", getClass().getName() + "***1***" + url);
            return true;
        }
        if (IfanliUtils.isVelronoScheme(url)) {
            return false;
        }

        // URL拦截和拦截后的处理
        if (VelronoApplication.configResource.getTaobaoUrlRule().getPageSchemeRege().size() == 0) {
            // The cache is reloaded when the rule list is empty, and the loop then reads the list
            // again; if it is still empty, every target falls through and is blocked.
            LaunchManager.loadGetResouceCache(false);
        }
        for (UrlFilterBean filterBean : VelronoApplication.configResource.getTaobaoUrlRule().getPageSchemeRege()) {
            // A rule missing either pattern is skipped.
            if (TextUtils.isEmpty(filterBean.getCurrent()) || TextUtils.isEmpty(filterBean.getTarget())) {
                continue;
            }
            // find() matches anywhere in the string, so a current pattern of "detail" matches any
            // current URL that contains it. Both patterns are compiled again on every call.
            if (Pattern.compile(filterBean.getCurrent()).matcher(currentUrl).find()
                    && Pattern.compile(filterBean.getTarget()).matcher(targetUrl).find()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                View itemView = null;
                if (mIWebViewUI != null) {
                    itemView = mIWebViewUI.getParentView();
                }
                // With no parent view a match is allowed at once; with one, the match is allowed
                // only if an activity resolves the intent, otherwise the loop goes on to the next
                // rule.
                if (itemView != null) {
                    if (intent.resolveActivity(itemView.getContext().getPackageManager())
                            != null) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        // Reached only when no rule allowed the target.
        VelronoLog.d("webview", getClass().getName() + "***2***" + url);
        WebViewUALogUtils.recordClientMethod("browser_rejected", getPartUUid(), getShopId(), VelronoUtils.getCurrentTimeMillis(), targetUrl);
        return true;
    }

    /**
     * Returns "" unless the host has a pageProperty; the IWebViewUI is cast to
     * BaseFragmentWebview, so the host must be one.
     */
    private String getPartUUid() {
        String partUUid = "";
        if (mIWebViewUI != null) {
            BaseFragmentWebview fragmentWebview = (BaseFragmentWebview) mIWebViewUI;
            if (fragmentWebview != null && fragmentWebview.pageProperty != null) {
                partUUid = Utils.getPartUUid(fragmentWebview.pageProperty.getUuid());
            }
        }

        return partUUid;
    }

    /**
     * Uses the bean's id first; with no id, a URL that passes isTaobaoUrl gets the fixed id 712,
     * and in every other case, including a null bean, the result is "".
     */
    public String getShopId() {
        String shopId = "";
        UrlBean urlBean = mUrlBean;
        if (urlBean != null) {
            if (!TextUtils.isEmpty(mUrlBean.getId())) {
                shopId = mUrlBean.getId();
            } else {
                String url = mUrlBean.getUrl();
                if (WebUtils.isTaobaoUrl(url)) {
                    shopId = String.valueOf(712);
                }
            }
        }
        return shopId;
    }
}
