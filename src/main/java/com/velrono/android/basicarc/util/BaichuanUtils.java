/*
 * Routes Baichuan action URLs from a WebView to AlibabaSDKManager calls by matching the URI path
 * against fixed constants. Most actions first check the login state and, when logged out, go
 * through doBcLogin, whose success callback re-enters processBaicuanUrl with the same arguments so
 * the original action is retried. Results go back to the page by loading javascript: URLs that
 * call a page function named in the cb or fcb query parameter. isJsCallbackName gates every such
 * call, so only dotted identifier names are spliced into the script.
 */
package com.velrono.android.basicarc.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.AlibabaSDKManager;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.activity.base.IActivityResultCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

public class BaichuanUtils {
    /**
     * Accepts one or more identifier segments joined by dots, such as "app.onLogin" or "$cb", and
     * rejects names like "f()" or "a;b", so the value can only name a function in the generated
     * javascript: URL.
     */
    private static final Pattern JS_CALLBACK_PATTERN =
            Pattern.compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");
    public static final String PATH_ADD_ITEM2CART = "/app/bc/addItemToCart";
    public static final String PATH_ADD_TAOKE_ITEM2CART = "/app/bc/addTaokeItem2Cart";
    public static final String PATH_SHOW_ITEM = "/app/bc/showItemDetail";
    public static final String PATH_SHOW_CART = "/app/bc/showCart";
    public static final String PATH_SHOW_PAGE = "/app/bc/showPage";
    public static final String PATH_SHOW_TAOKE_ITEM_BYOPENPID = "/app/bc/showTaoKeItemDetail";
    public static final String PATH_SHOW_LOGIN = "/app/bc/showLogin";
    public static final String PATH_GET_USER_INFO = "/app/bc/getUserInfo";
    
    /**
     * 百川相关
     * 
     * @param webView
     * @param activity
     * @param url
     */
    public static void processBaicuanUrl(WebView webView,
            WebViewClient webViewClient, WebChromeClient webChromeClient,
            Activity activity, String url, AlibabaSDKManager.EVokeResultListener listener) {
        // An empty or null url, or a null activity, returns silently before any callback
        // registration or SDK call.
        if (TextUtils.isEmpty(url) || activity == null) {
            return;
        }
        
        // 注册返回结果回调接口
        IActivityResultCallBack callback = new IActivityResultCallBack() {

            @Override
            public void onActivityResult(int requestCode, int resultCode,
                    Intent data) {
            }
        };

        // Only BaseSherlockActivity instances get the callback, stored under the key "baichuan";
        // for other activities the step is skipped.
        if (activity instanceof BaseSherlockActivity) {
            ((BaseSherlockActivity) activity).putIActivityResultCallBack("baichuan", callback);
        }

        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        // Dispatch uses the path alone, and a path matching no constant falls through every branch
        // and does nothing.
        if (PATH_SHOW_LOGIN.equals(path)) {

            boolean bLogin = AlibabaSDKManager.checklogin();

            if (bLogin) {
                // Logged in without force=1 does nothing; with force=1 it logs out and re-runs
                // this method, which then takes the logged-out branch and shows the login UI.
                if ("1".equals(UrlUtils.getParamsFromUrl(url).getParameter("force"))) {
                    // 先退出再显示
                    AlibabaSDKManager.logout(
                            new AlibcLoginCallback() {

                        @Override
                        public void onSuccess(int code, String msg, String msg2) {
                            processBaicuanUrl(webView, webViewClient, webChromeClient,
                                    activity, url, listener);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                        }
                    });
                }
            } else {
                // Read before showing the login UI so the callback name is fixed in the closure.
                final String cb = UrlUtils.getParamsFromUrl(url).getParameter(
                        "cb");
                AlibabaSDKManager.showLogin(new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String msg2) {
                        // With no valid cb the login still completes, but the page is not
                        // notified.
                        if (isJsCallbackName(cb)) {
                            JSONObject info = new JSONObject();
                            boolean isLogin = true;
                            String time = "";
                            String id = null;
                            try {
                                // putOpt skips null values, so userId and the nested nick, uid and
                                // avatarUrl keys are left out; the object serializes as
                                // {"isLogin":true,"loginTime":"","user":{}}.
                                info.putOpt("isLogin", isLogin);
                                info.putOpt("loginTime", time);
                                info.putOpt("userId", id);

                                JSONObject obj = new JSONObject();
                                obj.putOpt("nick", null);
                                obj.putOpt("uid", null);
                                obj.putOpt("avatarUrl", null);
                                info.putOpt("user", obj);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // For cb "app.onLogin" this yields javascript:(function()
                            // {app.onLogin({"isLogin":true,...})})().
                            StringBuilder funcBuilder = new StringBuilder();
                            funcBuilder.append("javascript:(function() {")
                                    .append(cb).append("(").append(info)
                                    .append(")})()");

                            String func = funcBuilder.toString();
                            // The script is built even without a WebView, then dropped when
                            // webView is null.
                            if (webView != null) {
                                WebUtils.loadJs(webView, func);
                            }

                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Any failure code other than 10003, 10004 or 10005 re-runs the whole
                        // dispatch, which shows the login UI again; those three codes end the
                        // flow.
                        if (code != 10003 && code != 10004 && code != 10005) {
                            processBaicuanUrl(webView, webViewClient, webChromeClient,
                                    activity, url, listener);
                        }
                    }
                });
            }
        } else if (PATH_ADD_ITEM2CART.equals(path)) {
            // Login-gated actions all follow this pattern: logged out goes to doBcLogin, which
            // retries this same URL after a successful login.
            if (!AlibabaSDKManager.checklogin()) {
                doBcLogin(webView, webViewClient, webChromeClient, activity, url, listener);
            } else {
                AlibabaSDKManager.addItem2Cart(webView, webViewClient,
                        webChromeClient, activity, url);
            }
        } else if (PATH_ADD_TAOKE_ITEM2CART.equals(path)) {
            if (!AlibabaSDKManager.checklogin()) {
                doBcLogin(webView, webViewClient, webChromeClient, activity,
                        url, listener);
            } else {
                AlibabaSDKManager.addTaoKeItem2Cart(webView, webViewClient,
                        webChromeClient, activity, url);
            }
        } else if (PATH_SHOW_ITEM.equals(path)) {
            if (!AlibabaSDKManager.checklogin()) {
                doBcLogin(webView, webViewClient, webChromeClient, activity,
                        url, listener);
            } else {
                AlibabaSDKManager.showItemDetail(webView, webViewClient,
                        webChromeClient, activity, url);
            }
        } else if (PATH_SHOW_CART.equals(path)) {
            if (!AlibabaSDKManager.checklogin()) {
                doBcLogin(webView, webViewClient, webChromeClient, activity,
                        url, listener);
            } else {
                AlibabaSDKManager.showCart(webView, webViewClient,
                        webChromeClient, activity, url);
            }
        } else if (PATH_ADD_ITEM2CART.equals(path)) {
            if (!AlibabaSDKManager.checklogin()) {
                doBcLogin(webView, webViewClient, webChromeClient, activity, url, listener);
            } else {
                AlibabaSDKManager.addItem2Cart(webView, webViewClient,
                        webChromeClient, activity, url);
            }
        } else if (PATH_SHOW_PAGE.equals(path)) {
            // showPage and the taoke item lookup skip the login check here and receive the
            // listener, unlike the cart and item branches.
            AlibabaSDKManager.showPage(webView, webViewClient, webChromeClient,
                    activity, url, listener);
        } else if (PATH_SHOW_TAOKE_ITEM_BYOPENPID.equals(path)) {
            AlibabaSDKManager.showTaokeItemDetailByItemId(webView,
                    webViewClient, webChromeClient, activity, url, listener);
        } else if (PATH_GET_USER_INFO.equals(path)) {
            if (!AlibabaSDKManager.checklogin()) {
                doBcLogin(webView, webViewClient, webChromeClient, activity,
                        url, listener);
            } else {
                // A missing or non-identifier cb returns without sending anything to the page.
                String cb = UrlUtils.getParamsFromUrl(url).getParameter("cb");
                if (!isJsCallbackName(cb)) {
                    return;
                }
                StringBuilder sBuilder = new StringBuilder();
                // With cb "app.user", id 42 and verifyCode abc the script calls
                // app.user(42,"abc"); the id is inserted bare and the verifyCode inside double
                // quotes.
                sBuilder.append("javascript:(function() {").append(cb)
                        .append("(").append(VelronoApplication.userAuthdata.id)
                        .append(",\"")
                        .append(VelronoApplication.userAuthdata.verifyCode)
                        .append("\")})()");
                if (webView != null) {
                    WebUtils.loadJs(webView, sBuilder.toString());
                }
            }
        }
    }

    /**
     * Shows the login UI for a gated action and retries it on success. Failures are reported to
     * the page function named by fcb, a separate parameter from cb.
     */
    private static void doBcLogin(final WebView webView,
            final WebViewClient webViewClient,
            final WebChromeClient webChromeClient, final Activity activity,
            final String url, final AlibabaSDKManager.EVokeResultListener listener) {
        AlibabaSDKManager.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int code, String msg, String msg2) {
                // Re-entry repeats the path dispatch, so after login the gated branch now passes
                // its checklogin test and runs the action.
                processBaicuanUrl(webView, webViewClient, webChromeClient, activity, url, listener);
            }

            @Override
            public void onFailure(int code, String msg) {
                String fcb = UrlUtils.getParamsFromUrl(url).getParameter("fcb");

                if (isJsCallbackName(fcb)) {
                    StringBuilder sBuilder = new StringBuilder();
                    // Calls fcb with the numeric failure code and the message formatted by
                    // Utils.generateJsParamStr, for example fcb(10004, ...).
                    sBuilder.append("javascript:(function() {").append(fcb)
                            .append("(").append(code).append(",")
                            .append(Utils.generateJsParamStr(msg))
                            .append(")})()");
                    if (webView != null) {
                        WebUtils.loadJs(webView, sBuilder.toString());
                    }
                }

            }
        });
    }

    /**
     * TextUtils.isEmpty covers both null and "", so the regex only ever sees a non-empty string.
     */
    private static boolean isJsCallbackName(String name) {
        return !TextUtils.isEmpty(name) && JS_CALLBACK_PATTERN.matcher(name).matches();
    }
}
