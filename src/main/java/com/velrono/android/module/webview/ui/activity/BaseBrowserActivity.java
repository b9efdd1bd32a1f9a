/*
 * Shared base for the browser activities. It holds a BaseFragmentWebview and forwards the
 * IWebView, UrlProvider and exclusive-URL calls to it, doing nothing or returning null while the
 * fragment is unset. onCreate reads the URL, page name and scheme name from the launching intent,
 * inflates the web view layout, and restores the page scheme rules that onSaveInstanceState stored
 * in DataCenter under a key. Close listeners are collected without duplicates and each is notified
 * when the activity is destroyed, while the YQG and red packet observers share one flag that
 * suppresses the red packet once the YQG page has been asked to show.
 */
package com.velrono.android.module.webview.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.system.DataCenter;
import com.velrono.android.base.webview.IWebView;
import com.velrono.android.basicarc.interfaces.ISideListener;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.lib.R;
import com.velrono.android.module.buytogether.YQGUIObserver;
import com.velrono.android.module.redpacket.RedPacketObserver;
import com.velrono.android.module.webview.UrlProvider;
import com.velrono.android.module.webview.controller.ExKeyController;
import com.velrono.android.module.webview.interfaces.IExclusiveAction;
import com.velrono.android.module.webview.ui.fragment.BaseFragmentWebview;
import com.velrono.android.module.webview.util.AndroidBug5497Workaround;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBrowserActivity extends BaseSherlockActivity implements
        IWebView, YQGUIObserver, RedPacketObserver, UrlProvider, IExclusiveAction {

    private static final String TAG = BrowserSimpleActivity.class.getSimpleName();

    public static final int WHAT_GET_SHOPINFO_SUCESS = 0;
    /**
     * Intent extra keys for browser launches. Within this class, onCreate reads PARAM_SCHEME_NAME,
     * PARAM_URL and PARAM_PAGE_NAME, and getExclusiveUrl reads PARAM_IFANLI.
     */
    public static final String PARAM_BD_TYPE = "bd_type";
    public static final String PARAM_KEEP_ORIGINAL = "original";
    public final static String PARAM_PAGE_NAME = "pn";
    public final static String PARAM_KEY = "key";
    public final static String PARAM_VELRONO = "velrono";
    public final static String PARAM_GUIDE = "guide";
    public final static String PARAM_POPID = "popid";
    public final static String PARAM_ALT = "alt";
    public final static String PARAM_IS_WAP = "iswap";
    public final static String TITLE = "title";
    public final static String PARAM_URL = "url";
    public final static String PARAM_NOBACK = "noback";
    public final static String PARAM_CK = "ck";

    public final static String PARAM_DATAS = "datas";

    public final static String PARAM_ZD_BUS = "bus";

    public final static String PARAM_IFANLI = "ifanli";
    public final static String PARAM_ORIGINAL_IFANLI = "original_ifanli";
    public final static String PARAM_NONAV = "nonav";
    public final static String PARAM_LC = "lc";
    public final static String PARAM_TSC = "tracking_sclick";
    public final static String PARAM_CD = "cd";
    public final static String PARAM_SCLICK = "sclick";
    public final static String PARAM_SW = "sw";
    public final static String PARAM_SLP = "slp";
    public final static String PARAM_NUM_ID = "num_id";
    public final static String PARAM_CB = "cb";
    public final static String PARAM_DEF_ID = "default_id";
    public final static String PARAM_FGS = "fgs";

    public final static String PARAM_TITLE = "shop_title";
    public static final String PARAM_LAUNCH_MODE = "launch_mode";
    public static final String PARAM_SCHEME_NAME = "scheme_name";
    public static final String PARAM_PACKAGE = "package_name";
    public static final String PARAM_STYLE = "style";
    public static final String PARAM_SHOP_ID = "shop_id";
    public static final String PARAM_WB = "wb";
    public static final String PARAM_WEIXIN_CODE = "wechat_code";
    public static final String NOLOADING = "noloading";
    public static final String PARAM_THS = "ths";
    public static final String PARAM_IS_POPUP = "is_popup";
    protected String title;

    /**
     * Set once in onCreate. onNewIntent later replaces the activity's intent through setIntent but
     * does not update this field, mUrl or mPageName.
     */
    protected Intent intent;
    protected Dialog dialog;
    protected FrameLayout rootLayout;

    protected boolean shopInfoFlag = false;

    /**
     * Bundle key under which onSaveInstanceState stores the DataCenter key for the page scheme
     * rule list, not the list itself.
     */
    private final static String PAGE_SCHEME_REGE_KEY = "page_scheme_rege_key";

    private String mPageName;
    private String mUrl;

    private ExKeyController mExKeyController;

    /**
     * Not assigned in this class. Every delegating method checks it for null, so until it is set,
     * web view calls do nothing and getUserAgent and getView return null.
     */
    protected BaseFragmentWebview mWebviewFragment;

    protected ISideListener mSideListener;

    /**
     * Set by shouldYQGPageShow and read by shouldRedPacketShow, so once the YQG page has been
     * asked to show, the red packet is no longer allowed.
     */
    private boolean mbYQGShowed = false;

    private final List<OnWebViewCloseListener> mOnWebViewCloseListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the flag is already in place during the base class's
        // creation step.
        setNeedTagProperty(false);
        super.onCreate(savedInstanceState);
        intent = getIntent();
        if (intent != null) {
            // A non-empty scheme name replaces the inherited mSchemeName; a missing or empty extra
            // keeps the base value.
            String schemeName = intent.getStringExtra(PARAM_SCHEME_NAME);
            if (!TextUtils.isEmpty(schemeName)) {
                mSchemeName = schemeName;
            }
            mUrl = intent.getStringExtra(PARAM_URL);
            // Either extra may be missing; getPageName then falls back to the URL.
            mPageName = intent.getStringExtra(PARAM_PAGE_NAME);
        }

        UserActLogCenter.onEvent(this, "webview_open");
        setView(R.layout.activity_webview, 2);
        if (isImmersionBarEnabled()) {
            AndroidBug5497Workaround.assistActivity(this);
        }
        rootLayout = (FrameLayout) this.findViewById(R.id.root_container);

        if (savedInstanceState != null) {
            // restore the page scheme rules saved in onSaveInstanceState
            String regeKey = savedInstanceState.getString(PAGE_SCHEME_REGE_KEY);
            // The list is reapplied only when DataCenter still returns it and both the config
            // resource and its URL rule object exist. Otherwise the current rules stay as they
            // are.
            List pageSchemeRegeBeans = (List) DataCenter.getInstance().retrieve(regeKey);
            if (pageSchemeRegeBeans != null
                    && VelronoApplication.configResource != null
                    && VelronoApplication.configResource.getTaobaoUrlRule() != null) {
                VelronoApplication.configResource.getTaobaoUrlRule().setPageSchemeRege(pageSchemeRegeBeans);
            }
        }
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (mWebviewFragment != null) {
            mWebviewFragment.addJavascriptInterface(object, name);
        }
    }

    @Override
    public void evaluateJavascript(String script) {
        if (mWebviewFragment != null) {
            mWebviewFragment.evaluateJavascript(script);
        }
    }

    @Override
    public String getUserAgent() {
        if (mWebviewFragment != null) {
            return mWebviewFragment.getUserAgent();
        }

        return null;
    }

    @Override
    public void disableLoadsImagesAutomatically(boolean result) {
    }

    @Override
    public void addOnWebViewEventListener(OnWebViewEventListener eventListener) {
        if (mWebviewFragment != null) {
            mWebviewFragment.addOnWebViewEventListener(eventListener);
        }
    }

    @Override
    public void removeOnWebViewEventListener(OnWebViewEventListener eventListener) {
        if (mWebviewFragment != null) {
            mWebviewFragment.removeOnWebViewEventListener(eventListener);
        }
    }

    @Override
    public void addOnWebViewCloseListener(OnWebViewCloseListener listener) {
        if ((listener != null) && !mOnWebViewCloseListeners.contains(listener)) {
            mOnWebViewCloseListeners.add(listener);
        }
    }

    @Override
    public void removeOnWebViewCloseListener(OnWebViewCloseListener listener) {
        if (listener != null) {
            mOnWebViewCloseListeners.remove(listener);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current page scheme rule list in DataCenter and keeps only the returned key
        // in the Bundle; onCreate uses that key to restore the list after the activity is
        // recreated.
        String regeKey = DataCenter.getInstance().save(VelronoApplication.configResource.getTaobaoUrlRule().getPageSchemeRege());
        outState.putString(PAGE_SCHEME_REGE_KEY, regeKey);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. Each registered close listener is notified once, and the
        // list is not cleared afterwards.
        for (OnWebViewCloseListener listener : mOnWebViewCloseListeners) {
            listener.onWebViewClosed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the activity's intent lets getExclusiveUrl see the extras of the newest launch,
        // while mUrl and mPageName keep the values read in onCreate.
        setIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //直接转发给fragment处理
        if (mWebviewFragment != null) {
            mWebviewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    protected void runAfterActivityVisible() {
        super.runAfterActivityVisible();
        if (mWebviewFragment != null) {
            mWebviewFragment.setUserVisibleHint(true);
            // Marks the fragment as visible and copies its page uuid into this activity's
            // pageProperty, so both report the same page identity.
            pageProperty.setUuid(mWebviewFragment.pageProperty.getUuid());
        }
    }

    @Override
    public void initProperty() {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Hides the keyboard before calling restart(), which subclasses may override; the default
        // passes the restart on to the fragment.
        hideKeyboard();
        restart();
    }

    protected void restart() {
        if (mWebviewFragment != null) {
            mWebviewFragment.onRestart();
        }
    }

    @Override
    public boolean shouldYQGPageShow() {
        // Always allows the YQG page; being asked is itself what later blocks the red packet.
        mbYQGShowed = true;
        return true;
    }

    @Override
    public boolean shouldRedPacketShow() {
        VelronoLog.d("sheng", "mbYQGShowed:" + mbYQGShowed);
        return !mbYQGShowed;
    }

    @Override
    public void openUrl(String url) {
        if (mWebviewFragment != null) {
            mWebviewFragment.openUrl(url);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (mWebviewFragment != null) {
            mWebviewFragment.loadUrl(url);
        }
    }

    @Override
    public String getPageName() {
        // Falls back to the URL when the page name is missing. For example, with no pn extra the
        // page name is the url extra itself, and if both are missing the result is null.
        return TextUtils.isEmpty(mPageName) ? mUrl : mPageName;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public View getView() {
        if (mWebviewFragment != null) {
            return mWebviewFragment.getView();
        }

        return null;
    }

    @Override
    public void end() {
        // Both end and destroy just finish the activity; the close listeners are then notified
        // from onDestroy.
        finish();
    }

    @Override
    public void destroy() {
        finish();
    }

    @Override
    public String getExclusiveUrl() {
        // Reads the ifanli extra from the current intent, which onNewIntent keeps up to date.
        // Returns null when there is no intent or no such extra.
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getStringExtra(PARAM_IFANLI);
        }

        return null;
    }

    @Override
    public void handleExclusiveUrl(String url, final Callback callback) {
        // The controller is created on first use with whatever fragment is set at that moment and
        // reused for later calls, so a fragment assigned afterwards is not picked up by it.
        if (mExKeyController == null) {
            mExKeyController = new ExKeyController(mWebviewFragment);
        }
        mExKeyController.handle(url, callback);
    }



}
