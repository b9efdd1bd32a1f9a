/*
 * Runs a hidden web page that re-fetches shop orders in the background, and decides from incoming
 * intents when to start it. onReceiveMsg routes each action: a show-window intent makes the
 * singleton load the page through startRefetch, while a return-to-foreground or trade message
 * opens the order-list scheme if shouldRefetchTbOrder allows it. The "envoke_third_app" preference
 * links these steps: an open message sets it, and getShopOrder clears it after firing. The
 * controller is the IWebViewUI for RefetchShopOrderModule, so most UI callbacks do nothing. Load
 * calls go to the current WebView, and close or finish calls tear everything down through destroy.
 */
package com.velrono.android.module.webview.module.refetchorder;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.PopupWindow;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.manager.AlibabaSDKManager;
import com.velrono.android.basicarc.model.bean.FillupOrderUrlFormat;
import com.velrono.android.basicarc.model.bean.GoshopInfoYqg;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.WebViewBean;
import com.velrono.android.module.webview.module.RefetchShopOrderModule;
import com.velrono.browsercore.CompactWebBackForwardList;
import com.velrono.browsercore.CompactWebChromeClient;
import com.velrono.browsercore.CompactWebView;
import com.velrono.browsercore.CompactWebViewClient;

import java.util.List;
import java.util.Map;

public class RefetchController implements IWebViewUI {

    private CompactWebView mWebView;
    private PopupWindow mPopupWindow;
    private RefetchShopOrderModule mRefetchShopOrderModule;
    /**
     * Created on the first getInstance call and kept afterwards, so only one hidden refetch page
     * exists at a time.
     */
    private static RefetchController INSTANCE;
    /**
     * MSG_OPEN and MSG_TRADE are the values of the "msg" extra that onReceiveMsg checks for
     * ACTION_CALL_THRID_APP.
     */
    public static final String MSG_OPEN = "open";
    public static final String MSG_TRADE = "trade";

    public static RefetchController getInstance(){
        if(INSTANCE == null){
            INSTANCE = new RefetchController();
        }
        return INSTANCE;
    }

    private RefetchController(){}

    public void startRefetch(Activity activity ,Intent intent){
        // Tearing down any earlier page first means a new request replaces a running one instead
        // of running alongside it.
        destroy();
        mWebView = WebUtils.getCommonWebView(activity);
        // A 1x1 popup that takes no focus or touches attaches the WebView to a window so it loads
        // pages, while staying practically invisible and leaving input to the activity.
        mPopupWindow = new PopupWindow(mWebView.getLayoutEntity(), 1, 1);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setTouchable(false);
        mPopupWindow.setBackgroundDrawable(null);
        mPopupWindow.showAsDropDown(activity.getWindow().getDecorView());
        WebViewBean bean = new WebViewBean();

        // The "url" extra is the one getRefetchIntent fills in.
        bean.setTargetUrl(intent.getStringExtra("url"));
        // The module receives this controller as its UI. It must be initialised and its JavaScript
        // interface added before loadUrl, so the bridge exists from the first page load.
        mRefetchShopOrderModule = new RefetchShopOrderModule(activity, this, true);
        mRefetchShopOrderModule.onInitData(intent ,bean);
        mRefetchShopOrderModule.addJavascriptInterface(mWebView);
        mWebView.setWebViewClientEx(new CompactWebViewClient() {
            @Override
            public void onPageFinished(CompactWebView view, String url) {
                // destroy can clear the module while a load is still finishing, so the callback
                // checks before forwarding.
                if (mRefetchShopOrderModule != null) {
                    mRefetchShopOrderModule.onPageFinished(view, new VelronoUrl(url));
                }
            }
        });
        mWebView.loadUrl(bean.getTargetUrl());
    }

    /**
     * Each resource is released and its field set to null, so repeated calls do nothing. Any
     * exception from dismiss is swallowed, and the finally block still clears the field.
     */
    public void destroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        if (mRefetchShopOrderModule != null) {
            mRefetchShopOrderModule.onDestroy();
            mRefetchShopOrderModule = null;
        }
        if (mPopupWindow != null) {
            try {
                mPopupWindow.dismiss();
            }catch (Exception e){

            }finally {
                mPopupWindow = null;
            }
        }
    }

    /**
     * Returns null when the key is empty, no configured format has that key (compared ignoring
     * case), or the match has an empty URL template. If url is non-empty it is formatted into the
     * template, so a template with one %s and url "x" becomes that template with x in place.
     * Otherwise the template is used as it is.
     */
    public static Intent getRefetchIntent(String key, String url, String ifanliData){
        if(TextUtils.isEmpty(key))
            return null;
        FillupOrderUrlFormat refetchOrderFormat = null;
        List<FillupOrderUrlFormat> urlList = VelronoApplication.configResource.getShop().getFilluporderurls();
        for(FillupOrderUrlFormat format : urlList){
            if(key.equalsIgnoreCase(format.getKey())){
                refetchOrderFormat = format;
                break;
            }
        }
        if(refetchOrderFormat == null)
            return null;
        String formatUrl = refetchOrderFormat.getUrl();
        if(TextUtils.isEmpty(formatUrl)){
            return null;
        }
        Intent intent = new Intent();
        intent.setAction(Const.ACTION_SHOW_REFETCH_ORDER_WINDOW);
        intent.putExtra("url", !TextUtils.isEmpty(url) ? String.format(formatUrl, url) : formatUrl);
        intent.putExtra("ifanli_data", ifanliData);
        return intent;
    }

    /**
     * All four conditions must hold: valid user OAuth, an Alibaba SDK login, the autobd switch
     * list containing 712, and the "envoke_third_app" flag set by an earlier open message.
     */
    public static boolean shouldRefetchTbOrder(){
        if (!Utils.isUserOAuthValid()){
            return false;
        }
        if (!AlibabaSDKManager.checklogin()) {
            return false;
        }
        List<Integer> autobd = VelronoApplication.configResource.getSwitchs().getAutobd();
        if(autobd == null || !autobd.contains(712)){
            return false;
        }
        if (!VelronoPerference.getBoolean(VelronoApplication.instance, "envoke_third_app", false)) {
            return false;
        }
        return true;
    }

    /**
     * Unknown actions and unknown "msg" values are ignored.
     */
    public static void onReceiveMsg(Activity activity ,Intent intent){
        String action = intent.getAction();
        if (Const.ACTION_SHOW_REFETCH_ORDER_WINDOW.equals(action)) {
            onShowReftchWindow(activity ,intent);
        } else if (Const.BACK_TO_FOREGROUND.equals(action)) {
            getShopOrder(activity);
        }else if (Const.ACTION_CALL_THRID_APP.equals(action)) {
            String msg = intent.getStringExtra("msg");
            if (MSG_OPEN.equals(msg)) {
                // Records that a third-party app was opened, which is the last condition
                // shouldRefetchTbOrder needs before a later foreground or trade message can
                // refetch.
                VelronoPerference.saveBoolean(activity, "envoke_third_app", true);
            } else if (MSG_TRADE.equals(msg)) {
                getShopOrder(activity);
            }
        }
    }

    private static void getShopOrder(Activity activity){
        if (shouldRefetchTbOrder()) {
            Utils.openVelronoScheme(activity, VelronoConfig.VELRONO_SCHEME
                    + "://router.example/app/action/gwp?key=tbolist");
            // Clearing the flag after opening the scheme means the next return to the foreground
            // does not refetch again until another open message arrives.
            VelronoPerference.saveBoolean(activity, "envoke_third_app", false);
        }
    }

    private static void onShowReftchWindow(Activity activity ,Intent intent){
        RefetchController.getInstance().startRefetch(activity ,intent);
    }

    /**
     * The page is never shown, so the visual IWebViewUI callbacks below are empty or report that
     * there is nothing to show.
     */
    @Override
    public void uiOnPageStart() {

    }

    @Override
    public void uiOnPageFinish() {

    }

    @Override
    public void onUrlChanged(String targetUrl) {

    }

    @Override
    public boolean showWebProgress() {
        return false;
    }

    @Override
    public void openVelronoScheme(String scheme, int requestCode, String url) {

    }

    @Override
    public void setProgressBarVisible(boolean visible) {

    }

    @Override
    public void showProgressBar(String text) {

    }

    @Override
    public void hideProgressBar() {

    }

    @Override
    public void showTbBtLayer(boolean isLogin, String other) {

    }

    @Override
    public void setTitle(String title, String otherUse) {

    }

    @Override
    public void setMoreMenu(int menuRes, int menuId) {

    }

    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {

    }

    @Override
    public void onHideCustomView() {

    }

    @Override
    public void startActivity(Intent intent) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

    }

    @Override
    public void loadUrl(String url) {
        // Requires startRefetch to have run with no destroy since, because mWebView is used
        // without a null check.
        mWebView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> header) {
        mWebView.loadUrl(url, header);
    }

    @Override
    public void loadJs(String js) {
        WebUtils.loadJs(mWebView, js);
    }

    @Override
    public void doCloseWv(String s) {
        // A page asking to close ends the refetch session and frees the hidden window.
        destroy();
    }

    @Override
    public boolean goBack() {
        return false;
    }

    @Override
    public void goForward() {

    }

    @Override
    public void finishPage() {
        destroy();
    }

    @Override
    public boolean refresh() {
        return false;
    }

    @Override
    public void showYiqigou(GoshopInfoYqg goshopInfoYqg) {

    }

    @Override
    public CompactWebBackForwardList copyBackForwardList() {
        // No back-forward list, clients, WebView, fragment or parent view is exposed to the module
        // through this UI.
        return null;
    }

    @Override
    public CompactWebViewClient getWebViewClient() {
        return null;
    }

    @Override
    public CompactWebChromeClient getWebChromeClient() {
        return null;
    }

    @Override
    public CompactWebView getWebView() {
        return null;
    }

    @Override
    public void showCloseTransparentWv() {

    }

    @Override
    public void hideCloseTransparentWv() {

    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public boolean isFragmentAdded() {
        return false;
    }

    @Override
    public View getParentView() {
        return null;
    }
}
