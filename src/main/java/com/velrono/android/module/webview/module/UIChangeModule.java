/*
 * Handles in-app scheme commands sent by the page and the page-level UI changes that follow, all
 * through IWebViewUI. Scheme URLs with a readystatechange, close or reload path are consumed and
 * turned into hiding the progress bar, closing the web view or refreshing it. A close command
 * disables the view, so further close commands are swallowed until onHiddenChanged enables the
 * view again. When the bean's alt is "tbAllowance", page starts show a layer once a payment URL is
 * detected and hide it after navigation moves to a different main host; alipayHostName carries
 * that host from one call to the next.
 */
package com.velrono.android.module.webview.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.ui.activity.base.BaseActivity;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.basicarc.util.ifanli.IfanliUtils;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.UrlBean;
import com.velrono.android.module.webview.model.bean.WebViewBean;
import com.velrono.android.module.webview.util.CatchOrderHelper;
import com.velrono.browsercore.CompactWebView;

/**
 *
 * Special URL processing and processing of page interactions related to page
 * unloading handling for taobao download layer
 *
 */

public class UIChangeModule extends BaseModule {
    private Context context;
    private IWebViewUI iWebViewUI;
    /**
     * Special URL processing handling
     **/
    private WebViewBean webViewBean;
    /**
     * urlBean supplies the id used for payment detection and the current URL that is replayed on
     * resume.
     */
    private UrlBean urlBean;
    /**
     * to identify whether it is alipay payment operation in taobao
     **/
    private String alipayHostName;

    public UIChangeModule(Context context, IWebViewUI iWebViewUI, WebViewBean webViewBean, UrlBean urlBean) {
        this.context = context;
        this.iWebViewUI = iWebViewUI;
        this.webViewBean = webViewBean;
        this.urlBean = urlBean;
    }

    @Override
    public boolean shouldOverrideUrlLoading(CompactWebView view, VelronoUrl url) {

        if (IfanliUtils.isVelronoScheme(url)) {
            String path = url.getPath();
            if ("/app/event/readystatechange".equals(path)) {
                String state = url.getQueryParameter("state");
                // Only a non-empty state consumes the event; without one the method falls through
                // and returns false. For example, state=loading is consumed but leaves the bar
                // shown, while interactive or complete hides it.
                if (!TextUtils.isEmpty(state)) {
                    if (state.equalsIgnoreCase("interactive") || state.equalsIgnoreCase("complete")) {
                        iWebViewUI.hideProgressBar();
                    }
                    VelronoLog.d("webview", getClass().getName() + "***1***" + url.getUrl());
                    return true;
                }
            } else if ("/app/action/closewv".equals(path) || "/exec/closeWeb".equals(path)) {
                // context is cast to BaseActivity, so this path needs such an Activity; when it is
                // not active the close URL is not consumed and the method returns false.
                if (((BaseActivity) context).isActive()) {
                    // A disabled view means a close is already under way, so the repeat is
                    // swallowed without a second doCloseWv.
                    if (!view.isEnabled()) {
                        VelronoLog.d("webview", getClass().getName() + "***2***" + url.getUrl());
                        return true;
                    } else {
                        try {
                            view.setEnabled(false);// 页面未销毁前不要再次响应
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        iWebViewUI.doCloseWv(url.getUrl());
                        VelronoLog.d("webview", getClass().getName() + "***3***" + url.getUrl());
                        return true;
                    }
                }
            } else if ("/app/action/reloadwv".equals(path) || "/exec/reloadWeb".equals(path)) {
                // Reload URLs are consumed whatever the activity state.
                iWebViewUI.refresh();
                VelronoLog.d("webview", getClass().getName() + "***4***" + url.getUrl());
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onPageFinished(CompactWebView view, VelronoUrl url) {
        // Runs the page action for every finished URL but never consumes the event.
        WebUtils.doWebPageAction(context, view, url.getUrl());
        return false;
    }

    @Override
    public boolean onPageStarted(CompactWebView view, VelronoUrl url, Bitmap favicon) {

        // Close URLs can also arrive as page starts, so they are handled here as well; unlike the
        // handling in shouldOverrideUrlLoading, the view is disabled only after doCloseWv.
        if (IfanliUtils.isVelronoScheme(url)) {
            String path = url.getPath();
            if ("/app/action/closewv".equals(path) || "/exec/closeWeb".equals(path)) {
                if (((BaseActivity) context).isActive()) {
                    if (!view.isEnabled()) {
                        return true;
                    } else {
                        iWebViewUI.doCloseWv(url.getUrl());
                        view.setEnabled(false);// 页面未销毁前不要再次响应
                        return true;
                    }
                }
            }
        }

        if (webViewBean == null) {
            return false;
        }
        // Example: a payment URL on host A starts, so the layer shows and A is stored. Later URLs
        // on A keep the layer, the first URL whose main host is not null and differs from A hides
        // it, and a null host changes nothing.
        if (webViewBean != null && "tbAllowance".equals(webViewBean.getAlt())) {
            if (CatchOrderHelper.isAlipayUrl(urlBean.getId(), url.getUrl())) {
                iWebViewUI.showTbBtLayer(true, url.getUrl());
                alipayHostName = VelronoUtils.getMainHostName(url.getUrl());
            } else {
                String currHostName = VelronoUtils.getMainHostName(url.getUrl());
                if (currHostName != null && !currHostName.equals(alipayHostName)) {
                    iWebViewUI.showTbBtLayer(false, url.getUrl());
                }
            }
        }

        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        doWebPageAction();
        if (!isHidden) {
            // Re-enabling the view once it is visible undoes the disable set by a close command,
            // so close URLs work again.
            if (webViewBean != null && webViewBean.getWebView() != null) {
                webViewBean.getWebView().setEnabled(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the page action for the current URL every time the host resumes.
        doWebPageAction();
    }

    private void doWebPageAction() {
        // Does nothing while hidden, or when there is no web view or no current URL.
        if (!isHidden && webViewBean.getWebView() != null) {
            if (urlBean.getCurrentUrl() != null) {
                WebUtils.doWebPageAction(context, webViewBean.getWebView(), urlBean.getCurrentUrl());
            }
        }
    }

    @Override
    public void reloadWJssdk() {
        // The script checks each step with typeof and &&, so a page without the bridge or without
        // ReloadWV runs it without a script error.
        WebUtils.loadJs(webViewBean.getWebView(),
                "javascript:typeof FLJSBridge != 'undefined' && FLJSBridge.ReloadWV && FLJSBridge.ReloadWV.reloadWebView()");
    }
}
