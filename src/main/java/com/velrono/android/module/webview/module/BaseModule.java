package com.velrono.android.module.webview.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.module.webview.model.bean.RuleInfo;
import com.velrono.android.module.webview.model.bean.UrlBean;
import com.velrono.android.module.webview.model.bean.WebViewBean;
import com.velrono.browsercore.CompactSslErrorHandler;
import com.velrono.browsercore.CompactWebResourceRequest;
import com.velrono.browsercore.CompactWebResourceResponse;
import com.velrono.browsercore.CompactWebView;

/**
 * One feature of a browser page. The dispatcher hands every page and WebView event to its modules
 * in order; a module overrides the hooks it cares about. A boolean hook returns true, or a
 * response hook non-null, when the module handled the event, which ends the walk; the hooks here
 * handle nothing.
 */
public abstract class BaseModule {

    /** Whether the page is hidden, as onHiddenChanged last reported. */
    protected boolean isHidden;

    /** @return the name other parts look this module up under, or null for none */
    public String getServiceName() {
        return null;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onHiddenChanged(boolean hidden) {
        isHidden = hidden;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onNewIntent(Intent intent) {
        return false;
    }

    public void onInitData(Intent intent, WebViewBean webViewBean) {
    }

    /** @return true when this module loaded the page itself */
    public boolean onLoadUrl(String url) {
        return false;
    }

    public void doBeforeFinish() {
    }

    public void onTitleClick() {
    }

    /** Messages the dispatcher's handler does not handle itself. */
    public void handleCustomMessage(Message msg) {
    }

    public void addJavascriptInterface(CompactWebView view) {
    }

    public boolean setUserAgent(CompactWebView webView) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(CompactWebView view, VelronoUrl url) {
        return false;
    }

    /** Another module consumed the url load. */
    public void onLoadInterrupt(CompactWebView view, VelronoUrl url) {
    }

    public CompactWebResourceResponse shouldInterceptRequest(CompactWebView view, String url) {
        return null;
    }

    public CompactWebResourceResponse shouldInterceptRequest(CompactWebView view, CompactWebResourceRequest request) {
        return null;
    }

    public boolean onLoadResource(CompactWebView view, VelronoUrl url) {
        return false;
    }

    public boolean onPageStarted(CompactWebView view, VelronoUrl url, Bitmap favicon) {
        return false;
    }

    public boolean onPageFinished(CompactWebView view, VelronoUrl url) {
        return false;
    }

    public boolean onReceivedError(CompactWebView view, int errorCode, String description, String failingUrl) {
        return false;
    }

    public boolean onReceivedSslError(CompactWebView view, CompactSslErrorHandler handler, SslError error) {
        return false;
    }

    public void onProgressChanged(CompactWebView view, int newProgress) {
    }

    public void onReceivedTitle(CompactWebView view, String title) {
    }

    public void reloadWJssdk() {
    }

    public boolean reloadWSubscribe() {
        return false;
    }

    /** The page went through goshop to the shop with this id. */
    public void onAfterGoshop(String url, String shopid) {
    }

    /** @return the shop rule to show tips for at this goshop url, or null */
    public RuleInfo doGoshopTips(String url) {
        return null;
    }

    /**
     * Completes a goshop url before it is loaded: the goshop time is noted, the page's lc is added
     * when the url has none, and a signed-in user's uid and verification replace a missing uid.
     */
    protected String getFinalGoshopUrl(Context context, String goshopUrl, UrlBean urlBean, WebViewBean webViewBean) {
        Parameters params = UrlUtils.getParamsFromUrl(goshopUrl);
        String uid = params.getParameter("uid");
        String lc = params.getParameter("lc");
        urlBean.setLcTime(VelronoUtils.getCurrentTimeSeconds());
        if (TextUtils.isEmpty(lc)) {
            VelronoUrl url = new VelronoUrl(goshopUrl);
            url.addOrIgnoreQuery("lc", webViewBean.getmTc());
            goshopUrl = url.build();
        }
        if ((!TextUtils.isEmpty(uid) && uid.compareTo("-1") > 0) || !Utils.isUserOAuthValid()) {
            return goshopUrl;
        }
        if (!TextUtils.isEmpty(uid)) {
            VelronoUrl url = new VelronoUrl(goshopUrl);
            url.removeQuery("uid");
            goshopUrl = url.build();
        }
        return Utils.getAlreadyPackedAuthGoshop(context, goshopUrl, TextUtils.isEmpty(lc) ? webViewBean.getmTc() : lc);
    }

    /** @param favFlag 1 to add the page's item to the favourites, 0 to remove it */
    public void requestFav(int favFlag) {
    }
}
