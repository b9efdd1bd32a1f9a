/*
 * Handles the login-related custom-scheme URLs that a web view page triggers: login requests,
 * union login through WeChat or QQ, handing a session from the page to the app, and logout.
 * shouldOverrideUrlLoading stores the page URL, the scheme URL and the web view in fields.
 * onActivityResult (request code 37) and onNewIntent (a wechat_code extra) later use those fields
 * to finish the flow. Results go back to the page as JavaScript that calls a page-supplied
 * callback name, which isValidJsCallback checks first. mLoginController keeps the union-login
 * controller alive across these steps. QQ goes from token to nickname; WeChat goes from code to
 * token to user info.
 */
package com.velrono.android.module.webview.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.shdifantec.android.apps.wxapi.WXEntryActivity;

import com.velrono.android.application.FLGlobalVariables;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.system.AppStatus;
import com.velrono.android.base.general.system.DataCenter;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.controller.PageLoginController;
import com.velrono.android.basicarc.controller.account.AbstractLoginController;
import com.velrono.android.basicarc.controller.account.LoginParams;
import com.velrono.android.basicarc.controller.account.QQUnionLogin;
import com.velrono.android.basicarc.controller.account.WeixinUnionLogin;
import com.velrono.android.basicarc.manager.UploadManager;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.AccessToken;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.user.UserStateManager;
import com.velrono.android.basicarc.util.BackgroundWorker;
import com.velrono.android.basicarc.util.DES;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.basicarc.util.ifanli.IfanliUtils;
import com.velrono.android.basicarc.util.pay.WeixinUtil;
import com.velrono.android.lib.R;
import com.velrono.android.module.asynctask.AccessLogTask;
import com.velrono.android.module.asynctask.ITaskListener;
import com.velrono.android.module.asynctask.SyncUserTask;
import com.velrono.android.module.login.activity.WebLoginActivity;
import com.velrono.android.module.main.MainPageVersionController;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.util.UrlBusiness;
import com.velrono.browsercore.CompactWebView;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One instance serves one web view host. Its fields carry state from an intercepted URL to the
 * activity result or intent that arrives later, so an interception must come first.
 */
public class UserModule extends BaseModule {

    private static final String TAG = UserModule.class.getSimpleName();
    private IWebViewUI iWebViewUI;
    /**
     * Page URL at the moment a scheme URL was intercepted. It is reloaded after login and passed
     * as the return URL for WeChat login.
     */
    private String currentUrl;

    private Context context;

    private CompactWebView webView;
    private static final int VERSION_DEFAULT = 0;
    private static final int VERSION_BRICK = 1;
    /**
     * VERSION_VISTA is tested as a bit mask on the nu value: nu 2 or 3 has the bit, nu 1 does not.
     */
    private static final int VERSION_VISTA = 2;
    /**
     * Full scheme URL last intercepted. When the login screen comes back without RESULT_OK, its
     * query values are reused so the page callback still fires.
     */
    private String distanceUrl;

    /**
     * Replaced on every union-login request. Activity results are forwarded to it, and
     * doWeixinLogin continues only while it holds a WeixinUnionLogin.
     */
    private AbstractLoginController mLoginController;

    public UserModule(Context context, IWebViewUI iWebViewUI) {
        this.iWebViewUI = iWebViewUI;
        this.context = context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded for every result, whatever the request code, so the login SDK's authorisation
        // callback reaches the controller.
        if (mLoginController != null) {
            mLoginController.onAuthorizeCallBack(requestCode, resultCode, data, null);
        }

        // 37 is the request code that shouldOverrideUrlLoading passes to Utils.openVelronoScheme
        // when the user is not logged in.
        if (requestCode == 37) {//登录页面回跳
            //返回的login结果，需要调用login/back,且参数要保留
            if (resultCode == Activity.RESULT_OK) {
                // On success, the returned intent's URI supplies the cb, anchor and cd query
                // values.
                Uri uri = data.getData();
                VelronoUrl url = new VelronoUrl(uri);
                processLoginBack(url, currentUrl);
            } else {
                // Unless the user became logged in meanwhile, processLoginBack takes its cancel
                // branch here and calls cb with status 0.
                if (!TextUtils.isEmpty(distanceUrl)) {
                    Uri uri = Uri.parse(distanceUrl);
                    VelronoUrl url = new VelronoUrl(uri);
                    processLoginBack(url, currentUrl);
                }
            }
        }
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        // A wechat_code extra means the app is returning from WeChat authorisation. The webView
        // stored by an earlier interception is required; otherwise false lets others handle the
        // intent.
        String code = intent.getStringExtra("wechat_code");
        if (!TextUtils.isEmpty(code) && webView != null) {
            String cb = intent.getStringExtra("cb");
            String cd = intent.getStringExtra("cd");
            doWeixinLogin(webView, cb, cd, code);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(CompactWebView view, VelronoUrl url) {
        // Only the app's own scheme is handled. Any other URL returns false so normal loading or
        // other modules take it.
        if (IfanliUtils.isVelronoScheme(url)) {
            // Stored for every scheme URL before dispatch, including paths this module does not
            // handle.
            currentUrl = view.getUrl();
            distanceUrl = url.getUrl();
            webView = view;
            String urlPath = url.getPath();
            if ("/exec/login".equals(urlPath)) {//登录操作
                // Already logged in: answer at once with the current credentials. Otherwise the
                // login screen opens for result 37 and onActivityResult finishes the flow.
                if (Utils.isUserOAuthValid()) {
                    processLoginBack(url, currentUrl);
                } else {
                    Utils.openVelronoScheme(context, url.getUrl(),
                            37, null);
                }
                VelronoLog.d("webview", this.getClass().getName() + "***0***" + url.getUrl());
                return true;
            } else if ("/app/action/unionauth".equals(urlPath)) { //联合登录
                unionLogin(view, url.getUrl());
                VelronoLog.d("webview", this.getClass().getName() + "***1***" + url.getUrl());
                return true;
            } else if ("/app/action/transession".equals(urlPath)
                    || "/exec/getProfile".equals(urlPath)) {//登录信息传递
                doLoginFromH5(url.getUrl());
                VelronoLog.d("webview", this.getClass().getName() + "***2***" + urlPath);
                return true;
            } else if ("/exec/logout".equals(urlPath)) {//退出登录
                doLogoutFromH5(url.getUrl());
                VelronoLog.d("webview", this.getClass().getName() + "***3***" + urlPath);
                return true;
            }
        }
        return false;
    }

    /**
     * Four outcomes. Logged in with cb: cb(1, id, verifyCode, anchor, cd). Logged in without cb:
     * reload the page at anchor. Not logged in with cb: cb(0, 0, '', anchor, cd). Not logged in
     * without cb: nothing happens.
     */
    private void processLoginBack(VelronoUrl url, String currentUrl) {
        if (url == null) {
            return;
        }
        String cb = url.getQueryParameter("cb");
        String anchor = url.getQueryParameter("anchor");
        String cd = url.getQueryParameter("cd");
        // cb is placed into JavaScript source as a function name, so an invalid name stops
        // everything here. An empty cb passes on.
        if (!TextUtils.isEmpty(cb) && !isValidJsCallback(cb)) {
            return;
        }
        if (Utils.isUserOAuthValid()) {//登录成功
            if (!TextUtils.isEmpty(cb)) {
                // Example: cb "app.onLogin" and id 42 give "javascript:(function()
                // {app.onLogin(1,42,…)})()". The string arguments are quoted by
                // generateJsParamStr.
                String loginJs = "javascript:(function() {"
                        + cb + "(1," + VelronoApplication.userAuthdata.id + ","
                        + Utils.generateJsParamStr(VelronoApplication.userAuthdata.verifyCode)
                        + "," + Utils.generateJsParamStr(anchor) + "," + Utils.generateJsParamStr(cd)
                        + ")})()";
                iWebViewUI.loadJs(loginJs);
            } else {
                goUrlRefresh(anchor, currentUrl);
            }
        } else if (!TextUtils.isEmpty(cb)) {//取消登录
            String loginJs = "javascript:(function() {"
                    + cb + "(0,0," + Utils.generateJsParamStr("")
                    + "," + Utils.generateJsParamStr(anchor) + "," + Utils.generateJsParamStr(cd)
                    + ")})()";
            iWebViewUI.loadJs(loginJs);
        }
    }

    private static boolean isValidJsCallback(String cb) {
        // Accepts dotted identifier paths such as "a.b_c.$d". Rejects "a.b()", "a;b" and names
        // starting with a digit. Null returns false.
        return cb != null && cb.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    /**
     * 更新锚点
     */
    private void goUrlRefresh(String anchor, String currentUrl) {
        // Without a recorded page there is nothing to reload.
        if (TextUtils.isEmpty(currentUrl)) {
            return;
        }

        try {
            URL url = new URL(currentUrl);
            String urlAnchor = url.getRef();//当前页面锚点
            if (!TextUtils.isEmpty(anchor)) {
                if (!TextUtils.isEmpty(urlAnchor)) {
                    // String.replace swaps every occurrence of the old fragment text in the URL. A
                    // page ending "#top" with anchor "list" becomes "#list".
                    currentUrl = currentUrl.replace(urlAnchor, anchor);
                } else {
                    currentUrl = currentUrl + "#" + anchor;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The page is not loaded directly but through the URL built by UrlBusiness.buildGourl.
        String url = UrlBusiness.buildGourl(currentUrl);
        iWebViewUI.loadUrl(url);
    }

    /**
     * 联合登录
     */
    private void unionLogin(CompactWebView webView, String url) {
        Parameters params = UrlUtils.getParamsFromUrl(url);
        String target = params.getParameter("target");
        String cb = params.getParameter("cb");
        String cd = params.getParameter("cd");
        if (!TextUtils.isEmpty(cb) && !isValidJsCallback(cb)) {
            return;
        }
        // An absent cd becomes "" so it can be URL-encoded and passed on as an empty value.
        if (TextUtils.isEmpty(cd)) {
            cd = "";
        }

        if ("wechat".equals(target)) {
            if (Utils.isAppInstalled(context, "com.tencent.mm")) {
                // The encoded cb follows "@" in the login callback. cd goes into a static field of
                // WXEntryActivity, so only one pending WeChat login's value is kept at a time.
                String callback = "fanliappwechatloginnopagetrack@" + URLEncoder.encode(cb);
                WXEntryActivity.cd = URLEncoder.encode(cd);
                LoginParams loginParams = new LoginParams();
                loginParams.setCallback(callback);
                loginParams.setUrl(currentUrl);
                // Kept in the field so doWeixinLogin, reached later through onNewIntent, can
                // continue with the same controller.
                mLoginController = new WeixinUnionLogin(context, loginParams);
                mLoginController.login();
            } else {
                // Without the app installed, only a toast appears and the page callback is never
                // called.
                VelronoToast.makeText(context,
                        R.string.weixin_not_install, 1).show();
            }

        } else if ("qq".equals(target)) {
            LoginParams loginParams = new LoginParams();
            mLoginController = new QQUnionLogin(context, loginParams);
            // QQ starts with a token request; QQTokenByH5Listener chains to the nickname request.
            mLoginController.login(null, new QQTokenByH5Listener(context.getApplicationContext(), webView, cb, cd));
        }
    }

    /**
     * 处理H5登录
     */
    private void doLoginFromH5(String url) {
        Parameters params = UrlUtils.getParamsFromUrl(url);
        String uid = params.getParameter("uid");
        String vc = params.getParameter("vc");
        String cb = params.getParameter("cb");
        String nu = params.getParameter("nu");

        // nu holds bit flags. It stays 0 when absent, and parseInt's fallback of 0 applies when it
        // is not a number.
        int iNu = 0;
        if (nu != null) {
            iNu = Utils.parseInt(nu, 0);
        }

        // 先记录日志，再判断，有成功和失败的日志
        logIfanliParam(cb, iNu);

        // Success requires both values to be present and both to decode to non-empty text.
        boolean loginSuccess = !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(vc);
        if (loginSuccess) {
            String decodedUid = DES.decodeValue("YOUR_DES_KEY", uid);
            String decodedVc = DES.decodeValue("YOUR_DES_KEY", vc);
            loginSuccess = !TextUtils.isEmpty(decodedUid) && !TextUtils.isEmpty(decodedVc);
        }

        if (!loginSuccess) {
            // The failure path logs the user out first, which may also notify cb with status 2.
            doLogoutFromH5(url);

            // Bit 2 is checked first, so nu 3 gives brick, nu 1 gives vista, and 0 gives brick.
            // All failures report result 103.
            if ((iNu & 2) == 2) {
                uploadMainPageVersionRecord("brick", 103);
            } else if ((iNu & 1) == 1) {
                uploadMainPageVersionRecord("vista", 103);
            } else {
                uploadMainPageVersionRecord("brick", 103);
            }

            // A default version is set only if none has been chosen yet.
            if (MainPageVersionController.getInstance().getCurrentVersionName() == null) {
                MainPageVersionController.getInstance().setVersion("brick");
                MainPageVersionController.getInstance().logSwitchVersion(
                        "dev_main_transession_switch_invalid",
                        "brick");
            }
        } else {
            UserOAuthData userOAD = new UserOAuthData();
            try {
                // A uid that does not parse as a long is ignored, leaving id at the UserOAuthData
                // default.
                userOAD.id = Long.parseLong(DES.decodeValue("YOUR_DES_KEY", uid));
            } catch (Exception e) {
            }
            userOAD.verifyCode = DES.decodeValue("YOUR_DES_KEY", vc);
            // The global auth data is set before the API client and the sync task, so any later
            // read of VelronoApplication.userAuthdata sees the new user.
            VelronoApplication.userAuthdata = userOAD;
            VelronoApi.getInstance(context).setAuthData(userOAD);

            VelronoPerference.remove(context, "device_regist_target_page");
            // If the login screen is on top, its result intent is set so it can return a result.
            Activity activity = AppStatus.defaultStatusObj().getTopActivity();
            if (activity instanceof WebLoginActivity) {
                ((WebLoginActivity) activity).setResultIntent();
            }

            // onFinish reports the login to PageLoginController and then may bring the login
            // screen back.
            new SyncUserTask(context, userOAD, new ITaskListener() {

                @Override
                public void onSuccess(Object value) {

                }

                @Override
                public void onFinish() {
                    PageLoginController.onLoginSuccess(context, userOAD, "transession");

                    Activity topActivity = AppStatus.defaultStatusObj()
                            .getTopActivity();
                    // A login screen that is already finishing is left alone rather than reopened.
                    if (topActivity != null) {
                        if (topActivity.getClass().getName()
                                .equals(WebLoginActivity.class.getName())
                                && topActivity.isFinishing()) {
                            return;
                        }
                    }
                    // While a login procedure is in progress, the existing WebLoginActivity is
                    // brought to the top with login_success. CLEAR_TOP with SINGLE_TOP reuses that
                    // instance instead of stacking a new one.
                    if (FLGlobalVariables.isInLoginProcedure > 0) {
                        Intent intent = new Intent(
                                context, WebLoginActivity.class);
                        intent.putExtra(
                                "login_success", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void onException(int errorCode, String errorInfo) {

                }
            }).execute2();

            // These run right after the task is started, not after it finishes. loadCallback reads
            // the auth data set above.
            handleMainPageVersion(iNu);

            loadCallback(cb, 1);
        }

        //判断是否从主页启动的
        boolean startFromMain = false;
        // Runs on both the success and failure paths, but only when the context is a
        // BaseSherlockActivity. The flag is saved to DataCenter.
        if (BaseSherlockActivity.class.isAssignableFrom(context.getClass())) {
            String activityName = ((BaseSherlockActivity) context)
                    .getStartClass();

            if (activityName != null) {
                if (VelronoApplication.mIGetActivityClass.getMainTabActivity().getName().equals(activityName)) {
                    startFromMain = true;
                }
            }
            DataCenter.getInstance().save("start_from_main", startFromMain);
        }
    }

    /**
     * Called before the success check, so both outcomes are logged. cb may be null in the map.
     */
    private void logIfanliParam(String cb, int iNu) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("nu", String.valueOf(iNu));
        map.put("cb", cb);
        UserActLogCenter.onEvent(VelronoApplication.instance, "dev_main_transession", map);
    }

    /**
     * Result codes sent: 101 when a version was already set, 0 when vista is chosen, 102 when
     * vista is not ready and brick is used.
     */
    private void handleMainPageVersion(int nu) {
        if ((nu & VERSION_VISTA) == VERSION_VISTA) {
            if (MainPageVersionController.getInstance().getCurrentVersionName() != null) {
                //由于某种原因，版本已经设定
                VelronoLog.d(TAG, "handleMainPageVersion: version name already set to " + MainPageVersionController.getInstance().getCurrentVersionName());
                uploadMainPageVersionRecord(MainPageVersionController.getInstance().getCurrentVersionName(),
                        101);
            } else {
                if (MainPageVersionController.getInstance().isVistaReadyToShow()) {
                    MainPageVersionController.getInstance().setVersion("vista");
                    MainPageVersionController.getInstance().logSwitchVersion(
                            "dev_main_transession_switch",
                            "brick");
                    uploadMainPageVersionRecord("vista",
                            0);
                } else {
                    MainPageVersionController.getInstance().setVersion("brick");
                    MainPageVersionController.getInstance().logSwitchVersion(
                            "dev_main_transession_switch",
                            "brick");
                    uploadMainPageVersionRecord("brick",
                            102);
                }
            }
        } else {
            // Without the vista bit, only a missing version is filled with brick.
            if (MainPageVersionController.getInstance().getCurrentVersionName() == null) {
                MainPageVersionController.getInstance().setVersion("brick");
                MainPageVersionController.getInstance().logSwitchVersion(
                        "dev_main_transession_nu0",
                        "brick");
            }
        }
    }

    /**
     * The upload runs through BackgroundWorker instead of on the caller's thread.
     */
    private void uploadMainPageVersionRecord(final String versionName, final int result) {
        BackgroundWorker.runBackground(new Runnable() {
            @Override
            public void run() {
                UploadManager.getInstance(VelronoApplication.instance).uploadMainPageInfo(versionName, result);
            }
        });
    }

    /**
     * Status 1 with the current id and verify code. The global auth data must already be set.
     */
    private void loadCallback(String cb, int status) {
        if (!TextUtils.isEmpty(cb) && !isValidJsCallback(cb)) {
            return;
        }
        UserStateManager.getInstance().notifyUserStateChanged(cb, status,
                VelronoApplication.userAuthdata.getIdStr(),
                VelronoApplication.userAuthdata.verifyCode);
    }

    /**
     * H5退出登录
     */
    private void doLogoutFromH5(String url) {
        // Logout happens before the cb check, so an invalid cb still logs the user out but sends
        // no notification.
        PageLoginController.onLogout(context);
        Parameters params = UrlUtils.getParamsFromUrl(url);
        String uid = params.getParameter("uid");
        String vc = params.getParameter("vc");
        String cb = params.getParameter("cb");
        if (!TextUtils.isEmpty(cb) && !isValidJsCallback(cb)) {
            return;
        }
        // Status 2 passes uid and vc exactly as they appear in the URL, without decoding.
        UserStateManager.getInstance().notifyUserStateChanged(cb, 2, uid, vc);
    }

    /**
     * 微信登录
     */
    private void doWeixinLogin(final CompactWebView webView, final String cb, final String cd, String wechat_code) {
        // A code and a valid cb are both required; with either missing, nothing is sent to the
        // page.
        if (TextUtils.isEmpty(wechat_code) || TextUtils.isEmpty(cb) || !isValidJsCallback(cb)) {
            return;
        }
        if (wechat_code.equals("cancel")) {
            String loginJs = "javascript:(function() {" + cb + "(1,"
                    + cd + ",''" + ")})()";
            // For a cancel, the page gets status 1 with cd and an empty string, and no token
            // request is made.
            WebUtils.loadJs(webView, "javascript:" + cb + "(1," + Utils.generateJsParamStr(cd) + ",'');");
            return;
        }

        // The token request carries the app id and secret for index 4, the code and the grant
        // type. LinkedHashMap keeps the parameters in insertion order.
        VelronoUrl velronoUrl = new VelronoUrl("https://api.weixin.qq.com/sns/oauth2/access_token");
        Map<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appid", WeixinUtil.getWxAppId(4));
        paramMap.put("secret", WeixinUtil.getWxSecret(4));
        paramMap.put("code", wechat_code);
        paramMap.put("grant_type", "authorization_code");
        velronoUrl.addOrReplacequeries(paramMap);

        String shareUrl = velronoUrl.build();

        // The request goes ahead only if unionLogin created a WeChat controller. Otherwise the
        // code is dropped without a callback.
        if (mLoginController != null && mLoginController instanceof WeixinUnionLogin) {
            mLoginController.login(shareUrl,
                    new WechatTokenByH5Listener(context.getApplicationContext(), webView, cb, cd));
        }
    }

    /**
     * ---------------------------------------------get user name from public listener---------------------------------------------
     */

    public class WechatNickNameByH5Listener implements AbstractController.IAdapter<AccessToken> {
        /**
         * Last step of WeChat union login: receives the user-info result and reports it to the
         * page. Status 2 means error and status 0 means success.
         */
        private CompactWebView webview;
        private String cb;
        private String cd;
        private Context context;


        public WechatNickNameByH5Listener(Context context, CompactWebView webview, String cb, String cd) {
            this.cb = cb;
            this.cd = cd;
            this.webview = webview;
            this.context = context;
        }

        @Override
        public void requestStart() {

        }

        @Override
        public void requestEnd() {

        }

        @Override
        public void requestError(int errorId, String errorMessage) {
            String loginJs = "javascript:(function() {" + cb + "(2,"
                    + cd + "," + errorMessage + ")})()";

            WebUtils.loadJs(webView, "javascript:" + cb + "(2," + Utils.generateJsParamStr(cd) + ",'" + errorMessage + "');");
        }

        @Override
        public void requestSuccess(AccessToken accessToken) {
            // The token is turned into JSON text and passed to cb as a quoted string argument.
            String tokenJson = Utils.generateTokenJsParamStr(context, accessToken);

            WebUtils.loadJs(webView, "javascript:" + cb + "(0," + Utils.generateJsParamStr(cd) + ","
                    + Utils.generateJsParamStr(tokenJson) + ");");
        }
    }

    /**
     * Last step of QQ union login. It reports to the web view stored in the module field, with
     * status 2 on error and 0 with the token JSON on success.
     */
    private class QQNickNameByH5Listener implements AbstractController.IAdapter<AccessToken> {

        private Context context;
        private String cb, cd;
        private CompactWebView webview;

        public QQNickNameByH5Listener(Context context, CompactWebView webview, String cb, String cd) {
            this.context = context;
            this.cb = cb;
            this.cd = cd;
            this.webview = webview;
        }

        @Override
        public void requestStart() {

        }

        @Override
        public void requestEnd() {

        }

        @Override
        public void requestError(int errorId, String errorMessage) {
            WebUtils.loadJs(UserModule.this.webView, "javascript:" + cb + "(2," + Utils.generateJsParamStr(cd) + ",'" + errorMessage + "');");
        }

        @Override
        public void requestSuccess(AccessToken accessToken) {
            String tokenJson = Utils.generateTokenJsParamStr(context, accessToken);
            WebUtils.loadJs(UserModule.this.webView, "javascript:" + cb + "(0," + Utils.generateJsParamStr(cd) + ","
                    + Utils.generateJsParamStr(tokenJson) + ");");
        }
    }

    /**
     * First step of QQ union login. errorId 1 is reported as status 1 with an empty message; any
     * other error is reported as status 2 with the message.
     */
    private class QQTokenByH5Listener implements AbstractController.IAdapter<AccessToken> {
        private CompactWebView webview;
        private String cb;
        private String cd;
        private Context context;

        public QQTokenByH5Listener(Context context, CompactWebView webview, String cb, String cd) {
            this.cb = cb;
            this.cd = cd;
            this.webview = webview;
            this.context = context;
        }

        @Override
        public void requestStart() {

        }

        @Override
        public void requestEnd() {

        }

        @Override
        public void requestError(int errorId, String errorMessage) {

            if (errorId == 1) {
                String loginJs = "javascript:(function() {" + cb + "("
                        + 1 + "," + cd + "," + errorMessage + ")})()";

                WebUtils.loadJs(UserModule.this.webView, "javascript:" + cb + "(" + 1 + "," + Utils.generateJsParamStr(cd) + ",'');");
            } else {
                String loginJs = "javascript:(function() {" + cb + "("
                        + 2 + "," + cd + "," + errorMessage + ")})()";

                WebUtils.loadJs(UserModule.this.webView, "javascript:" + cb + "(" + 2 + "," + Utils.generateJsParamStr(cd) + ",'" + errorMessage + "');");
            }
        }

        @Override
        public void requestSuccess(AccessToken accessToken) {
            // Success chains to the nickname request with a null URL, so the controller decides
            // where to fetch it.
            if (mLoginController != null) {
                mLoginController.getNickName(accessToken, null,
                        new QQNickNameByH5Listener(context, webview, cb, cd));
            }
        }
    }

    /**
     * Second step of WeChat login: receives the access token and requests the user's info.
     */
    public class WechatTokenByH5Listener implements AbstractController.IAdapter<AccessToken> {
        private String cb, cd;
        private Context context;
        private CompactWebView webview;

        public WechatTokenByH5Listener(Context context, CompactWebView webview, String cb, String cd) {
            this.cd = cd;
            this.cb = cb;
            this.webview = webview;
            this.context = context;
        }

        @Override
        public void requestStart() {

        }

        @Override
        public void requestEnd() {

        }

        @Override
        public void requestError(int errorId, String errorMessage) {
            // Records an access log with the error id and message before the page is told status
            // 2.
            new AccessLogTask(context,
                    2001,
                    errorId, errorMessage).execute2();

            String loginJs = "javascript:(function() {" + cb + "("
                    + 2 + "," + cd + "," + errorMessage
                    + ")})()";

            WebUtils.loadJs(UserModule.this.webView, "javascript:" + cb + "("
                    + 2 + "," + Utils.generateJsParamStr(cd) + ",'" + errorMessage + "');");
        }

        @Override
        public void requestSuccess(AccessToken accessToken) {
            String token = accessToken.token;
            String openId = accessToken.openId;
            long expires_in = accessToken.expiringTime;
            try {
                // expiringTime is treated as seconds and turned into an absolute time in
                // milliseconds. For example, 7200 gives the current time plus 7,200,000.
                AccessToken aToken = new AccessToken(openId, token,
                        expires_in * 1000 + VelronoUtils.getCurrentTimeMillis(), "wechat");

                // The user-info request is built from the new token and openId;
                // WechatNickNameByH5Listener handles the reply.
                VelronoUrl velronoUrl = new VelronoUrl("https://api.weixin.qq.com/sns/userinfo");
                Map<String, String> paramMap = new LinkedHashMap<String, String>();
                paramMap.put("access_token", aToken.token);
                paramMap.put("openid", aToken.openId);
                velronoUrl.addOrReplacequeries(paramMap);

                String shareUrl = velronoUrl.build();
                if (mLoginController != null) {
                    mLoginController.getNickName(aToken, shareUrl,
                            new WechatNickNameByH5Listener(context, webview, cb, cd));
                }
            } catch (Exception e) {
            }
        }
    }


}
