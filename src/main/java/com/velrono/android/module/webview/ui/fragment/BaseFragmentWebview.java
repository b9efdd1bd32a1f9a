/*
 * Hosts a web page inside a fragment. Launch extras are read into a URL bean and a page bean, and
 * the target URL is built from them. The first time the fragment becomes visible, a browser view
 * is created with its own page and chrome clients and handed to a WebViewManager, which does most
 * of the loading and lifecycle work. Lifecycle calls are forwarded to that manager, and its page
 * events are passed on, under a lock, to the listeners registered on this IWebView. Script bridges
 * and actions requested before the view exists are queued and replayed at the end of initData.
 * File chooser results, fullscreen video and close requests are also handled here.
 */
package com.velrono.android.module.webview.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.system.AppStatus;
import com.velrono.android.base.webview.IWebView;
import com.velrono.android.base.webview.WebResourceError;
import com.velrono.android.base.webview.WebResourceRequest;
import com.velrono.android.base.webview.WebResourceResponse;
import com.velrono.android.basicarc.controller.PopupWindowController;
import com.velrono.android.basicarc.manager.EventBusManager;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.GoshopInfoYqg;
import com.velrono.android.basicarc.model.bean.PageProperty;
import com.velrono.android.basicarc.model.bean.event.BaseEvent;
import com.velrono.android.basicarc.model.bean.event.RequestUrlEvent;
import com.velrono.android.basicarc.model.bean.event.WebViewEvent;
import com.velrono.android.basicarc.model.bean.event.WvInfoEvent;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.DataUtils;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.RouterParams;
import com.velrono.android.basicarc.util.RouterUtils;
import com.velrono.android.basicarc.util.TBBaseVelronoHelper;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.misc.PageNameProvider;
import com.velrono.android.module.webmirror.WebMirrorUtils;
import com.velrono.android.module.webview.controller.SLPController;
import com.velrono.android.module.webview.controller.WebViewManager;
import com.velrono.android.module.webview.convert.BrowserManager;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.UrlBean;
import com.velrono.android.module.webview.model.bean.WebViewBean;
import com.velrono.android.module.webview.util.VelronoWebClient;
import com.velrono.android.module.webview.util.UrlBusiness;
import com.velrono.android.module.webview.util.WebVariables;
import com.velrono.browsercore.CompactGeolocationPermissions;
import com.velrono.browsercore.CompactJsResult;
import com.velrono.browsercore.CompactWebBackForwardList;
import com.velrono.browsercore.CompactWebChromeClient;
import com.velrono.browsercore.CompactWebResourceRequest;
import com.velrono.browsercore.CompactWebResourceResponse;
import com.velrono.browsercore.CompactWebSettings;
import com.velrono.browsercore.CompactWebView;
import com.velrono.browsercore.CompactWebViewClient;
import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the title bar, the browser type and page finishing, and may override the video
 * container, the placeholder view and the bare view factory. The host activity is cast to
 * BaseSherlockActivity when showing or hiding progress, so it must be one.
 */
public abstract class BaseFragmentWebview extends BaseFragment implements IWebView, IWebViewUI {
    /** the default log tag for webview related modules */
    public static final String TAG_LOG = "webview";

    /**
     * pass this key to open webview, an WebViewFragement will be opened and closed immediately.
     * After then it will finish your activity. If you pass this argument, all other arguments you specified will be ignored.
     */
    public static final String TAG_EXIT = "EXIT";

    /**
     * pass this key to close webview, corresponding value is the url of the target to close.
     */
    public static final String TAG_EXIT_URL = "EXIT_URL";

    /**
     * Read from the "style" extra in initDataP0. A value of 5 gives the new view a transparent
     * background and always suppresses the placeholder.
     */
    public int style;

    public static final String M_USER_AGENT = "Mozilla/5.0 (Linux; Android 4.0.4; Galaxy Nexus Build/IMM76B) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19";
    public static final String USER_AGENT = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5)";

    /**
     * Read from the "sw" extra. shouldShowPlaceHolder shows the placeholder only when
     * Utils.getBinaryValue(sw, 0) returns 1.
     */
    protected int sw = 0;
    /**
     * Set to the hosting activity in onCreate. The instanceof checks against BaseSherlockActivity
     * and PageNameProvider all run on this value.
     */
    public Context mContext;
    /**
     * Assigned by subclasses. It is made visible in initData when shouldShowPlaceHolder agrees,
     * and hidden by mOnWebViewEventListener when a page finishes.
     */
    protected View mPlaceholderView;
    /**
     * Stays null until initData runs. While it is null, addJavascriptInterface queues its bridges
     * and evaluateJavascript does nothing.
     */
    protected CompactWebView mCommonWebView;
    /**
     * Holds the current browser view, its two clients and the page parameters parsed in
     * initDataP0. The same object is handed to WebViewManager.initData, so both sides share it.
     */
    public WebViewBean webViewBean = new WebViewBean();
    public UrlBean urlBean = new UrlBean();
    /**
     * Read from the "nonav" extra. A nonzero value hides the title bar and changes the default of
     * "noback" from 0 to 1.
     */
    protected int noNav = 0; // nonav
    protected int noBack = 0; // noback

    /**
     * Created in onCreate and used by every lifecycle method. It is also the source of the page
     * events that the proxy listener passes on.
     */
    protected WebViewManager mWebViewManager;


    /**
     * Turning tagging on makes tagCreateProperty and tagDestoryProperty report page properties.
     */
    public BaseFragmentWebview() {
        super();
        setNeedTag(true);
    }

    /**
     * Becomes true on the first runAfterFragmentVisible, just before initData runs. It guards that
     * first initialization and tells enequeActionIfDataNotInited whether to run an action or queue
     * it.
     */
    private boolean isInited = false;

    protected ProgressBar mProgress;
    protected final int MIN_PAGE_SIZE = 3000;
    protected final short TYPE_POST = 1;
    protected final short TYPE_GET = 2;

    /**
     * Title and subtitle kept by setActionBarTitle. They are applied again on every
     * runAfterFragmentVisible, so the title comes back when the fragment is shown again.
     */
    private String tempTitle;
    private String tempSubTitle;
    /**
     * Either set through the setter before onCreate or copied in onCreate from the activity's page
     * property. It is attached to tagging and close-logging events.
     */
    private String lastUUid;

    public void setLastUUid(String lastUUid) {
        this.lastUUid = lastUUid;
    }

    /**
     * The manager is created and subscribed before the arguments are parsed. The arguments pass
     * through the same Intent-based parsing that onNewIntent uses, so urlBean and webViewBean are
     * filled before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The activity's last UUID is used only when setLastUUid has not already supplied one.
        if (mContext instanceof BaseSherlockActivity && lastUUid == null) {
            lastUUid = ((BaseSherlockActivity) mContext).pageProperty.getLastUuid();
        }
        mWebViewManager = new WebViewManager(getActivity(), this, getBrowserType(), getArguments());
        mWebViewManager.onCreate(savedInstanceState);

        if (mWebViewManager != null) {
            mWebViewManager.registerOnWebViewEventListener(mOnWebViewEventListenerProxy);
        }

        // The arguments are turned into an Intent so that initDataP0 can read them the same way it
        // reads intents from onNewIntent.
        initDataP0(BaseSherlockActivity.fragmentArgumentsToIntent(getArguments()));
        // This internal listener is what hides the placeholder when a page finishes loading.
        addOnWebViewEventListener(mOnWebViewEventListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The page name comes from the activity when it implements PageNameProvider; otherwise the raw
     * URL is used.
     */
    @Override
    protected void tagCreateProperty() {
        if(isNeedTag()) {
            if (mContext instanceof PageNameProvider) {
                pageProperty.setPageName(((PageNameProvider) mContext).getPageName());
            } else {
                pageProperty.setPageName(urlBean.getUrl());
            }
            pageProperty.setLastUuid(lastUUid);
            DataUtils.tagCreatePropertyImpl(mContext, pageProperty);
        }
    }

    /**
     * On destroy the page name is always the raw URL, even when a PageNameProvider named the page
     * at creation.
     */
    @Override
    protected void tagDestoryProperty() {
        if(isNeedTag()) {
            pageProperty.setPageName(urlBean.getUrl());
            pageProperty.setLastUuid(lastUUid);
            DataUtils.tagDestoryPropertyImpl(mContext, pageProperty);
        }
    }

    protected ProgressBar getProgressBar() {
        return mProgress;
    }

    /**
     * The browser view is created lazily, on the first visibility only. Later visibility changes
     * only reapply the stored title.
     */
    @Override
    public void runAfterFragmentVisible() {
        if (!isInited) {
            isInited = true;
            initData(BaseSherlockActivity.fragmentArgumentsToIntent(getArguments()));
        }
        setActionBarTitle(tempTitle, tempSubTitle);
        super.runAfterFragmentVisible();
    }

    /**
     * Creates the webview and loads the page described by the intent.
     *
     * @return true if the intent asked to close the webview instead
     */
    @SuppressLint("AddJavascriptInterface")
    public boolean initData(Intent intent) {
        // An exit request skips all setup, finishes the activity and returns true. initDataP0
        // makes the same check and leaves the beans untouched in that case.
        if (intent.getBooleanExtra(TAG_EXIT, false)) {
            doCloseWvWhenInit(intent);
            return true;
        }
        UserActLogCenter.onEvent(getActivity(), "webview_open");
        // With the navigation bar hidden, "noback" defaults to 1; with it shown, "noback" defaults
        // to 0.
        if (noNav != 0) {
            setTitlebarVisible(false);
            noBack = intent.getIntExtra("noback", 1);
        } else {
            setTitlebarVisible(true);
            noBack = intent.getIntExtra("noback", 0);
        }
        TBBaseVelronoHelper.updateAlt(mContext, alt);
        // This alt value shows the assistant layer, which is a no-op in this class, and posts a
        // WebViewEvent with type 241.
        if ("tmallCoupons".equals(alt)) {
            showAssistantLayer();

            WebViewEvent event = new WebViewEvent();
            event.type = 241;
            EventBusManager.getInstance().post(event);
        }

        // When no shop id was given, the "id" query parameter of the built target URL is used
        // instead. Both the core-type rule and the begin log receive this id.
        String id = urlBean.getId();
        if (id == null) {
            id = UrlUtils.getParamsFromUrl(webViewBean.getTargetUrl()).getParameter("id");
        }
        int coreType = BrowserManager.getCoreTypeByRule(mContext, id, urlBean.getUrl());
        mCommonWebView = getNewWebView(style, coreType);
        // After onNewIntent a previous view may still be attached. It is removed from its parent
        // and destroyed before the new view replaces it in the bean.
        if (webViewBean.getWebView() != null && webViewBean.getWebView().getLayoutEntity() != null) {
            ViewParent p = webViewBean.getWebView().getLayoutEntity().getParent();
            if (p != null && p instanceof ViewGroup) {
                ((ViewGroup) p).removeView(webViewBean.getWebView().getLayoutEntity());
            }
            webViewBean.getWebView().destroy();
        }
        webViewBean.setWebView(mCommonWebView);

        // The manager must see the bean after it holds the new view, so this call comes after
        // setWebView.
        mWebViewManager.initData(intent, webViewBean);

        recordBrowserBegin(id);
        // Queued bridges and actions are replayed only now, because both need mCommonWebView to be
        // set.
        addPendingJavascriptInterface();

        executePendingActionAfterInitData();
        // A transparent background lets the placeholder behind the view show through until the
        // first page finishes.
        if (shouldShowPlaceHolder()) {
            mCommonWebView.setBackgroundColor(0);
            if (mPlaceholderView != null) {
                mPlaceholderView.setVisibility(View.VISIBLE);
            }
        }

        // Long-press image handling is installed only when the "slp" extra is 1.
        if (slp == 1) {
            setOnLongClickListener();
        }
        return false;
    }

    /**
     * Created lazily on the first image long press and kept for later presses. It holds the
     * activity through a WeakReference.
     */
    private SLPController mImageController;

    /**
     * Returning true consumes the long press, which suppresses the view's default handling. Only
     * image and image-link hits are consumed; every other hit type is passed through.
     */
    private void setOnLongClickListener() {
            mCommonWebView.setOnLongClickListener(v -> {
                if (mCommonWebView == null) {
                    return false;
                }

                final WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                if (result == null) {
                    return false;
                }

                int type = result.getType();
                if (WebView.HitTestResult.IMAGE_TYPE == type || WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE == type) {
                    final String url = result.getExtra();
                    if (null == mImageController) {
                        mImageController = new SLPController(new WeakReference<>(getActivity()));
                    }
                    mImageController.handleLongPress(mCommonWebView.getLayoutEntity(), url, mCommonWebView.getUrl(), getUserAgent());
                    return true;
                } else {
                    return false;
                }

            });
    }

    /**
     * Example: with style 0, a remote switch of 0 and a value of 1 for bit position 0 of sw, the
     * placeholder is shown. Either style 5 or a remote switch of 1 overrides sw.
     */
    private boolean shouldShowPlaceHolder() {
        // style 5: no nav, title or status bar
        if (style == 5) {
            return false;
        }
        if (VelronoApplication.configResource.getSwitchs().getCloseWVPlaceholder() == 1) {
            return false;
        }
        return Utils.getBinaryValue(sw, 0) == 1;
    }

    /**
     * Actions run in the order they were queued, and the list is cleared only after all of them
     * have run.
     */
    private void executePendingActionAfterInitData() {
        for (Runnable runnable : mPendingActionAfterInitData) {
            runnable.run();
        }
        mPendingActionAfterInitData.clear();
    }

    /**
     * Filled by enequeActionIfDataNotInited before the first initData and cleared again in
     * onDestroy.
     */
    private List<Runnable> mPendingActionAfterInitData = new ArrayList();

    /**
     * A null action is ignored. Because isInited is set just before initData starts, an action
     * enqueued during initData runs at once and is not queued.
     */
    protected void enequeActionIfDataNotInited(Runnable action) {
        if (action == null) {
            return;
        }
        if (isInited) {
            action.run();
        } else {
            mPendingActionAfterInitData.add(action);
        }
    }

    /**
     * 第一件事：第一优先级要初始化的东西
     *
     * @param intent
     */
    private void initDataP0(Intent intent) {
        // The exit request is handled later in initData. Returning here leaves all fields with
        // their earlier values.
        if (intent.getBooleanExtra(TAG_EXIT, false)) {
            return;
        }
        String url = intent.getStringExtra("url");
        String lc = intent.getStringExtra("lc");
        long numId = intent.getLongExtra("num_id", 0L);
        String shopId = intent.getStringExtra("shop_id");
        String shopTitle = intent.getStringExtra("shop_title");
        String velrono = intent.getStringExtra("velrono");
        int noloading = intent.getIntExtra("noloading", 0);
        int defaultId = intent.getIntExtra("default_id", 0);
        int iswap = intent.getIntExtra("iswap", 1);
        String ifanli = intent.getStringExtra("ifanli");
        style = intent.getIntExtra("style", 0);
        noNav = intent.getIntExtra("nonav", 0);
        thsFlag = intent.getIntExtra("ths", 0) == 1;
        String sclick = intent.getStringExtra("sclick");
        urlBean.setDefaultSclick(sclick);
        int trackingSclick = intent.getIntExtra("tracking_sclick", 0);
        webViewBean.setTrackingSclick(trackingSclick);
        boolean original = intent.getBooleanExtra("original", false);
        int guide = intent.getIntExtra("guide", 0);
        webViewBean.setGuide(guide);
        String ck = intent.getStringExtra("ck");
        webViewBean.setCk(ck);
        String fgs = intent.getStringExtra("fgs");
        webViewBean.setFgs(fgs);


        // These three values (alt, sw, slp) are kept on the fragment rather than in a bean and are
        // consulted later in initData.
        alt = intent.getStringExtra("alt");
        sw = intent.getIntExtra("sw", 0);

        slp = intent.getIntExtra("slp", 0);

        urlBean.setUrl(url);

        // An explicit "lc" extra takes priority. Otherwise the value is pulled out of the URL by
        // UrlUtils.getLcFromUrl.
        String lcOutside;
        if (!TextUtils.isEmpty(lc)) {
            lcOutside = lc;
        } else {
            lcOutside = UrlUtils.getLcFromUrl(url);
        }

        urlBean.setLcOutside(lcOutside);

        // The shop id is overwritten only when it is non-empty, so on onNewIntent an earlier id
        // survives an intent that has none.
        if (!TextUtils.isEmpty(shopId)) {
            urlBean.setId(shopId);
        }
        urlBean.setPid(numId);
        urlBean.setKeepOriginal(original);
        // A valid OAuth session supplies the user id. Otherwise the "default_id" extra is used,
        // which is 0 when absent, and the missing user info is logged.
        if (Utils.isUserOAuthValid()) {
            urlBean.setUid(String.valueOf(VelronoApplication.userAuthdata.id));
        } else {
            urlBean.setUid(String.valueOf(defaultId));
        }
        if(!Utils.isUserOAuthValid()) {
            String urlStr = urlBean == null ? "" : urlBean.getUrl();
            recordBuildGoUrlNoUserInfo(urlStr);
        }

        // The target URL is built from the filled urlBean and stored on both beans, so every
        // parameter above must be set before this call.
        String targetUrl = UrlBusiness.buildUrl(urlBean);

        webViewBean.setTargetUrl(targetUrl);
        webViewBean.setIsWap(iswap);
        webViewBean.setVelrono(velrono);
        webViewBean.setPid(String.valueOf(numId));
        webViewBean.setFullTitle(shopTitle);
        webViewBean.setNoloading(noloading);
        webViewBean.setIfanli(ifanli);

        urlBean.setTargetUrl(targetUrl);

        // Read again on each parse. onDestroy uses it to notify PopupWindowController.
        mIsPopup = intent.getBooleanExtra("is_popup", false);
    }

    private void recordBuildGoUrlNoUserInfo(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", url);
        UserActLogCenter.onEvent(getContext(), "build_go_url_no_user", params);
    }


    /**
     * True only when the "ths" extra equals 1.
     */
    public boolean thsFlag;
    public String alt;
    public int height;
    private int slp;

    /**
     * Each queued pair is added to the new view, then the queue is emptied so a later view does
     * not receive the same bridges twice.
     */
    private void addPendingJavascriptInterface() {
        for (Pair<Object, String> item : mPendingJSObjectList) {
            Object o = item.first;
            String name = item.second;
            if (o != null && name != null) {
                mCommonWebView.addJavascriptInterface(o, name);
            }
        }
        mPendingJSObjectList.clear();
    }

    @Override
    public CompactWebChromeClient getWebChromeClient() {
        return webViewBean.getWebChromeClient();
    }

    @Override
    public CompactWebView getWebView() {
        return mCommonWebView;
    }

    @Override
    public CompactWebViewClient getWebViewClient() {
        return webViewBean.getWebViewClient();
    }

    /**
     * The manager sees start, resume and pause only while the fragment's user-visible hint is set.
     * Stop and destroy are forwarded unconditionally.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (this.getUserVisibleHint()) {
            mWebViewManager.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.getUserVisibleHint()) {
            mWebViewManager.onResume();
        }
    }

    /**
     * Tags are printed only once a non-empty source URL has been parsed.
     */
    @Override
    protected boolean meetPrintTagCondition() {
        return urlBean != null && !TextUtils.isEmpty(urlBean.getUrl());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.getUserVisibleHint()) {
            mWebViewManager.onPause();
        }
    }

    /**
     * The manager gets first refusal. If it does not consume the intent, the extras are parsed
     * again and initData builds a fresh view, destroying the old one, whatever the value of
     * isInited.
     */
    public void onNewIntent(Intent intent) {
        if (mWebViewManager.onNewIntent(intent)) {
            return;
        }
        initDataP0(intent);

        initData(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mWebViewManager != null) {
            mWebViewManager.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mWebViewManager.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        mWebViewManager.onStop();
    }

    /**
     * The manager is torn down first, then the view is destroyed. Pending handler callbacks are
     * dropped so hideProgressRunnable cannot run after destruction, and the queues are cleared so
     * they release their references.
     */
    @Override
    public void onDestroy() {
        mWebViewManager.onDestroy();

        if (webViewBean != null && webViewBean.getWebView() != null) {
            webViewBean.getWebView().destroy();
            webViewBean.setWebView(null);
        }
        processHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (mWebViewManager != null) {
            mWebViewManager.unregisterOnWebViewEventListener(mOnWebViewEventListenerProxy);
        }
        mPendingJSObjectList.clear();
        mPendingActionAfterInitData.clear();
        if (mIsPopup) {
            PopupWindowController.onPopupWindowDismiss();
        }
    }

    /**
     * Request code for the chooser started by openFileChooser; onActivityResult matches results
     * against it.
     */
    private static final int FILE_CHOOSER_REQ_CODE = 11001;

    /**
     * Only one callback is expected to be set. The legacy callback receives a file Uri, but only
     * when the returned content resolves to an existing file path; the array callback is answered
     * through handleFileChooseOK on API 21 and above. A cancelled result answers whichever
     * callback is set with null, and both callbacks are cleared so each chooser request is
     * answered once.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_REQ_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                if (mUpLoadFileCb != null) {
                    Uri uri = intent == null ? null : intent.getData();
                    String path = null;
                    try {
                        path = uri == null ? null : FileUtils.getPath(getContext(), uri);
                    } catch (IllegalArgumentException e) {
                        // A provider whose rows have no _data column (a FileProvider) has no path.
                    }
                    File file = path == null ? null : new File(path);
                    if (file != null && file.exists()) {
                        mUpLoadFileCb.onReceiveValue(Uri.fromFile(file));
                    } else {
                        mUpLoadFileCb.onReceiveValue(null);
                    }
                } else if (mUpLoadFileCb2 != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    handleFileChooseOK(intent);
                } else if (mUpLoadFileCb2 != null) {
                    mUpLoadFileCb2.onReceiveValue(null);
                }
            } else {

                if (mUpLoadFileCb != null) {
                    mUpLoadFileCb.onReceiveValue(null);
                } else if (mUpLoadFileCb2 != null) {
                    mUpLoadFileCb2.onReceiveValue(null);
                }
            }
            mUpLoadFileCb = null;
            mUpLoadFileCb2 = null;

        } else if (requestCode == 36
                && resultCode == Activity.RESULT_OK
                && intent != null && intent.getData() != null) {
            String url = intent.getData().toString();
            if(!TextUtils.isEmpty(url)) {
                Activity activity = getActivity();
                RouterParams params = new RouterParams.Builder()
                        .setContext(activity)
                        .setPackageName(activity.getPackageName())
                        .setUrl(url)
                        .build();
                RouterUtils.openAllScheme(params);
            }
        }

        if (mWebViewManager != null) {
            mWebViewManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Multi-select results arrive as ClipData and become one array slot per item. A null item
     * leaves its slot null. Example: two clip items and a null data string give an array of two
     * Uris.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooseOK(Intent intent) {
        String dataString = intent.getDataString();
        ClipData clipData = intent.getClipData();
        Uri[] results = null;
        if (clipData != null) {
            results = new Uri[clipData.getItemCount()];
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                if (item != null) {
                    results[i] = item.getUri();
                }
            }
        }

        // A non-null data string replaces any array built from ClipData with a single-element
        // array.
        if (dataString != null) {
            results = new Uri[]{Uri.parse(dataString)};
        }
        if (mUpLoadFileCb2 != null) {
            mUpLoadFileCb2.onReceiveValue(results);
        }
    }

    public void onTitleClick() {
        mWebViewManager.onTitleClick();
    }

    /**
     * Does nothing when the bean holds no view.
     */
    @Override
    public void loadUrl(String url) {
        if (webViewBean != null && webViewBean.getWebView() != null) {
            webViewBean.getWebView().loadUrl(url);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (webViewBean != null && webViewBean.getWebView() != null) {
            if (additionalHttpHeaders != null) {
                webViewBean.getWebView().loadUrl(url, additionalHttpHeaders);
            }
        }
    }

    /**
     * 刷新
     *
     * @return
     */
    @Override
    public boolean refresh() {
        if (webViewBean.getWebView() != null) {
            UserActLogCenter.onEvent(getActivity(), ("webview_refreshstop"));
            webViewBean.getWebView().reload();
            return true;
        }
        return false;
    }

    /**
     * 返回到上一页
     *
     * @return true已处理, false未处理
     */
    @Override
    public boolean goBack() {
        if (webViewBean.getWebView() != null && webViewBean.getWebView().canGoBack()) {
            webViewBean.getWebView().goBack();
            recordWebViewClose();
            UserActLogCenter.onEvent(getActivity(), ("webview_back"));
            return true;
        } else {
            return false;
        }
    }

    /**
     * 挑转到下一页
     */
    @Override
    public void goForward() {
        if (webViewBean.getWebView() != null && webViewBean.getWebView().canGoForward() && webViewBean.isLoadFunFlag()) {
            webViewBean.getWebView().goForward();
            UserActLogCenter.onEvent(getActivity(), "webview_go");
        }
    }

    /**
     * 设置网页标题
     */
    @Override
    public void setTitle(String title, String subtitle) {
        WebVariables.title = title;
        setActionBarTitle(title, subtitle);
    }

    @Override
    public void openVelronoScheme(String url, int type, String referer) {
        Activity act = getActivity();
        Utils.openVelronoScheme(act, this, url, type, referer);
    }

    /**
     * The close is logged and the activity finished before any target URL is passed on. An empty
     * URL only finishes the activity.
     */
    private void doCloseWv(Activity activity, String url) {
        if (null != activity) {
            recordCloseWvWhenFinish(activity, url);
            activity.finish();
            if (!TextUtils.isEmpty(url)) {
                Utils.doCloseWvTarget(activity, url);
            }
        }
    }

    private void recordCloseWvWhenFinish(Activity activity, String url) {
        if(activity instanceof BaseSherlockActivity) {
            Map<String, String> params = new HashMap<>();
            PageProperty pageProperty = ((BaseSherlockActivity) activity).pageProperty;
            params.put("url", url);
            params.put("lastUuid", lastUUid);
            params.put("uuid", pageProperty.getUuid());
            UserActLogCenter.onEvent(activity, "browser_closewv_finish_page", params);
        }
    }

    /**
     * Reached from initData when the intent carries TAG_EXIT; the URL to close comes from
     * TAG_EXIT_URL.
     */
    private void doCloseWvWhenInit(Intent intent) {
        if (intent == null) {
            return;
        }
        doCloseWv(getActivity(), intent.getStringExtra(TAG_EXIT_URL));
    }

    /**
     * When this activity is on top, it closes directly. Otherwise it is relaunched with CLEAR_TOP
     * and SINGLE_TOP plus TAG_EXIT, so the existing instance is brought forward and finishes once
     * that intent reaches initData.
     */
    @Override
    public void doCloseWv(String url) {
        recordCloseWv(url);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity == AppStatus.defaultStatusObj().getTopActivity()) {
                doCloseWv(activity, url);
            } else {
                Intent intent = new Intent(mContext, activity.getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(TAG_EXIT, true);
                intent.putExtra(TAG_EXIT_URL, url);
                startActivity(intent);
            }
        }
    }

    /**
     * Skipped when the fragment is detached. The host is cast to BaseSherlockActivity to show the
     * toast.
     */
    @Override
    public void showProgressBar(String message) {
        if (!isAdded()) {
            return;
        }
        ((BaseSherlockActivity) getActivity()).showProgressToast(message);
    }

    @Override
    public void hideProgressBar() {
        if (!isAdded()) {
            return;
        }
        ((BaseSherlockActivity) getActivity()).hideProgressBar();
    }

    /**
     * 获得最后的前进/后退列表
     */
    @Override
    public CompactWebBackForwardList copyBackForwardList() {
        return webViewBean.getWebView().copyBackForwardList();
    }

    @Override
    public View getParentView() {
        return getView();
    }

    /**
     * Only logs the back press; navigation is left to the caller.
     */
    public void onBackPressed() {
        recordBackPressed();
    }

    /**
     * Stores the title only while the fragment is added; this base version does not display
     * anything. runAfterFragmentVisible calls it again with the stored values.
     */
    protected void setActionBarTitle(String title, String subtitle) {
        if (isAdded()) {
            tempTitle = title;
            tempSubTitle = subtitle;
        }
    }

    @Override
    public final boolean isFragmentAdded() {
        return isAdded();
    }

    /**
     * The accept type is not used. A generic get-content chooser is always shown, and its result
     * returns with FILE_CHOOSER_REQ_CODE.
     */
    private void openFileChooser(String acceptType) {
        startActivityForResult(Intent.createChooser(FileUtils.createGetContentIntent(), getContext().getResources().getString(R.string.select_file)), FILE_CHOOSER_REQ_CODE);
    }

    /**
     * A finished page always hides the activity's progress toast.
     */
    @Override
    public void uiOnPageFinish() {
        hideProgressBar();
    }

    @Override
    public void uiOnPageStart() {

    }

    /**
     * Order matters: the manager's bridges and the flExModule bridge go on the bare view before
     * the clients are attached. The clients are stored in the bean so getWebViewClient and
     * getWebChromeClient return them.
     */
    protected CompactWebView getNewWebView(int style, int coreType) {
        CompactWebView currWebView = getBareWebViewForThisFragment(coreType);

        mWebViewManager.addJavascriptInterface(currWebView);
        addExKeyInterface(currWebView);
        VelronoWebClient wb = new VelronoWebClient(mWebViewManager);
        VelronoWebChrome wc = new VelronoWebChrome(mWebViewManager);

        currWebView.setWebViewClientEx(wb);
        // A failure while setting the chrome client is printed and ignored, so the view is still
        // returned, with its page client set.
        try {
            currWebView.setWebChromeClientEx(wc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webViewBean.setWebClient(wb);
        webViewBean.setChrome(wc);

        // style 5: no nav, title or status bar
        if (style == 5) {
            currWebView.setBackgroundColor(0);
        }

        return currWebView;
    }

    /**
     * Exposes an object named flExModule to page scripts. Its onResult passes the arguments to
     * every OnExKeyJsResultListener, iterating over a copy so a listener may remove itself during
     * the call.
     */
    private void addExKeyInterface(CompactWebView webView) {
        Object obj = new Object() {
            @JavascriptInterface
            public void onResult(int msg, boolean bl) {
                for (OnExKeyJsResultListener listener : new ArrayList<>(mOnExKeyJsResultListeners)) {
                    listener.onExKeyJsResult(msg, bl);
                }
            }
        };

        webView.addJavascriptInterface(obj, "flExModule");
    }

    /**
     * 获得没有初始化的webview，子类可以覆盖此方法以更换所用的WebView
     */
    protected CompactWebView getBareWebViewForThisFragment(int coreType) {
        CompactWebView commonWebView = WebUtils.getCommonWebView(mContext,coreType);
        return commonWebView;
    }

    public void onRestart() {
        if (mWebViewManager != null) {
            mWebViewManager.onRestart();
        }
    }

    /**
     * Does nothing until the bean holds a view.
     */
    @Override
    public void loadJs(String url) {
        if (webViewBean.getWebView() == null) {
            return;
        }
        WebUtils.loadJs(webViewBean.getWebView(), url);
    }

    /**
     * Only a visible, resumed fragment with a view replies to a URL request, so a background page
     * does not answer with its URL.
     */
    @Override
    protected void onReceiveEvent(String action, BaseEvent event) {
        if (RequestUrlEvent.class.getName().equals(action) && event instanceof RequestUrlEvent) {
            if (isVisible && isResumed() && mCommonWebView != null) {
                WvInfoEvent e = new WvInfoEvent();
                e.setUrl(mCommonWebView.getUrl());
                EventBusManager.getInstance().post(e);
            }
        }
    }

    /**
     * Extends the parent's filter, or a new filter when the parent returns none, so
     * RequestUrlEvent reaches onReceiveEvent.
     */
    @Override
    protected IntentFilter getEventFilter() {
        IntentFilter intentFilter = super.getEventFilter();
        if (intentFilter == null) {
            intentFilter = new IntentFilter();

        }
        intentFilter.addAction(RequestUrlEvent.class.getName());
        return intentFilter;
    }

    /**
     * State of the fullscreen video currently shown. It is kept so the next show or hide can
     * release it and restore orientation.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private View mVideoView;
    private boolean mVideoInLandscape = false;

    /**
     * Returning null, as here, makes showCustomView and onHideCustomView do nothing. Subclasses
     * enable fullscreen video by overriding this.
     */
    public ViewGroup getVideoContainer() {
        return null;
    }

    /**
     * Any video already shown is released first. The current page URL's video_orientation
     * parameter decides whether landscape is forced: only the value "2" forces it. The window goes
     * fullscreen before the view is added and made visible.
     */
    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        ViewGroup videoContainer = getVideoContainer();

        if (videoContainer == null || getActivity() == null) {
            return;
        }

        // if already a video playing, stop and remove it, and apply the new one
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }
        if (mVideoView != null) {
            videoContainer.removeView(mVideoView);
            mVideoView = null;
        }

        if (mCommonWebView != null) {
            Uri uri = Uri.parse(mCommonWebView.getUrl());
            String videoOrientation = uri.getQueryParameter("video_orientation");
            mVideoInLandscape = TextUtils.equals(videoOrientation, "2");
        }

        if (mVideoInLandscape) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        videoContainer.addView(view);
        mCustomViewCallback = callback;
        mVideoView = view;
        videoContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Portrait is restored only if landscape was forced when the video was shown. The fullscreen
     * flag is cleared and the callback told before the view is removed and the container hidden.
     */
    @Override
    public void onHideCustomView() {
        ViewGroup videoContainer = getVideoContainer();

        if (getActivity() == null || videoContainer == null) {
            return;
        }

        if (mVideoInLandscape) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }
        if (mVideoView != null) {
            videoContainer.removeView(mVideoView);
            mVideoView = null;
        }
        videoContainer.setVisibility(View.GONE);
    }

    /**
     * Logs only when the browseract switch is 1. The UUID prefers the activity's and falls back to
     * this fragment's own page property. mOriUrl and mBeginTime are set here.
     */
    private void recordBrowserBegin(String shopid) {
        if (VelronoApplication.configResource.getSwitchs().getBrowseract() != 1) {
            return;
        }
        HashMap<String, String> pp = new HashMap<String, String>();
        String uuid = null;
        if (mContext instanceof BaseSherlockActivity) {
            uuid = ((BaseSherlockActivity) mContext).pageProperty.getUuid();
        }
        pp.put("uuid", Utils.getPartUUid(TextUtils.isEmpty(uuid) ? pageProperty.getUuid() : uuid));
        mOriUrl = urlBean.getUrl();
        pp.put("url", mOriUrl);
        pp.put("shopid", Utils.nullToBlank(shopid));
        mBeginTime = VelronoUtils.getCurrentTimeMillis();
        pp.put("time", mBeginTime + "");
        pp.put("style", String.valueOf(style));
        UserActLogCenter.onEvent(VelronoApplication.instance, "browser_begin", pp);
    }

    /**
     * Called on each successful goBack. The UUID is included only when the host is a
     * BaseSherlockActivity.
     */
    protected void recordWebViewClose() {
        HashMap<String, String> pp = new HashMap<String, String>();
        if (mContext instanceof BaseSherlockActivity) {
            pp.put("uuid", Utils.getPartUUid(((BaseSherlockActivity) mContext).pageProperty.getUuid()));
        }
        pp.put("shopid", Utils.nullToBlank(webViewBean.getShopid()));
        pp.put("time", VelronoUtils.getCurrentTimeMillis() + "");
        UserActLogCenter.onEvent(VelronoApplication.instance, "webview_close", pp);
    }

    private void recordBackPressed() {
        HashMap<String, String> pp = new HashMap<String, String>();
        if (mContext instanceof BaseSherlockActivity) {
            pp.put("uuid", Utils.getPartUUid(((BaseSherlockActivity) mContext).pageProperty.getUuid()));
        }
        pp.put("shopid", Utils.nullToBlank(webViewBean.getShopid()));
        pp.put("time", VelronoUtils.getCurrentTimeMillis() + "");
        pp.put("type", "back");
        UserActLogCenter.onEvent(VelronoApplication.instance, "browser_back", pp);
    }

    /**
     * Logged by doCloseWv(String) before it decides how to close.
     */
    private void recordCloseWv(String url) {
        HashMap<String, String> pp = new HashMap<String, String>();
        if (mContext instanceof BaseSherlockActivity) {
            pp.put("uuid", Utils.getPartUUid(((BaseSherlockActivity) mContext).pageProperty.getUuid()));
        }
        pp.put("shopid", Utils.nullToBlank(webViewBean.getShopid()));
        pp.put("time", VelronoUtils.getCurrentTimeMillis() + "");
        pp.put("url", url);
        UserActLogCenter.onEvent(VelronoApplication.instance, "browser_closewv", pp);
    }

    public static final String PARAM_UD = "param_ud";
    public static final String PARAM_JS = "param_js";

    public static final int BROWSER_TYPE_NORMAL = 0;
    public static final int BROWSER_TYPE_SIDE = 1;

    /**
     * Implemented by code that wants the flExModule bridge's onResult calls; register it with
     * addOnExKeyJsResultListener.
     */
    public interface OnExKeyJsResultListener {
        public void onExKeyJsResult(int whatHappen, boolean idModified);
    }

    public static final String EXTRA_ORDER_INFO = "order_info";
    public static final String EXTRA_IFANLI = "ifanli_data";

    public static final int REQUEST_CODE_GOURL_LOGIN = 102;
    public static final int REQUEST_CODE_GOSHOP_LOGIN = 103;
    public static final int WHAT_TITLE_HANDLER = 0;
    public static final int WHAT_REMOVE_PROGRESS = 4;
    public static final int WHAT_ERROR = 10;
    public static final int WHAT_HEIGHT_JS_DELAY = 11;
    public static final int WHAT_HEIGHT_UPDATE = 12;
    public static final int WHAT_SCRATCH_ORDER = 16;// 刮刮卡
    public static final int WHAT_CART_CHECK = 14;
    public static final int WHAT_CART_UNCHECK = 15;
    public static final int WHAT_WEB_MIRROR_RESULT_ACTION = 18;
    public static final int WHAT_SHOW_PROGRESS = 3;


    public static final int WHAT_DO_GOSHOP = 6;
    public static final int WHAT_GET_VELRONO = 7;
    public static final int WHAT_GET_VELRONO_NO_ID = 9;
    public static final int WHAT_DO_ORDER_RESULT_ACTION = 17;
    public static final int WHAT_ERROR_PAGE = 5;

    public static final String TAOBAO_ITEM_URL = "http://a.m.taobao.com/i%1s.htm";


    public static final int CHOOSE_IMAGE_ACTIVITY_REQUEST_CODE = 2000;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 10000;

    /**
     * Set by recordBrowserBegin when its logging switch is on. Otherwise they keep null and 0.
     */
    public String mOriUrl;
    public long mBeginTime = 0;

    /**
     * Called from initData with false when "nonav" is nonzero and true otherwise.
     */
    public abstract void setTitlebarVisible(boolean flag);

    @Override
    public abstract void finishPage();

    /**
     * Passed to the WebViewManager constructor in onCreate.
     */
    protected abstract int getBrowserType();

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Empty defaults for interface hooks; subclasses override the ones they need.
     */
    @Override
    public void onUrlChanged(String newUrl) {

    }

    @Override
    public void addOnWebViewCloseListener(OnWebViewCloseListener listener) {

    }

    @Override
    public void removeOnWebViewCloseListener(OnWebViewCloseListener listener) {

    }

    public void showAssistantLayer() {

    }

    @Override
    public void showTbBtLayer(boolean show, String text) {

    }

    @Override
    public void showYiqigou(GoshopInfoYqg yqgInfo) {

    }

    /**
     * Guards mOnWebViewEventListeners for adding, removing and every dispatch in the proxy.
     */
    private final Object mLock = new Object();
    private final List<OnWebViewEventListener> mOnWebViewEventListeners = new ArrayList<OnWebViewEventListener>();
    /**
     * Bridges requested before a view exists; replayed and cleared by
     * addPendingJavascriptInterface.
     */
    private final List<Pair<Object, String>> mPendingJSObjectList = new ArrayList<Pair<Object, String>>();
    private final List<OnExKeyJsResultListener> mOnExKeyJsResultListeners = new ArrayList<OnExKeyJsResultListener>();

    // forwards the manager's webview events to the listeners registered on this IWebView
    private final WebViewManager.OnWebViewEventListener mOnWebViewEventListenerProxy = new WebViewManager.OnWebViewEventListener() {

        @Override
        public void shouldOverrideUrlLoading(CompactWebView view, String url) {
            // The method and headers are unknown here, so the request is built with nulls for
            // both.
            WebResourceRequest request = new WebResourceRequest(null, null, url);
            synchronized (mLock) {
                for (IWebView.OnWebViewEventListener listener : mOnWebViewEventListeners) {
                    if (listener != null) {
                        listener.shouldOverrideUrlLoading(BaseFragmentWebview.this, request);
                    }
                }
            }
        }

        @Override
        public void onPageStarted(CompactWebView view, String url) {
            synchronized (mLock) {
                for (IWebView.OnWebViewEventListener listener : mOnWebViewEventListeners) {
                    if (listener != null) {
                        listener.onPageStarted(BaseFragmentWebview.this, url, null);
                    }
                }
            }
        }

        @Override
        public CompactWebResourceResponse shouldInterceptRequest(CompactWebView view, String url) {
            WebResourceRequest request = new WebResourceRequest(null, null, url);
            synchronized (mLock) {
                for (IWebView.OnWebViewEventListener listener : mOnWebViewEventListeners) {
                    if (listener == null) {
                        continue;
                    }
                    WebResourceResponse response = listener.shouldInterceptRequest(BaseFragmentWebview.this, request);
                    if (response != null) {
                        return new CompactWebResourceResponse(response.getMimeType(), response.getEncoding(),
                                response.getStatusCode(), response.getReasonPhrase(), response.getResponseHeaders(),
                                response.getInputStream());
                    }
                }
                return null;
            }
        }

        @Override
        public CompactWebResourceResponse shouldInterceptRequest(CompactWebView view, CompactWebResourceRequest compactRequest) {
            // A null request returns null at once without consulting any listener.
            if (compactRequest == null) {
                return null;
            }
            WebResourceRequest request = new WebResourceRequest(compactRequest.getMethod(),
                    compactRequest.getRequestHeaders(), compactRequest.getUrl().toString());
            synchronized (mLock) {
                for (IWebView.OnWebViewEventListener listener : mOnWebViewEventListeners) {
                    if (listener == null) {
                        continue;
                    }
                    WebResourceResponse response = listener.shouldInterceptRequest(BaseFragmentWebview.this, request);
                    if (response != null) {
                        return new CompactWebResourceResponse(response.getMimeType(), response.getEncoding(),
                                response.getStatusCode(), response.getReasonPhrase(), response.getResponseHeaders(),
                                response.getInputStream());
                    }
                }
                return null;
            }
        }

        @Override
        public void onPageFinished(CompactWebView view, String url) {
            WebResourceRequest request = new WebResourceRequest(null, null, url);
            synchronized (mLock) {
                for (IWebView.OnWebViewEventListener listener : mOnWebViewEventListeners) {
                    if (listener != null) {
                        listener.onPageFinished(BaseFragmentWebview.this, request);
                    }
                }
            }
        }

        @Override
        public void onReceivedError(CompactWebView view, int errorCode, String description, String failingUrl) {
            // The failing URL and the error code and description are wrapped, so listeners see the
            // same shapes as for the other events.
            WebResourceRequest request = new WebResourceRequest(null, null, failingUrl);
            WebResourceError error = new WebResourceError(description, errorCode);
            synchronized (mLock) {
                for (IWebView.OnWebViewEventListener listener : mOnWebViewEventListeners) {
                    if (listener != null) {
                        listener.onReceivedError(BaseFragmentWebview.this, request, error);
                    }
                }
            }
        }
    };

    /**
     * A null object or name is logged and dropped. Without a view, the pair is queued for
     * initData.
     */
    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (object == null || name == null) {
            VelronoLog.d(TAG_LOG, "addJavascriptInterface: object or name is null!");
            return;
        }
        if (mCommonWebView == null) {
            mPendingJSObjectList.add(new Pair<Object, String>(object, name));
        } else {
            mCommonWebView.addJavascriptInterface(object, name);
        }
    }

    /**
     * Both a null script and a missing view make this a silent no-op.
     */
    @Override
    public void evaluateJavascript(String script) {
        if (script == null) {
            return;
        }
        if (mCommonWebView == null) {
            return;
        }
        WebUtils.loadJs(mCommonWebView, script);
    }


    /**
     * Returns null until a view with settings exists.
     */
    @Override
    public String getUserAgent() {
        String userAgent = null;
        if (mCommonWebView != null) {
            CompactWebSettings webSettings = mCommonWebView.getSettings();
            if (webSettings != null) {
                userAgent = webSettings.getUserAgentString();
            }
        }
        return userAgent;
    }

    /**
     * Null listeners and duplicates are ignored, so registering twice still gives one call per
     * event.
     */
    @Override
    public void addOnWebViewEventListener(OnWebViewEventListener listener) {
        synchronized (mLock) {
            if (listener != null && !mOnWebViewEventListeners.contains(listener)) {
                mOnWebViewEventListeners.add(listener);
            }
        }
    }

    @Override
    public void removeOnWebViewEventListener(OnWebViewEventListener listener) {
        synchronized (mLock) {
            if (listener != null) {
                mOnWebViewEventListeners.remove(listener);
            }
        }
    }

    /**
     * Only logs. The view is destroyed by onDestroy instead.
     */
    @Override
    public void destroy() {
        VelronoLog.d(TAG_LOG, "destroy() is not supported!");
    }

    @Override
    public void openUrl(String url) {
        WebMirrorUtils.openUrl(mContext, url, this, mCommonWebView);
    }

    /**
     * Null listeners and duplicates are ignored. The list is not guarded by mLock, unlike the web
     * event listeners.
     */
    public void addOnExKeyJsResultListener(OnExKeyJsResultListener listener) {
        if (listener != null && !mOnExKeyJsResultListeners.contains(listener)) {
            mOnExKeyJsResultListeners.add(listener);
        }
    }

    public void removeOnExKeyJsResultListener(OnExKeyJsResultListener listener) {
        if (listener != null) {
            mOnExKeyJsResultListeners.remove(listener);
        }
    }

    @Override
    public void disableLoadsImagesAutomatically(boolean flags) {

    }

    @Override
    public void setMoreMenu(int show, int landingtype) {

    }

    /**
     * Set by the chrome client when a chooser opens: the first by the legacy single-file path, the
     * second by the array path. onActivityResult answers whichever is set and then clears both.
     */
    private ValueCallback<Uri> mUpLoadFileCb;
    private ValueCallback<Uri[]> mUpLoadFileCb2;

    /**
     * Only onPageFinished does any work: it hides the placeholder. The other callbacks return
     * values that leave the default handling unchanged.
     */
    private IWebView.OnWebViewEventListener mOnWebViewEventListener = new IWebView.OnWebViewEventListener() {

        @Override
        public boolean shouldOverrideUrlLoading(IWebView view, WebResourceRequest request) {
            return false;
        }

        @Override
        public boolean onPageStarted(IWebView view, String url, Bitmap favicon) {
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(IWebView view, WebResourceRequest request) {
            return null;
        }

        @Override
        public void onPageFinished(IWebView view, WebResourceRequest request) {
            if (mPlaceholderView != null) {
                mPlaceholderView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(IWebView view, WebResourceRequest request, WebResourceError error) {

        }
    };

    /**
     * Bound to the looper of the thread that creates the fragment. It delays hiding the progress
     * bar and is cleared in onDestroy.
     */
    protected Handler processHandler = new Handler();
    /**
     * Logs when run off the handler's thread but still hides the bar.
     */
    protected Runnable hideProgressRunnable = new Runnable() {

        @Override
        public void run() {
            // Check if it has been in main thread
            if (Thread.currentThread() != processHandler.getLooper().getThread()) {
                VelronoLog.e("BaseFragmentWebview", "wrong thread!!!, this thread is not UI thread");
            }

            if (getProgressBar() != null) {
                getProgressBar().setVisibility(View.GONE);
            }
        }
    };

    /**
     * An inner class, so it reads and writes this fragment's progress bar and file chooser
     * callbacks directly while forwarding the rest to the manager.
     */
    public class VelronoWebChrome extends CompactWebChromeClient {

        private WebViewManager mWebViewManager;

        public VelronoWebChrome(WebViewManager webViewManager) {
            this.mWebViewManager = webViewManager;
        }

        @Override
        public void onReceivedTitle(CompactWebView view, String title) {
            super.onReceivedTitle(view, title);
            mWebViewManager.onReceivedTitle(view, title);
        }

        /**
         * When showWebProgress() returns false, neither the bar nor the manager sees progress.
         * Example: at 40 any pending hide is cancelled and the bar is shown; at 100 the hide is
         * posted 500 ms later, and a later value below 100 cancels it again.
         */
        @Override
        public void onProgressChanged(CompactWebView view, int newProgress) {
            if (!showWebProgress()) {
                return;
            }
            if (mContext != null && getProgressBar() != null) {
                getProgressBar().setProgress(newProgress);
                if (newProgress == 100) {
                    processHandler.postDelayed(hideProgressRunnable, 500);
                } else {
                    processHandler.removeCallbacks(hideProgressRunnable);
                    getProgressBar().setVisibility(View.VISIBLE);
                }
            }
            mWebViewManager.onProgressChanged(view, newProgress);
        }


        @Override
        public boolean onJsAlert(CompactWebView view, String url, String message, CompactJsResult result) {
            return mWebViewManager.onJsAlert(view, url, message, result);
        }

        /**
         * Access is granted for the origin without being remembered, before the manager is told
         * about the prompt.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, CompactGeolocationPermissions.Callback callback) {
            // 允许Webpage访问地理位置， WebVew 默认 为 false,如果不设置则无法获取地理位置。
            callback.invoke(origin, true, false);
            mWebViewManager.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        /**
         * The legacy single-file path: the callback is stored and then the chooser is started. The
         * result comes back through onActivityResult.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            VelronoLog.d("hxdg", "openFileChooser");
            mUpLoadFileCb = uploadFile;
            BaseFragmentWebview.this.openFileChooser(acceptType);
        }

        /**
         * Returning true tells the view that the stored callback will be answered, which
         * onActivityResult does.
         */
        @Override
        public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, String acceptType) {
            VelronoLog.d("hxdg", "onShowFileChooser");
            mUpLoadFileCb2 = filePathCallback;
            BaseFragmentWebview.this.openFileChooser(acceptType);
            return true;
        }

        /**
         * Fullscreen video requests are passed to the manager rather than handled here.
         */
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            mWebViewManager.onShowCustomView(view, callback);

        }

        @Override
        public void onHideCustomView() {
            mWebViewManager.onHideCustomView();
        }

    }

    /**
     * Set from the "is_popup" extra. When true, onDestroy notifies PopupWindowController.
     */
    private boolean mIsPopup = false;



}
