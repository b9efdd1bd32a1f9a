/*
 * Routes every page and lifecycle callback of a hosted web view through an ordered list of feature
 * modules that share this dispatcher's URL and page beans. The constructor reads module switches,
 * builds the module list, indexes modules by service name and registers the UI as a user-state
 * observer, which onDestroy undoes. Decision callbacks stop at the first module that returns true,
 * so the order set in initModules is the priority. Notification callbacks reach every module. UI
 * work queued through mHandler runs in handleWebMessage, and message codes not handled there go to
 * every module.
 */
package com.velrono.android.module.webview.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.base.router.RouteError;
import com.velrono.android.base.router.RouteResponse;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.network.requestParam.CommonSendAccessLogParam;
import com.velrono.android.basicarc.user.UserStateManager;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.basicarc.util.ifanli.IfanliUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.asynctask.AccessLogTask;
import com.velrono.android.module.emotion.EmotionSwitch;
import com.velrono.android.module.router.IfanliResponseHelper;
import com.velrono.android.module.service.BindService;
import com.velrono.android.module.webview.controller.ModuleSwitcher;
import com.velrono.android.module.webview.interfaces.HtmlContentListener;
import com.velrono.android.module.webview.interfaces.IWebViewBusiness;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.UrlBean;
import com.velrono.android.module.webview.model.bean.WebViewBean;
import com.velrono.android.module.webview.module.AppReferModule;
import com.velrono.android.module.webview.module.AuthorizeModule;
import com.velrono.android.module.webview.module.BaseModule;
import com.velrono.android.module.webview.module.CalendarModule;
import com.velrono.android.module.webview.module.CatchOrderModule;
import com.velrono.android.module.webview.module.CrawlOpsModule;
import com.velrono.android.module.webview.module.GeneralUrlModule;
import com.velrono.android.module.webview.module.LogModule;
import com.velrono.android.module.webview.module.OpenNewBrowserModule;
import com.velrono.android.module.webview.module.OpsModule;
import com.velrono.android.module.webview.module.OuterBackModule;
import com.velrono.android.module.webview.module.QuestApiModule;
import com.velrono.android.module.webview.module.ServiceProvider;
import com.velrono.android.module.webview.module.ShareModule;
import com.velrono.android.module.webview.module.SlinkModule;
import com.velrono.android.module.webview.module.TimeoutModule;
import com.velrono.android.module.webview.module.TitleModule;
import com.velrono.android.module.webview.module.UIChangeModule;
import com.velrono.android.module.webview.module.UrlFilterModule;
import com.velrono.android.module.webview.module.WebMirrorModule;
import com.velrono.android.module.webview.module.YQGCatchModule;
import com.velrono.browsercore.CompactGeolocationPermissions;
import com.velrono.browsercore.CompactJsResult;
import com.velrono.browsercore.CompactSslErrorHandler;
import com.velrono.browsercore.CompactWebResourceRequest;
import com.velrono.browsercore.CompactWebResourceResponse;
import com.velrono.browsercore.CompactWebView;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Abstract base for web view dispatchers, and also a service registry: modules and other callers
 * can look each other up by name through provideService.
 */
public abstract class BaseDispatcher implements IWebViewBusiness, ServiceProvider {

    public static final String BUNDLE_KEY_TITLE = "bundle_shopInfo_title";
    public static final String BUNDLE_KEY_ID = "bundle_shopInfo_id";
    public static final String BUNDLE_KEY_SUB_TITLE = "bundle_shopInfo_sub_title";

    /**
     * Threshold in characters, not bytes, for the page HTML checked in HtmlContentImpl; 3 * 1000
     * gives 3000.
     */
    public static final int MIN_PAGE_SIZE = 3 * 1000;
    protected IWebViewUI mIWebViewUI;
    protected ModuleSwitcher mModuleSwitcher;
    /**
     * Shared with several modules at construction time, so setters called later on this instance
     * are seen by every module that keeps the reference.
     */
    protected UrlBean urlBean = new UrlBean();
    protected WebViewBean webViewBean = new WebViewBean(true);
    protected Context context;
    protected Bundle mArgs;
    protected List<BaseModule> mWebViewModuleList = new ArrayList<>();
    /**
     * Filled in the constructor from modules with a non-empty service name and later through
     * registerService; a repeated name replaces the earlier entry.
     */
    private final Map<String, Object> mServiceMap = new HashMap<>();
    /**
     * Field initializers run before the constructor body, so this handler already exists when
     * initModules passes it to WebMirrorModule and TitleModule.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BaseDispatcher.this.handleWebMessage(msg);
        }
    };

    /**
     * Runs initModules and the two need... hooks before any subclass constructor body, so
     * overrides of those methods must not depend on subclass fields. The context must be an
     * Activity, because initModules casts it for AuthorizeModule and OpsModule.
     */
    public BaseDispatcher(Context context, IWebViewUI webViewUI, Bundle args) {
        this.context = context;
        this.mIWebViewUI = webViewUI;
        this.mArgs = args;
        webViewBean.setServiceProvider(this);
        mModuleSwitcher = new ModuleSwitcher(context);
        //读取module开关
        mModuleSwitcher.configModuleSwitches();
        initModules();
        for (BaseModule baseModule : mWebViewModuleList) {
            String name = baseModule.getServiceName();
            if (TextUtils.isEmpty(name))
                continue;
            mServiceMap.put(name, baseModule);
        }
        // Paired with removeObserver in onDestroy; a dispatcher that is never destroyed keeps the
        // UI registered.
        UserStateManager.getInstance().addObserver(mIWebViewUI);
    }

    /**
     * Codes 0, 3, 4, 5 and 10 are handled here; any other code goes to dispatchToAllModule, so
     * modules must use codes outside that set for their own messages.
     */
    protected void handleWebMessage(Message msg) {
        if (webViewBean == null)
            return;
        Bundle data = msg.getData();
        switch (msg.what) {
            case 0:
                String shopInfo = data.getString(BUNDLE_KEY_TITLE);
                String subTitle = data.getString(BUNDLE_KEY_SUB_TITLE);
                // Three specific shop names are shown under one common display name; any other
                // name passes through unchanged.
                if (!TextUtils.isEmpty(shopInfo)) {
                    // 把商家名改为新版商家标识名
                    if ("神通卡".equals(shopInfo)) {
                        shopInfo = "松鼠果果";
                    }
                    if ("神奇卡".equals(shopInfo)) {
                        shopInfo = "松鼠果果";
                    }
                    if ("海豚环球".equals(shopInfo)) {
                        shopInfo = "松鼠果果";
                    }
                    mIWebViewUI.setTitle(shopInfo, subTitle);
                }
                break;
            case 3:
                mIWebViewUI.showProgressBar(context.getString(R.string.is_loading));
                break;
            case 4:
                mIWebViewUI.hideProgressBar();
                break;
            case 10:
                VelronoToast.makeText(context, "接口返回错误,请关闭页面重试", Toast.LENGTH_LONG).show();
                break;
            case 5:
                // 只有透明的时候才执行以下方法
                if (!webViewBean.isLanding()) {
                    if (webViewBean.isTransparent()) {
                        if (EmotionSwitch.isOpen()) {
                            mIWebViewUI.loadUrl("file:///android_asset/transparent_error_emotional.html");
                        } else {
                            mIWebViewUI.loadUrl("file:///android_asset/transparent_error.html");
                        }
                    }
                }

                break;
            default://custom
                dispatchToAllModule(msg);
        }

    }

    /**
     * Every module receives the message, even after one has acted on it.
     */
    private void dispatchToAllModule(Message msg) {
        for (BaseModule baseModule : mWebViewModuleList) {
            baseModule.handleCustomMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        for (BaseModule baseModule : mWebViewModuleList) {
            baseModule.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (BaseModule baseModule : mWebViewModuleList) {
            baseModule.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onResume() {
        for (BaseModule baseModule : mWebViewModuleList) {
            baseModule.onResume();
        }
    }

    @Override
    public void onPause() {
        for (BaseModule baseModule : mWebViewModuleList) {
            baseModule.onPause();
        }
    }

    @Override
    public void onRestart() {
        for (BaseModule baseModule : mWebViewModuleList) {
            baseModule.onRestart();
        }
    }

    @Override
    public void onDestroy() {
        for (BaseModule baseModule : mWebViewModuleList) {
            baseModule.onDestroy();
        }
        // Drops pending title, progress and error messages so none runs after destroy;
        // onReceivedError checks for the resulting null before posting.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        UserStateManager.getInstance().removeObserver(mIWebViewUI);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * The parameter shadows the field of the same name: values are copied from it into
     * this.webViewBean, but modules receive the parameter object itself in onInitData.
     */
    @Override
    public void initData(Intent intent, WebViewBean webViewBean ) {
        String url = intent.getStringExtra("url");
        String lc = intent.getStringExtra("lc");
        long numId = intent.getLongExtra("num_id", 0);
        String id = intent.getStringExtra("shop_id");
        int defaultUid = intent.getIntExtra("default_id", 0);
        String shopTitle = intent.getStringExtra("shop_title");
        String velrono = intent.getStringExtra("velrono");
        int noLoading = intent.getIntExtra("noloading", 0);
        boolean ths = intent.getIntExtra("ths", 0) == 1;
        boolean keepOriginal = intent.getBooleanExtra("original", false);
        String alt = intent.getStringExtra("alt");
        String zdBus = intent.getStringExtra("bus");
        int style = intent.getIntExtra("style", 0);
        String key = intent.getStringExtra("key");
        int guide = intent.getIntExtra("guide", 0);

        String ifanliUrl = intent.getStringExtra("ifanli");
        String fgs = intent.getStringExtra("fgs");

        // Only the type, the WebView and the target url the page built come from the passed bean;
        // every other field is read from the intent into this dispatcher's own beans.
        this.webViewBean.setType(webViewBean.getType());
        this.webViewBean.setWebView(webViewBean.getWebView());
        this.urlBean.setTargetUrl(webViewBean.getTargetUrl());
        this.webViewBean.setVelrono(velrono);
        // With no num_id extra, numId is 0, so the pid becomes "0".
        this.webViewBean.setPid("" + numId);
        this.webViewBean.setFullTitle(shopTitle);
        this.webViewBean.setNoloading(noLoading);
        this.webViewBean.setAlt(alt);
        this.webViewBean.setZdBus(zdBus);
        this.webViewBean.setThsFlag(ths);
        this.webViewBean.setShopid(getShopId());
        this.webViewBean.setStyle(style);
        this.webViewBean.setKey(key);
        this.webViewBean.setGuide(guide);
        this.webViewBean.setIfanli(ifanliUrl);
        this.webViewBean.setFgs(fgs);
        this.urlBean.setUrl(url);
        this.urlBean.setNologin(intent.getStringExtra("nologin"));
        // An lc extra wins; otherwise lc is parsed from the start URL.
        if (TextUtils.isEmpty(lc)) {
            lc = UrlUtils.getLcFromUrl(url);
        }
        this.urlBean.setLcOutside(lc);
        if (!TextUtils.isEmpty(id))
            this.urlBean.setId(id);
        this.urlBean.setPid(numId);
        this.urlBean.setKeepOriginal(keepOriginal);

        // A valid logged-in user id wins over default_id. A default_id of 0 or less leaves the uid
        // unset, for example when logged out with no extra.
        if (Utils.isUserOAuthValid()) {
            this.urlBean.setUid("" + VelronoApplication.userAuthdata.id);
        } else if (defaultUid > 0)
            this.urlBean.setUid(String.valueOf(defaultUid));
        for (BaseModule baseModule : mWebViewModuleList) {
            baseModule.onInitData(intent, webViewBean);
        }
    }

    /**
     * Asks the modules in order; the first that reports it set the agent ends the search.
     */
    @Override
    public boolean setUserAgent(CompactWebView webView) {
        for (BaseModule baseModule : mWebViewModuleList) {
            if (baseModule.setUserAgent(webView))
                return true;
        }
        return false;
    }

    @Override
    public CompactWebResourceResponse shouldInterceptRequest(CompactWebView webView, String urlString) {
        for (BaseModule baseModule : mWebViewModuleList) {
            CompactWebResourceResponse webResourceResponse = baseModule.shouldInterceptRequest(webView, urlString);
            if (webResourceResponse != null)
                return webResourceResponse;
        }
        return null;
    }

    @Override
    public CompactWebResourceResponse shouldInterceptRequest(CompactWebView webView, CompactWebResourceRequest request) {
        for (BaseModule baseModule : mWebViewModuleList) {
            CompactWebResourceResponse webResourceResponse = baseModule.shouldInterceptRequest(webView, request);
            if (webResourceResponse != null)
                return webResourceResponse;
        }
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(CompactWebView webView, String urlString) {
        // The shop id is recomputed before each dispatch because urlBean's id or URL may have
        // changed since the last callback.
        webViewBean.setShopid(getShopId());

        VelronoUrl url = new VelronoUrl(urlString);
        if (!TextUtils.isEmpty(webView.getUrl())) {
            String lc = UrlUtils.getLcFromUrl(webView.getUrl());
            urlBean.setLcInUrl(lc);
        }
        // Matching URLs send an access-log task and a usage event before the modules are asked,
        // whether or not any module then consumes the URL.
        boolean matched = isUrlMatched(urlString);

        if (matched) {

            CommonSendAccessLogParam param = new CommonSendAccessLogParam(this.context);
            param.putParam("url", urlString);
            new AccessLogTask(this.context, 4210, 0, "",
                    param).execute2();

            Map<String, String> mp = new HashMap<String, String>();
            mp.put("url", urlString);
            UserActLogCenter.onEvent(VelronoApplication.instance, "dev_c_dispatch_m", mp);
        }


        for (int i = 0; i < mWebViewModuleList.size(); i++) {
            BaseModule baseModule = mWebViewModuleList.get(i);
            // The first module that consumes the URL stops the loop. When the URL also matched the
            // keywords, its class name is logged as an event.
            boolean consume = baseModule.shouldOverrideUrlLoading(webView, url);
            if (consume && matched) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("module", baseModule.getClass().getSimpleName());
                UserActLogCenter.onEvent(VelronoApplication.instance, "dev_c_module", map);
            }
            if (consume) {
                // Every module, including the one that consumed the URL, is told that the load was
                // taken over.
                for (BaseModule baseModule1 : mWebViewModuleList) {
                    baseModule1.onLoadInterrupt(webView, url);
                }

                VelronoLog.d("webview", "baseDispatcher shouldOverride consume:" + urlString + " module:" + baseModule.getClass().getName());
                return true;
            }
        }
        //仅处理ifanli scheme的url
        if (IfanliUtils.isVelronoScheme(urlString)) {
            VelronoLog.d("webview", "baseDispatcher shouldOverride consume ifanli:" + urlString);
            handleIfanliWithRouter(webView, urlString);
            return true;
        }
        return false;
    }

    /**
     * A URL matches only when it contains every configured keyword. With keywords ["a","b"], a URL
     * containing "a" but not "b" fails. An empty list matches every non-null URL, and a null list
     * matches none.
     */
    private boolean isUrlMatched(String url) {
        if (url == null)
            return false;
        List<String> matchKWs = VelronoApplication.configResource.getGeneral().getMatchKWs();
        if (matchKWs == null)
            return false;
        //检查所有的关键字
        for (String match : matchKWs) {
            if (!url.contains(match))
                return false;
        }
        return true;
    }

    @Override
    public void onLoadResource(CompactWebView webView, String urlString) {
        // Stops at the first module that handles the resource; the rest are not called.
        VelronoUrl url = new VelronoUrl(urlString);
        for (BaseModule baseModule : mWebViewModuleList) {
            if (baseModule.onLoadResource(webView, url))
                return;
        }
    }

    @Override
    public void onPageStarted(CompactWebView webView, String urlString) {
        if (webView == null)
            return;
        VelronoUrl url = new VelronoUrl(urlString);
        if (!TextUtils.isEmpty(webView.getUrl())) {
            String lc = UrlUtils.getLcFromUrl(webView.getUrl());
            urlBean.setLcInUrl(lc);
        }
        webViewBean.setShopid(getShopId());
        // When a module handles the start, uiOnPageStart is skipped, so that module must update
        // the UI itself.
        for (BaseModule baseModule : mWebViewModuleList) {
            if (baseModule.onPageStarted(webView, url, null))
                return;
        }
        mIWebViewUI.uiOnPageStart();

    }

    @Override
    public void onPageFinished(CompactWebView webView, String urlString) {

        webViewBean.setShopid(getShopId());
        // Landing is set before the modules run, so both the modules and later error messages see
        // the page as landed.
        webViewBean.setLanding(true);
        VelronoUrl url = new VelronoUrl(urlString);
        for (BaseModule baseModule : mWebViewModuleList) {
            if (baseModule.onPageFinished(webView, url))
                return;
        }
        // Both the UI finish call and the close button for the local error page are skipped when a
        // module consumed the event.
        mIWebViewUI.uiOnPageFinish();
        if (WebUtils.isErrorPage(urlString)) {
            mIWebViewUI.showCloseTransparentWv();
        }

    }

    @Override
    public void onReceivedError(CompactWebView view, int errorCode, String description, String failingUrl) {
        if (webViewBean == null) {
            return;
        }
        if (TextUtils.isEmpty(failingUrl)) {
            return;
        }
        // Only failures on http or https URLs go further; a failing URL with another scheme, or
        // with none, is dropped. A string URI.create cannot parse throws, which is printed, and
        // handling then continues.
        try {
            URI uri = URI.create(failingUrl);
            if (uri == null) {
                return;
            }
            if (uri.getScheme() == null) {
                return;
            }
            if (!uri.getScheme().equalsIgnoreCase("http") &&
                    !uri.getScheme().equalsIgnoreCase("https")) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webViewBean.setShopid(getShopId());
        for (BaseModule baseModule : mWebViewModuleList) {
            if (baseModule.onReceivedError(view, errorCode, description, failingUrl))
                return;
        }
        // Online, or already on the error page: the view is cleared, except for OuterDispatcher,
        // and code 5 may show the transparent error page. Offline: the local error page from
        // WebUtils is loaded instead.
        view.stopLoading();
        if (Utils.isNetworkConnected(context) || WebUtils.isErrorPage(view.getUrl())) {
            if (!(this instanceof OuterDispatcher))
                view.clearView();
            if (mHandler != null) {
                mHandler.sendEmptyMessage(5);
            }
        } else {
            view.loadUrl(WebUtils.getErrorPage());
        }
    }

    @Override
    public void onReceivedSslError(CompactWebView view,CompactSslErrorHandler handler, SslError error) {
        // A module can take over the SSL decision by returning true. Otherwise the request is
        // cancelled.
        for (BaseModule baseModule : mWebViewModuleList) {
            if (baseModule.onReceivedSslError(view, handler, error))
                return;
        }
        // 拒绝无效证书
        handler.cancel();
    }

    @Override
    public String getShopId() {
        if (this.urlBean != null) {
            if (!TextUtils.isEmpty(this.urlBean.getId()))
                return this.urlBean.getId();
            if (WebUtils.isTaobaoUrl(this.urlBean.getUrl()))
                return String.valueOf(712);
        }
        return "";
    }

    /**
     * Null modules are ignored. Registration order is dispatch order.
     */
    protected void registerWebViewModule(BaseModule module) {
        if (module == null)
            return;
        mWebViewModuleList.add(module);
    }

    /**
     * UrlFilterModule is registered first, so it sees every first-true-wins callback before the
     * rest. The two hooks decide whether CatchOrderModule (off by default) and AppReferModule (on
     * by default) join the list.
     */
    protected void initModules() {
        //注册URL 过滤型module
        registerWebViewModule(new UrlFilterModule(mIWebViewUI, urlBean));
        registerWebViewModule(new GeneralUrlModule(context, urlBean, mIWebViewUI));
        registerWebViewModule(new YQGCatchModule(context));
        registerWebViewModule(new WebMirrorModule(context, urlBean, mHandler, mIWebViewUI));
        registerWebViewModule(new CrawlOpsModule(urlBean));
        if (needCatchOrderFunction()) {
            registerWebViewModule(new CatchOrderModule(urlBean));
        }
        registerWebViewModule(new OpenNewBrowserModule(context, mIWebViewUI, urlBean, webViewBean));
        registerWebViewModule(new TitleModule(context, webViewBean, mHandler, mIWebViewUI));
        registerWebViewModule(new ShareModule(context));
        if (needRegisterAppReferModule())
            registerWebViewModule(new AppReferModule(context));
        registerWebViewModule(new LogModule(context, urlBean, webViewBean));
        registerWebViewModule(new TimeoutModule(context, urlBean));
        registerWebViewModule(new UIChangeModule(context, mIWebViewUI, webViewBean, urlBean));
        registerWebViewModule(new CalendarModule(context));
        registerWebViewModule(new SlinkModule(context));
        registerWebViewModule(new OuterBackModule(mIWebViewUI));
        registerWebViewModule(new AuthorizeModule((Activity) context));
        registerWebViewModule(new QuestApiModule(context));
        registerWebViewModule(new OpsModule((Activity) context));
    }

    private boolean openIVelrono(CompactWebView compactWebView, String s) {
        mIWebViewUI.openVelronoScheme(s, -1, null);
        return true;
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        webViewBean.setShopid(getShopId());
        for (BaseModule baseModule : mWebViewModuleList) {
            if (baseModule.onNewIntent(intent))
                return true;
        }
        return false;
    }

    @Override
    public boolean loadUrl() {
        webViewBean.setShopid(getShopId());
        for (BaseModule baseModule : mWebViewModuleList) {
            if (baseModule.onLoadUrl(urlBean.getTargetUrl()))
                return true;
        }
        return false;
    }

    @Override
    public void doBeforeFinish() {
        for (BaseModule baseModule : mWebViewModuleList) {
            baseModule.doBeforeFinish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseModule baseModule : mWebViewModuleList) {
            baseModule.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onTitleClick() {
        for (BaseModule baseModule : mWebViewModuleList) {
            baseModule.onTitleClick();
        }
    }

    @Override
    public void addJavascriptInterface(CompactWebView view) {
        for (BaseModule baseModule : mWebViewModuleList) {
            baseModule.addJavascriptInterface(view);
        }
    }

    @Override
    public void onProgressChanged(CompactWebView view, int newProgress) {
        for (BaseModule baseModule : mWebViewModuleList) {
            baseModule.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(CompactWebView view, String title) {
        for (BaseModule baseModule : mWebViewModuleList) {
            baseModule.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        for (BaseModule baseModule : mWebViewModuleList) {
            baseModule.onHiddenChanged(hidden);
        }
    }

    @Override
    public void reloadWJssdk() {
        for (BaseModule baseModule : mWebViewModuleList) {
            baseModule.reloadWJssdk();
        }
    }

    @Override
    public boolean reloadWSubscribe() {
        for (BaseModule baseModule : mWebViewModuleList) {
            if (baseModule.reloadWSubscribe())
                return true;
        }
        return false;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if(mIWebViewUI != null){
            mIWebViewUI.showCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if(mIWebViewUI != null)
            mIWebViewUI.onHideCustomView();
    }


    /**
     * Uses the UI's fragment when there is one, otherwise null, as the router host. Any JS in the
     * route response is run in the same view.
     */
    private void handleIfanliWithRouter(final CompactWebView view, String urlString) {
        Fragment fragment = null;
        if (mIWebViewUI != null)
            fragment = mIWebViewUI.getFragment();
        IfanliUtils.openVelronoScheme(context, urlString, fragment, new RouteCallback() {
            @Override
            public void onResponse(RouteResponse response) {
                String js = IfanliResponseHelper.getJS(response);
                if (js != null) {
                    String jsUrl;
                    // Adds the scheme prefix only when missing: "foo()" becomes
                    // "javascript:foo()", and "javascript:foo()" is used as is.
                    if (!js.startsWith("javascript:"))
                        jsUrl = "javascript:" + js;
                    else
                        jsUrl = js;
                    WebUtils.loadJs(view, jsUrl);
                }
            }

            @Override
            public void onFailure(RouteError error) {
            }
        });
    }

    @Override
    public <T> T provideService(String name) {
        try {
            return (T) mServiceMap.get(name);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void registerService(String name, Object service) {
        if (name == null)
            return;
        if (service == null)
            return;
        mServiceMap.put(name, service);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String extra, CompactGeolocationPermissions.Callback callback) {

    }

    @Override
    public boolean onJsAlert(CompactWebView view, String url, String message, CompactJsResult result) {
        return false;
    }

    @Override
    public boolean onReceivedHttpAuthRequest(CompactWebView webView, HttpAuthHandler handler, String host, String realm) {
        return false;
    }

    /**
     * Hook read during construction; subclasses return true to add CatchOrderModule.
     */
    protected boolean needCatchOrderFunction() {
        return false;
    }

    /**
     * Hook read during construction; subclasses return false to leave out AppReferModule.
     */
    protected boolean needRegisterAppReferModule() {
        return true;
    }

    @Override
    public void reload() {

    }

    /**
     * Receives the page HTML once it is available. It reports configured problem patterns and
     * clears navigation history for the first large page.
     */
    protected class HtmlContentImpl implements HtmlContentListener {


        @Override
        public void onInitialized(String html) {
            if (webViewBean == null || html == null) {
                return;
            }

            // With monitoring switched on, each keyword's regex is tried against the HTML. On the
            // first match the keyword is broadcast and the scan stops, so one page sends at most
            // one broadcast. Entries with a null regex are skipped.
            if (VelronoApplication.configResource.getSwitchs().getWb_exception() == 1) {
                Map<String, String> exceptionMap = VelronoApplication.configResource.getWv_exception_monitor().exceptionMap;
                for (Map.Entry<String, String> e : exceptionMap.entrySet()) {
                    String keyword = e.getKey();
                    String regex = e.getValue();
                    if (regex == null) {
                        continue;
                    }
                    Pattern pattern = Pattern.compile(regex);
                    if (pattern.matcher(html).find()) {
                        Intent intent = new Intent(BindService.WEBVIEW_EXCEPTION_RECEIVER)
                                .putExtra("content", keyword);
                        context.sendBroadcast(intent);
                        break;
                    }
                }
            }

            // The flag lives on webViewBean, so history is cleared at most once per dispatcher, on
            // the first page longer than 3000 characters. A 2500-character page leaves the flag
            // unset, and a later large page can still trigger the clear.
            if (webViewBean.isLoadFunFlag()) {
                return;
            }
            if (html.length() > MIN_PAGE_SIZE) {
                webViewBean.setLoadFunFlag(true);
                if (context != null) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                webViewBean.getWebView().clearHistory();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }
}
