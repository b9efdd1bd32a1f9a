/*
 * Hosts an in-app web page inside a fragment, with a title bar, a progress bar, pull-down refresh
 * and header buttons the page itself controls. Setup runs in three steps: onCreate, then
 * onCreateView and initFromRootView to bind the views, then initData to attach the web view and
 * start loading through mWebViewManager. A GoUrlService started in onCreate hands its result to
 * the "goUrlResultProcessor" service. The page drives the header through updateArea with a
 * JsTitleBean, and button taps, back and close reach the page as javascript: URLs loaded into
 * webViewBean's web view. Login and logout broadcasts and input-box results are passed to the page
 * the same way.
 */
package com.velrono.android.module.webview.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.velrono.android.application.BackgroundService;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.logger.VelronoLog;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.interfaces.PanoMainCallback;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.event.BaseEvent;
import com.velrono.android.basicarc.model.bean.event.WebViewEvent;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.activity.base.INavigation;
import com.velrono.android.basicarc.ui.view.inputview.InputBoxActivity;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.basicarc.util.DES;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.lib.R;
import com.velrono.android.module.webview.interfaces.IInnerBrowser;
import com.velrono.android.module.webview.interfaces.IInputBoxUI;
import com.velrono.android.module.webview.interfaces.ITitleContract;
import com.velrono.android.module.webview.interfaces.IWebViewEx;
import com.velrono.android.module.webview.interfaces.UrlHttpListener;
import com.velrono.android.module.webview.model.bean.InputBoxBean;
import com.velrono.android.module.webview.model.bean.JsTitleBean;
import com.velrono.android.module.webview.model.bean.ResponseBean;
import com.velrono.android.module.webview.module.GoUrlService;
import com.velrono.android.module.webview.module.service.GoUrlResultProcessorService;
import com.velrono.android.module.webview.module.service.GoUrlTaskService;
import com.velrono.android.module.webview.ui.activity.BrowserInnerActivity;
import com.velrono.android.module.webview.ui.adapter.OnItemClickListener;
import com.velrono.android.module.webview.ui.popupwindow.ShowMoreMenuPopupWindow;
import com.velrono.android.module.webview.ui.view.BrowserPullDownView;
import com.velrono.browsercore.CompactWebBackForwardList;
import com.velrono.browsercore.CompactWebHistoryItem;
import com.velrono.browsercore.CompactWebView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class BrowserInnerFragment extends BaseFragmentWebview implements OnClickListener, IInnerBrowser, IInputBoxUI, ITitleContract {

    /**
     * Values sent as the type field of the loginState script in onLoginStatusChangeNotice: 1 after
     * a pulled login, 2 after a logout.
     */
    private static final int STATE_LOGIN_SUCCESS = 1;
    private static final int STATE_LOGOUT_SUCCESS = 2;

    /**
     * Title states. CAN_SET lets a page title show. JSBRIDGE means the page script set the title,
     * so page titles are only cached. ORIGIN means a page title is showing.
     */
    private static final int STATE_TITLE_CAN_SET = 0;
    private static final int STATE_TITLE_JSBRIDGE = 1;
    private static final int STATE_TITLE_ORIGIN = 2;
    private static final String TAG = BrowserInnerFragment.class.getSimpleName();
    public NBSTraceUnit _nbs_trace;
    protected View lyTitleBar;
    protected ImageView iv_left;
    protected ImageView tv_close_browser;
    @Nullable
    protected BrowserPullDownView browserPullDownView;
    protected View rootView;
    protected RelativeLayout rootWebView;
    /**
     * Last URL passed to either loadUrl overload; closeOutPage hands it to
     * WebUtils.doWebPageAction.
     */
    public String lastUriInside;
    /**
     * Header configuration from the last updateArea call. Its back and close action beans take
     * precedence in onBackPressed and closeWv. resetActionBean clears it.
     */
    private JsTitleBean localJsTitleBean;
    private TextView titleTxt;
    private ImageView titleImg;
    private ViewStub rightLeftArea, rightRightArea;
    private View rightLeftLayout, rightRightLayout;
    private View mTitleBottomLineView;
    private ShowMoreMenuPopupWindow mMenuPopupWindow;
    /**
     * Starts at CAN_SET. It moves to JSBRIDGE in setTitleImg and to ORIGIN in setActionBarTitle,
     * and returns to CAN_SET only in resetArea(true).
     */
    private int mTitleState = STATE_TITLE_CAN_SET;
    /**
     * Page title received while mTitleState is JSBRIDGE. resetArea(true) restores it and
     * resetTitleState empties it.
     */
    private String mTitleOriginCache = "";

    /**
     * Round close button added to rootView for style 5 only. It is non-null exactly while
     * attached, which stops showCloseTransparentWv from adding a second one.
     */
    private ImageView mIvCloseTransparentWebView;

    /**
     * Read from the "need_transparent_status_bar" argument in onCreate and used by
     * initImmersionBar; false when there are no arguments.
     */
    private boolean isNeedTransparentStatus;

    /**
     * Created only when the manager is an inner browser and null otherwise, so every use checks
     * for null.
     */
    private GoUrlService mGoUrlService;

    private ProgressBar mProgressBar;

    private FrameLayout mVideoContainer;

    /**
     * Set on page start and cleared on page finish; it is the last fallback in showWebProgress.
     */
    private boolean mProgressBarEnable;

    /**
     * Created in initFromRootView; onDestroy drops its pending delayed messages.
     */
    private CloseRefreshHandler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);

        // Started in onCreate, so the request begins before any view exists. urlBean must already
        // be set by super.onCreate, because start reads its target URL.
        if (mWebViewManager != null && mWebViewManager.isInstanceOfInnerBrowser()) {
            initGoUrlTaskService();
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            isNeedTransparentStatus = arguments.getBoolean("need_transparent_status_bar", false);
        }

        // Registered with the local broadcast manager; onDestroy unregisters this same mReceiver
        // instance.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BackgroundService.ACTION_PULL_LOGIN);
        filter.addAction(Const.ACTION_LOGOUT_SUCCESS);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, filter);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    private void initGoUrlTaskService() {
        VelronoLog.d(TAG, "initGoUrlTaskService: ");
        // Neither callback runs its work directly. Each wraps it in a Runnable and passes it to
        // enequeActionIfDataNotInited. The runnable looks up "goUrlResultProcessor" each time and
        // does nothing if no such service is registered.
        mGoUrlService = new GoUrlService(this, new UrlHttpListener() {
            @Override
            public void onSuccess(final Object param) {
                VelronoLog.d(TAG, "initGoUrlTaskService onSuccess: ");
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        // param is cast to String, so onSuccess must receive a String or null.
                        GoUrlResultProcessorService service = (GoUrlResultProcessorService) mWebViewManager.provideService("goUrlResultProcessor");
                        if (service != null) {
                            service.handleGoUrlSuccess((String) param);
                        }
                    }
                };
                enequeActionIfDataNotInited(run);
            }

            @Override
            public void onException(final int code, final String msg) {
                VelronoLog.d(TAG, "initGoUrlTaskService onException: code = " + code + ", msg = " + msg);
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        GoUrlResultProcessorService service = (GoUrlResultProcessorService) mWebViewManager.provideService("goUrlResultProcessor");
                        if (service != null) {
                            service.handleGoUrlFail(code, msg);
                        }
                    }
                };
                enequeActionIfDataNotInited(run);
            }

        });
        // urlBean must be non-null here. Later, refresh and the "goUrlTask" service restart this
        // same instance with another URL.
        mGoUrlService.start(urlBean.getTargetUrl());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.velrono.android.module.webview.ui.fragment.BrowserInnerFragment", container);
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        rootView = inflater.inflate(R.layout.webview_style_inner,
                container, false);
        // Must run after rootView is assigned, since every lookup in initFromRootView goes through
        // it.
        initFromRootView();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.velrono.android.module.webview.ui.fragment.BrowserInnerFragment");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflated with no parent, so the layout params of its root are given explicitly when it
        // is added below.
        View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.view_webview_preload, null);
        mPlaceholderView = loadingView.findViewById(R.id.preloadView);
        if (rootWebView != null) {
            // Index 0 makes the preload view the first child of rootWebView, so the web view added
            // later in initData draws above it.
            rootWebView.addView(loadingView, 0, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    protected void initFromRootView() {
        rootWebView = (RelativeLayout) rootView.findViewById(R.id.webviewContainer);
        lyTitleBar = rootView.findViewById(R.id.lyTitleBar);
        titleTxt = (TextView) rootView.findViewById(R.id.tv_title);
        titleImg = (ImageView) rootView.findViewById(R.id.iv_title);
        iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
        mTitleBottomLineView = rootView.findViewById(R.id.line_bottom);
        tv_close_browser = (ImageView) rootView.findViewById(R.id.tv_close_browser);
        iv_left.setOnClickListener(this);
        tv_close_browser.setOnClickListener(this);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        browserPullDownView = (BrowserPullDownView) rootView.findViewById(R.id.browser_pull_down_view);
        // The handler keeps only the pull-down view, so browserPullDownView must be looked up
        // before this line. If the layout has no such view, the handler holds null and ignores its
        // messages.
        mHandler = new CloseRefreshHandler(browserPullDownView);
        mVideoContainer = (FrameLayout) rootView.findViewById(R.id.video_player_container);
        // The ViewStubs are only located here; inflateButtonLayout inflates them later, when the
        // page asks for buttons.
        initConfigBtnArea();
    }

    @Override
    public ViewGroup getVideoContainer() {
        return mVideoContainer;
    }

    /**
     * 初始化自定义按钮区域
     */
    protected void initConfigBtnArea() {
        rightRightArea = (ViewStub) rootView.findViewById(R.id.right_right_area);
        rightLeftArea = (ViewStub) rootView.findViewById(R.id.right_left_area);
    }

    @Override
    public void onDestroy() {
        // Views are removed and the web view destroyed before super.onDestroy. mCommonWebView is
        // set to null so later calls in this class see no web view.
        if (rootWebView != null){
            rootWebView.removeAllViews();
        }
        if (mCommonWebView != null) {
            mCommonWebView.destroy();
            mCommonWebView = null;
        }
        // mReceiver is a field initializer and so is never null here; the helper swallows any
        // exception from unregistering.
        unregisterReceiverSafely(mReceiver);
        dimissPopupWindow();
        // In this class refreshAnimate only dismisses the popup again; subclasses can override it
        // to stop their refresh animation.
        refreshAnimate(false);

        if (mHandler != null) {
            // A null token removes every pending message, so a forced refresh close from
            // forceCloseRefreshAfterDelay cannot fire after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    private void unregisterReceiverSafely(BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }

        // Any exception from unregistering, such as unregistering twice, is caught and ignored.
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

    private void dimissPopupWindow() {
        // The reference is cleared only when the window was showing. A window that is not showing
        // stays referenced until showMenuPopupWindow replaces it.
        if (mMenuPopupWindow != null && mMenuPopupWindow.isShowing()) {
            mMenuPopupWindow.dismiss();
            mMenuPopupWindow = null;
        }
    }

    @Override
    public boolean initData(Intent intent) {
        // A true from super means the base setup already ended the flow, so none of the steps
        // below run and true is passed up. A false at the end means this class completed the
        // setup.
        if (super.initData(intent)) {
            return true;
        }

        // An initial scale of 0 leaves the zoom level to the web view's default.
        mCommonWebView.setInitialScale(0);

        // 设置UA
        initUserAgent();

        rootWebView.addView(mCommonWebView.getLayoutEntity(), new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        showCloseTransparentWv();
        setPullDownRefresh();

        // Loading starts only after the user agent is set, the web view is placed and pull-down is
        // configured, so the first request already carries the custom user agent.
        mWebViewManager.loadUrl();

        // Registered after loading has started. Page-side code that requests "goUrlTask" restarts
        // mGoUrlService with a new URL; nothing happens if this fragment has no GoUrlService.
        mWebViewManager.registerService("goUrlTask", new GoUrlTaskService() {
            @Override
            public void requestGoUrl(String url) {
                if (mGoUrlService != null) {
                    mGoUrlService.start(url);
                }
            }
        });

        return false;
    }

    public void initUserAgent() {
        // setUserAgentString replaces the web view's default user agent entirely with the string
        // from NetworkUtils.getVelronoUserAgent_H5.
        mCommonWebView.getSettings().setUserAgentString(NetworkUtils.getVelronoUserAgent_H5());
    }

    @Override
    public void showCloseTransparentWv() {
        // Returns early for any style other than 5, when the button already exists, or before the
        // views are built. So repeated calls from uiOnPageStart add at most one button.
        if (style != 5 || mIvCloseTransparentWebView != null || rootView == null) {
            return;
        }
        mIvCloseTransparentWebView = new ImageView(getContext());
        mIvCloseTransparentWebView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A tap logs "browser_pop_close" before calling closeWv, which may pass the close
                // on to a page script.
                recordPopClose();
                closeWv();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mIvCloseTransparentWebView.setImageResource(R.drawable.btn_close_transparent_webview);

        // Padding and margin are 5 dp and the button is 32 dp square, each converted to pixels by
        // Utils.dip2px.
        int padding = Utils.dip2px(getContext(), 5);
        mIvCloseTransparentWebView.setPadding(padding, padding, padding, padding);

        int btnSize = Utils.dip2px(getContext(), 32);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(btnSize, btnSize);
        params.setMargins(0, padding, padding, 0);
        // ALIGN_PARENT_RIGHT plus top and right margins pins the button to rootView's top-right
        // corner. The cast requires the inflated layout root to be a ViewGroup.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((ViewGroup) rootView).addView(mIvCloseTransparentWebView, params);
    }

    /**
     * 下拉刷新设置
     */
    protected void setPullDownRefresh() {
        // Pull-down is off when the company info disables it, and always for style 5. A layout
        // without the pull-down view skips all of this.
        boolean isPullDownDisable = isPulldownDisable();
        if (style == 5) {
            isPullDownDisable = true;
        }
        if (browserPullDownView != null) {
            if (!isPullDownDisable) {
                browserPullDownView.setEnable(true);
                // Restricts the pull gesture to a target view that implements IWebViewEx.
                browserPullDownView.setTargetViewClass(IWebViewEx.class);

                browserPullDownView.setUpdateHandle(new BrowserPullDownView.UpdateHandle() {

                    @Override
                    public void onUpdate() {
                        // The subclass hook runs first, then the reload through the manager. The
                        // forced end is then scheduled for 2 seconds later, so the spinner closes
                        // even if the page never finishes.
                        onPullDownRefresh();
                        refreshWithH5();

                        forceCloseRefreshAfterDelay();//2秒后自动关闭
                    }

                    @Override
                    public void onOffsetChanged(int offset, int max) {
                        pullDownOffsetChanged(offset, max);
                    }
                });
            } else {
                browserPullDownView.setEnable(false);
            }
        }

    }

    protected boolean isPulldownDisable() {
        // Reads the flag from mComInfo; subclasses can override this to force pull-down on or off.
        return ComInfoHelper.isPullDownRefeshDisabled(mComInfo);
    }

    @Override
    public void hideCloseTransparentWv() {
        // Mirror of showCloseTransparentWv. The field is set to null so the next page start can
        // add the button again.
        if (style != 5 || mIvCloseTransparentWebView == null || rootView == null) {
            return;
        }
        ((ViewGroup) rootView).removeView(mIvCloseTransparentWebView);
        mIvCloseTransparentWebView = null;
    }

    @Override
    public void uiOnPageFinish() {
        super.uiOnPageFinish();
        // For style 5 the close button is visible only while a page loads: added on page start,
        // removed here.
        hideCloseTransparentWv();
        if (browserPullDownView != null) {

            // Ends any running pull-down refresh, passing the current date as its update time,
            // which may come before the forced 2-second close.
            browserPullDownView.endUpdate(VelronoUtils.getNowDate());
        }

        // Clearing the flag leaves showWebProgress to decide from the progress bar's own value.
        mProgressBarEnable = false;
    }

    @Override
    protected CompactWebView getBareWebViewForThisFragment(int browserType) {
        // Passes the browser type and the fragment's context straight to
        // WebUtils.getObservableWebView.
        return WebUtils.getObservableWebView(mContext, browserType);
    }

    @Override
    public void uiOnPageStart() {
        super.uiOnPageStart();
        // 每次加载url的时候出现关闭按钮
        showCloseTransparentWv();
        // The flag is not raised while the pull-down view reports state 6; a page start in that
        // state relies only on the progress bar's value.
        if (browserPullDownView != null && browserPullDownView.getState() != 6) {
            mProgressBarEnable = true;
        }
    }

    @Override
    protected void setActionBarTitle(String title, String url) {
        super.setActionBarTitle(title, url);
        // Skipped before the fragment is attached or the views are bound. When the page script
        // owns the title, a page title is only cached, so resetArea(true) can restore it.
        // Otherwise the title is shown and the state becomes ORIGIN.
        if (isAdded()
                && titleTxt != null) {
            if (mTitleState != STATE_TITLE_JSBRIDGE) {
                titleTxt.setText(title);
                // The text is made visible only when no title image is showing, so a loaded title
                // image keeps priority over a page title.
                if (titleImg == null || titleImg.getVisibility() == View.GONE) {
                    titleTxt.setVisibility(View.VISIBLE);
                    titleTxt.requestLayout();
                }
                mTitleState = STATE_TITLE_ORIGIN;
            } else {
                mTitleOriginCache = title;
            }
        }

    }

    /**
     * Always shows the text and hides the title image, unlike setActionBarTitle, which leaves a
     * visible image in place.
     */
    protected void setTitle(String title) {
        if (titleTxt == null) {
            return;
        }

        titleTxt.setText(title);

        // 控制标题显示方式
        setTitleVisibility(View.VISIBLE, View.GONE);

        titleTxt.requestLayout();
    }


    @Override
    public boolean goBack() {

        // Returns false when there is no web view or no earlier history entry; onBackPressed then
        // goes on to close the page.
        if (webViewBean == null) {
            return false;
        }
        CompactWebView webView = webViewBean.getWebView();
        if (webView == null) {
            return false;
        }
        if (webView.canGoBack()) {
            // Logs "webview_back" only when a step back really happens.
            UserActLogCenter.onEvent(getActivity(), "webview_back");
            webView.goBack();
            return true;
        }

        return false;
    }

    /**
     * 加载链接
     */
    @Override
    public void loadUrl(String url) {
        // lastUriInside is set after the base load call and holds the requested URL, not whatever
        // the page later navigates to.
        super.loadUrl(url);
        lastUriInside = url;
    }

    @Override
    public void loadUrl(String url, Map<String, String> adHeader) {
        super.loadUrl(url, adHeader);
        lastUriInside = url;
    }


    public void closeOutPage() {
        // Resets two bean fields to 0 and an empty string and points the bean at mCommonWebView,
        // then runs WebUtils.doWebPageAction with lastUriInside.
        webViewBean.setTaobaoId(0);
        webViewBean.setFormerUrl("");
        webViewBean.setWebView(mCommonWebView);
        WebUtils.doWebPageAction(mContext, mCommonWebView, lastUriInside);
        // With no history entries there is nothing to return to, so the host activity's back
        // handling is invoked. mContext is cast to Activity here without a check.
        if (mCommonWebView != null && mCommonWebView.copyBackForwardList().getSize() == 0) {
            // 如果这个页面没有浏览记录了，直接关掉这个页面
            ((Activity) mContext).onBackPressed();
        }
    }


    @Override
    public boolean refresh() {
        // With no web view, false is returned and nothing is logged. Otherwise the reload is
        // logged and the popup closed before choosing how to reload.
        if (webViewBean == null) {
            return false;
        }
        CompactWebView webView = webViewBean.getWebView();
        if (webView == null) {
            return false;
        }
        recordReloadWv();
        refreshAnimate(true);

        dimissPopupWindow();

        // An error page or about:blank is not reloaded; the target URL is requested again instead.
        // For example, a failed load that left the error page as the current item restarts
        // GoUrlService and calls mWebViewManager.loadUrl. This branch returns true even when
        // offline, after onNetworkDisconnected.
        CompactWebBackForwardList history = webView.copyBackForwardList();
        if (history != null) {
            CompactWebHistoryItem currentItem = history.getCurrentItem();
            // 当前page是错误页或者空白页时需要重新加载url而不是调用reload方法。
            if (currentItem != null
                    && (WebUtils.isErrorPage(currentItem.getUrl()) || "about:blank".equals(currentItem.getUrl()))) {
                if (!Utils.isNetworkConnected(getContext())) {
                    onNetworkDisconnected();
                } else {
                    if (mGoUrlService != null) {
                        mGoUrlService.start(urlBean.getTargetUrl());
                    }
                    mWebViewManager.loadUrl();
                }
                return true;
            }
        }

        // On a normal page while offline, the error page is loaded in place and false is returned.
        // Online, reload repeats the current entry and returns true.
        if (!Utils.isNetworkConnected(getContext())) {
            webView.loadUrl(WebUtils.getErrorPage());
            onNetworkDisconnected();
            return false;
        }

        webView.reload();
        return true;
    }

    private void recordReloadWv() {
        // Logs "browser_reloadwv" with the current time, the target URL and the shop id, where a
        // null shop id becomes blank. A partial uuid is added only when mContext is a
        // BaseSherlockActivity. webViewBean and urlBean must be non-null.
        Map<String, String> m = new HashMap<String, String>();
        if (mContext instanceof BaseSherlockActivity) {
            m.put("uuid", Utils.getPartUUid(((BaseSherlockActivity) mContext).pageProperty.getUuid()));
        }
        m.put("shopid", Utils.nullToBlank(webViewBean.getShopid()));
        m.put("time", String.valueOf(VelronoUtils.getCurrentTimeMillis()));
        m.put("url", urlBean.getTargetUrl());
        UserActLogCenter.onEvent(VelronoApplication.instance, "browser_reloadwv", m);
    }

    private void recordPopClose() {
        // The close log takes "shopid" from urlBean's id, whereas recordReloadWv reads it from
        // webViewBean.
        Map<String, String> contents = new HashMap<String, String>();
        if (pageProperty != null) {
            contents.put("uuid", Utils.getPartUUid(pageProperty.getUuid()));
        }
        contents.put("shopid", urlBean.getId());
        contents.put("time", String.valueOf(VelronoUtils.getCurrentTimeMillis()));
        UserActLogCenter.onEvent(mContext, "browser_pop_close", contents);
    }

    /**
     * 强制关闭下拉刷新
     */
    private void forceCloseRefreshAfterDelay() {
        // The message carries no data, because any message makes CloseRefreshHandler end the
        // pull-down update; it is delivered 2000 ms after the pull.
        mHandler.sendMessageDelayed(Message.obtain(), 2000);
    }

    @Override
    public boolean updateArea(final JsTitleBean bean) {
        // The bean is stored even when null, for later back and close actions. resetArea(false)
        // clears buttons and background but keeps a script-set title, so the steps below start
        // from defaults. Always returns true.
        localJsTitleBean = bean;
        resetArea(false);
        if (localJsTitleBean != null) {
            setTitleImg(localJsTitleBean.getTitleImageBean());
            setTitleAreaBg(localJsTitleBean.getBgImageBean());
            updateRightArea(bean);
            updateBottomDivider(localJsTitleBean.getSeparatorBean());
        }
        return true;
    }

    @Override
    public void refreshFromH5() {
        // Takes the same path as a manual refresh, including the logging and the offline check.
        refresh();
    }

    @Override
    public void resetArea() {
        // Unlike the call inside updateArea, passing true restores the cached page title when the
        // script owned the title.
        resetArea(true);
    }

    @Override
    public void resetActionBean() {
        localJsTitleBean = null;
    }

    private void resetArea(boolean isResetStyle) {
        // Hides each button layout and its red dot only if that layout was ever inflated.
        if (rightRightLayout != null) {
            rightRightLayout.setVisibility(View.GONE);
            resetBtnPoint(rightRightLayout);
        }
        if (rightLeftLayout != null) {
            rightLeftLayout.setVisibility(View.GONE);
            resetBtnPoint(rightLeftLayout);
        }
        // Hiding the image also makes the title text visible again.
        if (titleImg != null) {
            titleImg.setVisibility(View.GONE);
            setTitleVisibility(View.VISIBLE, View.GONE);
        }
        // Only a script-set title is undone here. The state returns to CAN_SET before setTitle
        // shows the cached page title, which is empty after resetTitleState.
        if (titleTxt != null && isResetStyle && mTitleState == STATE_TITLE_JSBRIDGE) {
            mTitleState = STATE_TITLE_CAN_SET;
            setTitle(mTitleOriginCache);
        }
        if (lyTitleBar != null) {
            // The title bar goes back to its default colour and the divider is shown again.
            lyTitleBar.setBackgroundColor(Utils.parseColor("#fcfcfc", "ff"));
        }
        if (mTitleBottomLineView != null) {
            mTitleBottomLineView.setVisibility(View.VISIBLE);
        }
    }

    private void resetBtnPoint(@NonNull View parentLayout) {
        View pointView = parentLayout.findViewById(R.id.iv_btn_red_point);
        if (pointView != null) {
            // INVISIBLE keeps the dot's space in the layout, whereas showRedPoint hides it with
            // GONE.
            pointView.setVisibility(View.INVISIBLE);
        }
    }

    private void setTitleImg(final JsTitleBean.ImageBean imageBean) {
        // A non-null text marks the title as owned by the script, so later page titles from
        // setActionBarTitle only go to the cache.
        if (imageBean != null && imageBean.getText() != null) {
            mTitleState = STATE_TITLE_JSBRIDGE;
            setTitle(imageBean.getText());
        }
        if (imageBean != null) {
            final String url = imageBean.getImageUrl();
            if (!TextUtils.isEmpty(url)) {
                // The URL is stored as the view's tag on start and compared by reference on
                // completion, so only the newest request for this view applies its result. A
                // callback carrying a different URL object is ignored.
                ImageUtil.with(getActivity()).loadImage(url, new ImageListener() {
                    @Override
                    public void onStart(ImageJob job) {
                        titleImg.setTag(url);
                    }

                    @Override
                    public void onSuccess(ImageData imageData, ImageJob job, boolean b) {
                        if (titleImg.getTag() == url) {
                            if (imageData != null &&
                                    imageData.getType() == ImageData.Type.BITMAP) {
                                // A bitmap result hides the text, sizes the view to a 29 dp height
                                // and shows the image. Any other data type falls back to the text.
                                setTitleVisibility(View.GONE, View.VISIBLE);
                                Bitmap bm = (Bitmap) imageData.getData();
                                setTitleImgParams(titleImg, bm);
                                titleImg.setImageBitmap(bm);
                            } else {
                                setTitleVisibility(View.VISIBLE, View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(ImageError imageError, ImageJob job) {
                        // On failure the text is shown and the tag cleared, so a late success for
                        // that URL cannot match.
                        if (titleImg.getTag() == url) {
                            setTitleVisibility(View.VISIBLE, View.GONE);
                            titleImg.setTag(null);
                        }
                    }
                });
            }
        }
    }
    private void setTitleVisibility(int titleTextVisibility, int titleImgVisibility) {
        if (titleTxt != null) {
            titleTxt.setVisibility(titleTextVisibility);
        }
        if (titleImg != null) {
            titleImg.setVisibility(titleImgVisibility);
        }
    }

    private void setTitleAreaBg(final JsTitleBean.ImageBean imageBean) {
        // The default and the fallback string hold the same colour. A non-empty colour from the
        // bean replaces the string, and defaultColor is passed along when the bean's value is
        // parsed.
        int defaultColor = Utils.parseColor("fcfcfc", "ff");
        String colorStr = "fcfcfc";
        if (imageBean != null && !TextUtils.isEmpty(imageBean.getColor())) {
            colorStr = imageBean.getColor();
        }
        int color = Utils.parseColor(colorStr, "ff", defaultColor);
        // The colour is applied at once; if a background image loads later, it replaces the
        // colour. lyTitleBar must be non-null here, unlike in resetArea.
        lyTitleBar.setBackgroundColor(color);
        if (imageBean != null) {
            final String url = imageBean.getImageUrl();
            if (!TextUtils.isEmpty(url)) {
                ImageUtil.with(getActivity()).loadImage(url, new ImageListener() {
                    @Override
                    public void onStart(ImageJob job) {
                        lyTitleBar.setTag(url);
                    }

                    @Override
                    public void onSuccess(ImageData imageData, ImageJob job, boolean b) {
                        // Uses the same tag-by-reference check as the title image, so a newer
                        // updateArea call wins over an older image download.
                        if (lyTitleBar.getTag() == url) {
                            if (imageData != null) {
                                lyTitleBar.setBackgroundDrawable(imageData.getDrawable());
                            }
                        }
                    }

                    @Override
                    public void onError(ImageError imageError, ImageJob job) {
                        if (lyTitleBar.getTag() == url) {
                            lyTitleBar.setTag(null);
                        }
                    }
                });
            }
        }
    }

    private void updateRightArea(final JsTitleBean bean) {
        // A null list leaves the buttons as they are; an empty list hides both slots.
        final List<JsTitleBean.TitleItemBean> beanList = bean.getItemList();
        if (beanList == null) {
            return;
        }
        int size = beanList.size();

        if (size <= 0) {
            if (rightLeftLayout != null) {
                rightLeftLayout.setVisibility(View.GONE);
            }
            if (rightRightLayout != null) {
                rightRightLayout.setVisibility(View.GONE);
            }
            return;
        }

        // The item count picks the layout. Three or more items put item 0 on the left and a "more"
        // icon on the right, which opens the rest in a popup. Exactly two items fill left then
        // right. One item uses only the right slot.
        if (size > 2) {
            showMoreItem(beanList);
        } else if (size > 1) {
            JsTitleBean.TitleItemBean leftBean = beanList.get(0);
            JsTitleBean.TitleItemBean rightBean = beanList.get(1);
            showTwoItem(leftBean, rightBean);
        } else {
            JsTitleBean.TitleItemBean rightBean = beanList.get(0);
            showOneItem(rightBean);
        }

    }

    private void showMoreItem(@NonNull List<JsTitleBean.TitleItemBean> beanList) {
        // Passing true inflates or shows the left slot as well, since item 0 goes there.
        inflateButtonLayout(true);

        final JsTitleBean.TitleItemBean bean = beanList.get(0);
        updateViewByData(bean, rightLeftLayout);
        rightLeftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NBSActionInstrumentation.onClickEventEnter(arg0, this);
                onTitleItemClick(bean.getName(), bean.getCb(), bean.getCd());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Index 1 is where the popup items begin, matching showMenuPopupWindow, which drops item
        // 0.
        updateViewMoreLayout(beanList, 1);
    }

    private void showTwoItem(final JsTitleBean.TitleItemBean leftBean, final JsTitleBean.TitleItemBean rightBean) {
        inflateButtonLayout(true);

        updateViewByData(leftBean, rightLeftLayout);
        rightLeftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NBSActionInstrumentation.onClickEventEnter(arg0, this);
                onTitleItemClick(leftBean.getName(), leftBean.getCb(), leftBean.getCd());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        updateViewByData(rightBean, rightRightLayout);
        rightRightLayout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onTitleItemClick(rightBean.getName(), rightBean.getCb(), rightBean.getCd());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void showOneItem(final JsTitleBean.TitleItemBean rightBean) {
        // Passing false hides an existing left slot, so an earlier two-button header does not
        // leave a stale left button.
        inflateButtonLayout(false);
        updateViewByData(rightBean, rightRightLayout);
        rightRightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NBSActionInstrumentation.onClickEventEnter(arg0, this);
                onTitleItemClick(rightBean.getName(), rightBean.getCb(), rightBean.getCd());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void updateViewByData(final JsTitleBean.TitleItemBean bean, @NonNull View parentLayout) {
        // Icon and text both start hidden. Type 0 with an image URL loads the icon; every other
        // case shows the text. The red dot is anchored to whichever view ends up visible.
        int itemType = bean.getType();
        final ImageView btnIconBtn = (ImageView) parentLayout.findViewById(R.id.title_right_icon);
        final TextView btnTextBtn = (TextView) parentLayout.findViewById(R.id.title_right_txt);
        final ImageView redPointIV = (ImageView) parentLayout.findViewById(R.id.iv_btn_red_point);

        btnIconBtn.setVisibility(View.GONE);
        btnTextBtn.setVisibility(View.GONE);

        final String url = bean.getImgUrl();
        if (itemType == 0 && !TextUtils.isEmpty(url)) {
            ImageUtil.with(getActivity()).loadImage(url, new ImageListener() {
                @Override
                public void onStart(ImageJob job) {
                    btnIconBtn.setTag(url);
                }

                @Override
                public void onSuccess(ImageData imageData, ImageJob job, boolean b) {
                    // Same tag-by-reference check as for the title image. A non-bitmap result or a
                    // failure falls back to the text.
                    if (btnIconBtn.getTag() == url) {
                        if (imageData != null
                                && imageData.getType() == ImageData.Type.BITMAP) {
                            btnIconBtn.setImageBitmap((Bitmap) imageData.getData());
                            btnIconBtn.setVisibility(View.VISIBLE);
                            showRedPoint(redPointIV, R.id.title_right_icon, bean);
                        } else {
                            btnTextBtn.setText(bean.getText());
                            btnTextBtn.setVisibility(View.VISIBLE);
                            showRedPoint(redPointIV, R.id.title_right_txt, bean);
                        }
                    }
                }

                @Override
                public void onError(ImageError imageError, ImageJob job) {
                    if (btnIconBtn.getTag() == url) {
                        btnIconBtn.setTag(null);
                        btnTextBtn.setText(bean.getText());
                        btnTextBtn.setVisibility(View.VISIBLE);
                        showRedPoint(redPointIV, R.id.title_right_txt, bean);
                    }
                }
            });
        } else {
            btnTextBtn.setText(bean.getText());
            btnTextBtn.setVisibility(View.VISIBLE);
            showRedPoint(redPointIV, R.id.title_right_txt, bean);
        }

    }

    private void setTitleImgParams(final ImageView titleImg, final Bitmap bm) {
        if (bm == null) return;
        // Whatever the local names suggest, the width computed below is the bitmap width times the
        // title height divided by the bitmap height, which keeps the aspect ratio. Example: a
        // 200×50 bitmap with a 58 px title height gives 200*58/50 = 232 px. A zero side returns
        // early, so there is never a division by zero.
        int bitmapWidth = bm.getHeight();
        int bitmapHeight = bm.getWidth();
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return;
        }
        int titleHeight = Utils.dip2px(VelronoApplication.instance, 29);
        int width = bitmapHeight * titleHeight / bitmapWidth;

        // Casts to RelativeLayout params, so the title image must sit inside a RelativeLayout.
        LayoutParams lp = (LayoutParams) titleImg.getLayoutParams();
        lp.width = width;
        lp.height = titleHeight;
        titleImg.setLayoutParams(lp);
    }

    private void showRedPoint(ImageView pointView, int defaultAnchorViewId, JsTitleBean.TitleItemBean beanItem) {
        // The dot shows only when news equals 1; any other value hides it.
        if (beanItem.getNews() == 1) {
            pointView.setVisibility(View.VISIBLE);
            setRedPointPosition(pointView, defaultAnchorViewId);
        } else {
            pointView.setVisibility(View.GONE);
        }
    }

    private void setRedPointPosition(ImageView pointView, int defaultAnchorViewId) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointView.getLayoutParams();
        if (params != null) {
            // Aligns the dot's right edge with the visible icon or text and removes its right
            // margin. The rule is added to the params already on the view, so the anchor set last
            // wins.
            params.addRule(RelativeLayout.ALIGN_RIGHT, defaultAnchorViewId);
            params.rightMargin = 0;
            pointView.setLayoutParams(params);
        }
    }

    private void updateViewMoreLayout(final List<JsTitleBean.TitleItemBean> beanList, int startIndex) {
        // In this mode the right slot always shows the "more" icon, and its click listener
        // replaces the one set by inflateButtonLayout.
        ImageView btnIconBtn = (ImageView) rightRightLayout.findViewById(R.id.title_right_icon);
        btnIconBtn.setVisibility(View.VISIBLE);
        rightRightLayout.findViewById(R.id.title_right_txt).setVisibility(View.GONE);
        btnIconBtn.setImageResource(R.drawable.ic_more);
        rightRightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NBSActionInstrumentation.onClickEventEnter(arg0, this);
                showMenuPopupWindow(rightRightLayout, beanList);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 红点处理
        int size = beanList.size();
        ImageView pointView = (ImageView) rightRightLayout.findViewById(R.id.iv_btn_red_point);
        // The first item from startIndex onward with news equal to 1 puts the dot on the "more"
        // icon and returns. Item 0 is not counted, since it has its own left button. If no item
        // matches, the dot is hidden.
        for (int i = startIndex; i < size; i++) {
            JsTitleBean.TitleItemBean beanItem = beanList.get(i);
            if (beanItem.getNews() == 1) {
                showRedPoint(pointView, R.id.title_right_icon, beanItem);
                pointView.setVisibility(View.VISIBLE);
                return;
            }
        }
        pointView.setVisibility(View.GONE);
    }

    private void showMenuPopupWindow(final View parent, final List<JsTitleBean.TitleItemBean> beanList) {

        // The popup lists a copy without item 0, so beanList itself is unchanged; beanList must
        // hold at least one item.
        final ArrayList<JsTitleBean.TitleItemBean> list = new ArrayList<>();
        list.addAll(beanList);
        list.remove(0);

        // Any earlier popup is dismissed before the new one is built. Choosing an item runs its
        // page callback and closes the window.
        dimissPopupWindow();
        mMenuPopupWindow = new ShowMoreMenuPopupWindow(getContext());
        mMenuPopupWindow.updateView(list);
        mMenuPopupWindow.setDefaultPopupWindow();
        mMenuPopupWindow.setSelectedListListener(new OnItemClickListener() {
            @Override
            public void onItemClick(JsTitleBean.TitleItemBean bean) {
                onTitleItemClick(bean.getName(), bean.getCb(), bean.getCd());
                dimissPopupWindow();
            }
        });
        int[] location = new int[2];
        parent.getLocationInWindow(location);
        // The offsets align the popup's right edge 5 dp in from the screen's right edge. Example:
        // screen 1080 px, parent at x 960 and 5 dp equal to 10 px give parentXEnd 110. A 400 px
        // popup then gives xOffset 290, so it starts at x 670 and ends at 1070. The y offset moves
        // it up by 12 dp.
        int parentXEnd = VelronoApplication.SCREEN_WIDTH - location[0] - Utils.dip2px(VelronoApplication.instance, 5);
        int xOffset =  mMenuPopupWindow.getWidth() - parentXEnd;
        int yOffset = -Utils.dip2px(VelronoApplication.instance, 12);
        mMenuPopupWindow.showAsDropDown(parent, - xOffset, yOffset);
    }

    private void inflateButtonLayout(boolean hasLeftLayout) {
        // A ViewStub can be inflated only once, so the inflated layout is kept in the field and
        // reused; later calls only change its visibility.
        if (rightRightLayout == null) {
            rightRightLayout = rightRightArea.inflate();
        }
        rightRightLayout.setVisibility(View.VISIBLE);
        // This listener triggers nothing in onClick, because the layout ids match neither branch.
        // The callers replace it right after.
        rightRightLayout.setOnClickListener(this);
        if (hasLeftLayout) {
            if (rightLeftLayout == null) {
                rightLeftLayout = rightLeftArea.inflate();
            }
            rightLeftLayout.setVisibility(View.VISIBLE);
            rightLeftLayout.setOnClickListener(this);
        } else {
            if (rightLeftLayout != null) {
                rightLeftLayout.setVisibility(View.GONE);
            }
        }
    }

    private void onTitleItemClick(final String str, final String cb, final String cd) {
        // Calls the page function named cb with the item name and cd, each passed through
        // Utils.generateJsParamStr, inside a function that runs at once. It runs in webViewBean's
        // web view, which must be set.
        String script = "javascript:(function() {"
                + cb + "(" + Utils.generateJsParamStr(str) + ","
                + Utils.generateJsParamStr(cd)
                + ")})()";
        WebUtils.loadJs(webViewBean.getWebView(), script);
    }
    private void onActionItemClick(final String cb, final String cd) {
        // Same form with cd as the only argument; used for the page's back and close actions.
        String script = "javascript:(function() {"
                + cb + "(" + Utils.generateJsParamStr(cd)
                + ")})()";
        WebUtils.loadJs(webViewBean.getWebView(), script);
    }

    /**
     * 登陆态变化时通知h5
     *
     * @param uid
     * @param vc
     * @param status 1表示登陆，2表示退出
     */
    private void onLoginStatusChangeNotice(String uid, String vc, int status) {
        // Calls window.FLJSBridge.Util.loginState with uid and vc placed inside double quotes
        // exactly as given, and type 1 or 2.
        String script = "javascript:window.FLJSBridge.Util.loginState({uid:\""
                + uid + "\", vc:\""
                + vc + "\", type:"
                + status
                + "});";
        WebUtils.loadJs(webViewBean.getWebView(), script);
    }

    private void updateBottomDivider(JsTitleBean.SeparatorBean bean) {
        if (mTitleBottomLineView == null) {
            return;
        }
        // The divider is hidden only when hidden is exactly 1; a missing separator bean keeps it
        // visible.
        if (bean == null || bean.getHidden() != 1) {
            mTitleBottomLineView.setVisibility(View.VISIBLE);
        } else {
            mTitleBottomLineView.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetTitleState() {
        mTitleOriginCache = "";
    }

    /**
     * 根据h5要求下拉刷新
     */
    private void refreshWithH5() {
        // Logs "global_h5_refresh" and reloads through the manager, unlike refresh, which may
        // request the target URL again.
        UserActLogCenter.onEvent(VelronoApplication.instance,
                "global_h5_refresh");
        mWebViewManager.reload();
    }

    @Override
    public void finishPage() {
        // Logs the close, then calls closeOutPage, which closes the activity when no history
        // remains.
        UserActLogCenter.onEvent(getActivity(), "webview_close");
        closeOutPage();
    }

    @Override
    public boolean showWebProgress() {
        // Checked in order. A bean with non-zero noloading never shows progress. A bar strictly
        // between 0 and its max does show it. Otherwise the page-start flag decides. Example:
        // progress 40 of 100 returns true even after the flag was cleared.
        if (webViewBean != null && webViewBean.getNoloading() != 0) {
            return false;
        }

        if (mProgressBar != null && mProgressBar.getProgress() > 0 && mProgressBar.getProgress() < mProgressBar.getMax()) {
            return true;
        }

        return mProgressBarEnable;
    }

    @Override
    protected ProgressBar getProgressBar() {
        return mProgressBar;
    }

    @Override
    public void hideProgressBar() {
        // Ends the refresh state first, so a subclass's refresh animation stops together with the
        // bar.
        refreshAnimate(false);
        super.hideProgressBar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The history index is read before any back step, so showCloseBtnVisible receives the
        // index of the page being left.
        int index = getIndexForPage();
        // noBack equal to 1 blocks all further back handling after the base call. Next, a
        // page-script back action with a callback consumes the press. Then web history is tried.
        // Only when no history is left does the page close.
        if (noBack == 1) {
            return;
        }

        if (localJsTitleBean != null) {
            JsTitleBean.ActionBean actionBean = localJsTitleBean.getBackActionBean();
            if (handleJSAction(actionBean)) {
                return;
            }
        }

        if (!goBack()) {
            // With no history left, noBack 0 closes through an INavigation host or onBackBtnClick.
            // Any other noBack value closes only when noNav is 0, through a BrowserInnerActivity
            // host or onBackBtnClick.
            if (noBack == 0) {
                if (mContext instanceof INavigation) {//mContext重写了back方法
                    ((INavigation) mContext).onBackBtnClick();
                } else {
                    onBackBtnClick();
                }
            } else if (noNav == 0) {
                if (mContext instanceof BrowserInnerActivity) {//mContext重写了back方法
                    ((BrowserInnerActivity) mContext).onBackBtnClick();
                } else {
                    onBackBtnClick();
                }
            }
        } else {
            // After a successful step back, the close button is shown so the whole page can be
            // left with one tap.
            showCloseBtnVisible(index);
        }
    }

    private int getIndexForPage() {
        // Returns 0 when there is no web view or no history list.
        if (webViewBean == null) {
            return 0;
        }
        CompactWebView webView = webViewBean.getWebView();
        if (webView == null) {
            return 0;
        }
        int index = 0;
        CompactWebBackForwardList backForwardList = webView.copyBackForwardList();
        if (backForwardList != null) {
            index = backForwardList.getCurrentIndex();
        }
        return index;
    }

    protected void showCloseBtnVisible(int index) {
        tv_close_browser.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitlebarVisible(boolean visible) {
        if (lyTitleBar == null) {
            return;
        }
        if (visible) {
            lyTitleBar.setVisibility(View.VISIBLE);
        } else {
            lyTitleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // The left arrow runs the full back flow and the close button runs closeWv; taps on views
        // with other ids do nothing.
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.tv_close_browser) {
            closeWv();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void closeWv() {
        // A page-script close action consumes the tap. Otherwise the host decides: a
        // BrowserInnerActivity gets onBackBtnClick, a PanoMainCallback closes through doCloseWv,
        // and any other host does nothing.
        if (localJsTitleBean != null) {
            if (handleJSAction(localJsTitleBean.getCloseActionBean())) {
                return;
            }
        }

        if (mContext instanceof BrowserInnerActivity) {
            ((BrowserInnerActivity) mContext).onBackBtnClick();
        } else if (mContext instanceof PanoMainCallback) {
            goBackFromPanoMainCallback();
        }
    }

    private boolean handleJSAction(JsTitleBean.ActionBean actionBean) {
        // Only a non-empty cb counts as handled; an action with an empty callback lets the default
        // back or close go ahead.
        if (actionBean != null) {
            String cb = actionBean.getCb();
            String cd = actionBean.getCd();
            if (!TextUtils.isEmpty(cb)) {
                onActionItemClick(cb, cd);
                return true;
            }
        }
        return false;
    }

    protected void goBackFromPanoMainCallback() {
        ((PanoMainCallback) mContext).doCloseWv(null, this);
    }

    @Override
    public void setProgressBarVisible(boolean isVisible) {
        if (isVisible) {
            // Shows the loading text from resources through the base showProgressBar.
            showProgressBar(getString(R.string.is_loading));
        } else {
            hideProgressBar();
        }
    }

    @Override
    public void onOutBrowserClose() {
        closeOutPage();
    }

    @Override
    public void onOutBrowserOpen() {
    }

    @Override
    public void openOutBrowser(Bundle bundle) {
        // Forwarded only when the host is a BrowserInnerActivity; otherwise the request is
        // dropped.
        if (mContext instanceof BrowserInnerActivity) {
            ((BrowserInnerActivity) mContext).openOutBrowser(bundle);
        }
    }

    @Override
    public void closeOutBrowser() {
        if (mContext instanceof BrowserInnerActivity) {
            ((BrowserInnerActivity) mContext).closeOutBrowser();
        }
    }

    @Override
    protected int getBrowserType() {
        return 0;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * Empty hooks for subclasses, called from the back flow, refresh and the pull-down handler.
     */
    protected void onBackBtnClick() {

    }

    protected void onNetworkDisconnected() {

    }

    protected void onPullDownRefresh() {
    }

    protected void pullDownOffsetChanged(int offset, int max) {
    }

    /**
     * Each lifecycle override only wraps the base call in session tracing calls.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.velrono.android.module.webview.ui.fragment.BrowserInnerFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.velrono.android.module.webview.ui.fragment.BrowserInnerFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.velrono.android.module.webview.ui.fragment.BrowserInnerFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.velrono.android.module.webview.ui.fragment.BrowserInnerFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * A field initializer, so the receiver exists before onCreate registers it. On a pulled login,
     * the user id and verify code are DES-encoded and the page is told only if both results are
     * non-empty. Any exception, such as missing user data, is swallowed.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BackgroundService.ACTION_PULL_LOGIN.equals(action)) {
                try {
                    String loginUid = DES.encode("YOUR_DES_KEY", VelronoApplication.userAuthdata.getIdStr());
                    String vc = DES.encode("YOUR_DES_KEY", VelronoApplication.userAuthdata.verifyCode);
                    if (!TextUtils.isEmpty(loginUid) && !TextUtils.isEmpty(vc)) {
                        onLoginStatusChangeNotice(loginUid, vc, STATE_LOGIN_SUCCESS);
                    }
                } catch (Exception e) {

                }
            } else if (Const.ACTION_LOGOUT_SUCCESS.equals(action)) {
                // A logout notifies the page twice: first with an empty uid, then with the
                // "logout_uid" extra. If that extra is missing, string concatenation writes the
                // text null into the script.
                onLoginStatusChangeNotice("", "", STATE_LOGOUT_SUCCESS);
                String uid = intent.getStringExtra("logout_uid");
                onLoginStatusChangeNotice(uid, "", STATE_LOGOUT_SUCCESS);
            }
        }
    };

    @Override
    protected void onReceiveEvent(String eventType, BaseEvent event) {
        super.onReceiveEvent(eventType, event);
        // Only events whose type string and class both match WebViewEvent are handled.
        if(WebViewEvent.class.getName().equals(eventType) && event instanceof WebViewEvent) {
            onEventMainThread((WebViewEvent)event);
        }
    }

    @Override
    protected IntentFilter getEventFilter() {
        IntentFilter filter = super.getEventFilter();
        // Adds WebViewEvent to the base filter, creating a new filter when the base returns null.
        if(filter == null) filter = new IntentFilter();
        filter.addAction(WebViewEvent.class.getName());

        return filter;
    }

    private void onEventMainThread(WebViewEvent event) {
        // Type 243 triggers the same path as a manual refresh; other types are ignored.
        if(event.type == 243) {
            refresh();
        }
    }

    protected void refreshAnimate(boolean refresh) {
        // In this class the only effect is closing the menu popup; the flag is there for
        // overrides.
        dimissPopupWindow();
    }

    @Override
    protected void initImmersionBar() {
        // Only when the argument asked for it does a transparent status bar with keyboard
        // adjustment replace the base immersion setup.
        if (isNeedTransparentStatus) {
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar
                    .statusBarColor(R.color.transparent)
                    .keyboardEnable(true)
                    .navigationBarWithKitkatEnable(false)
                    .init();
        } else {
            super.initImmersionBar();
        }
    }

    @Override
    public void showInputBox(final InputBoxBean bean) {
        if (bean == null) {
            return;
        }
        // A null bean is ignored; the result is read back in onActivityResult.
        InputBoxActivity.startActivityForResult(this, bean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled only for request code 65 with RESULT_OK and non-null data; the bean, text and
        // send flag are read from the extras.
        if (requestCode == 65
                && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                InputBoxBean bean = (InputBoxBean) data.getSerializableExtra("input_bean");
                String coment = data.getStringExtra("input_text");
                boolean isSend = data.getBooleanExtra("input_action_send", false);
                sendInputBoxText(isSend, coment, bean);
            }
        }
    }

    private void sendInputBoxText(boolean isSend, String coment, InputBoxBean bean) {
        if (bean == null) {
            return;
        }
        if (coment == null) {
            coment = "";
        }
        // Sending maps to code 1 with the success message, and cancelling maps to code 210 with
        // the cancel message. A null text becomes empty. The response JSON and cd go to the page
        // function named by the bean's cb.
        int code = isSend ? 1 : 210;
        String msg = getResources().getString(isSend ? R.string.comment_send_suc : R.string.comment_send_canceled);
        ResponseBean rBN = new ResponseBean();
        rBN.setCode(code);
        rBN.setMsg(msg);
        rBN.setCd(bean.getCd());
        rBN.addData("text", coment);
        String script = "javascript:(function() {"
                + bean.getCb() + "(" + Utils.generateJsParamStr(rBN.toJsonString())
                + "," + Utils.generateJsParamStr(bean.getCd())
                + ")})()";
        WebUtils.loadJs(webViewBean.getWebView(), script);
    }

    /**
     * Static, and holds the pull-down view only weakly, so a pending 2-second message keeps
     * neither the fragment nor the view alive. A cleared reference turns the message into a no-op.
     */
    private static class CloseRefreshHandler extends Handler {

        private final WeakReference<BrowserPullDownView> reference;

        public CloseRefreshHandler(BrowserPullDownView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            BrowserPullDownView browserPullDownView = reference.get();
            if (browserPullDownView != null) {
                // Makes the same endUpdate call as page finish, so whichever comes first closes
                // the spinner.
                browserPullDownView.endUpdate(VelronoUtils.getNowDate());
            }
        }
    }
}
