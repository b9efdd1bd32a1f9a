/*
 * Runs a web view through a goshop flow. It first checks each URL with WebUtils.isGoshop and makes
 * sure it carries a user id, starting WebLoginActivity when no login is valid. It then lets
 * GoShopProcess resolve the URL and either broadcasts the response to another app or loads the
 * returned location. Control enters through onLoadUrl, shouldOverrideUrlLoading and the
 * ACTION_START_GOSHOP broadcast, then runs goshop → getFinalGoshopUrl → goShopHttp → listener →
 * handleGoshopResponse, and ends in loadIWebViewUrl. When gso is enabled, the final step waits in
 * mPendingGoShopAction until finishProcess runs it. onCreate registers the receiver that onDestroy
 * removes, and onInitData must run before any load so the shop id, ifanli and outer gso are set.
 */
package com.velrono.android.module.webview.module;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.base.manager.ActivityManager;
import com.velrono.android.base.model.storage.preference.VelronoPreference;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.manager.JDSDKManager;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.ConfigGso;
import com.velrono.android.basicarc.model.bean.ConfigTaobao;
import com.velrono.android.basicarc.model.bean.ConfigTaokeAuth;
import com.velrono.android.basicarc.model.bean.PageProperty;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.CollectionUtils;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.TimeUtil;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.auth.AuthUtils;
import com.velrono.android.module.goshop.GoShopProcess;
import com.velrono.android.module.login.activity.WebLoginActivity;
import com.velrono.android.module.webview.dispatcher.BaseDispatcher;
import com.velrono.android.module.webview.dispatcher.OuterDispatcher;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.GoshopResponse;
import com.velrono.android.module.webview.model.bean.UrlBean;
import com.velrono.android.module.webview.model.bean.WebViewBean;
import com.velrono.android.module.webview.module.recorders.GsoRecorder;
import com.velrono.android.module.webview.module.service.GoShopService;
import com.velrono.android.module.webview.ui.activity.BrowserSimpleActivity;
import com.velrono.android.module.webview.ui.fragment.BaseFragmentWebview;
import com.velrono.android.module.webview.ui.fragment.BrowserThridFragment;
import com.velrono.android.module.webview.util.BCLoginReplaceHelper;
import com.velrono.android.module.webview.util.UrlBusiness;
import com.velrono.browsercore.CompactWebView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

@NBSInstrumented
public class GoshopModule extends BaseModule implements GoShopService {

    /**
     * Compared with webViewBean.getFgs(); on a match onLoadUrl skips the goshop flow and loads
     * urlBean's own URL.
     */
    private static final String OPEN_BY_SHOW_PAGE = "1";
    private static final String FORBID_GO_SHOP = "1";
    public static final short TYPE_POST = 1, TYPE_GET = 2;
    /**
     * Assigned once in the static block because it joins a config constant into the login URL
     * opened by loadLocationWithoutTB.
     */
    private static final String URL_TAOBAO_LOGIN;
    private static final String TAG = GoshopModule.class.getSimpleName();
    private static final String TAG_PROPERTY_TYPE = "goshop";

    static {
        URL_TAOBAO_LOGIN = "https://oauth.taobao.com/authorize?response_type=token" +
                "&client_id=" + VelronoConfig.TAOBAO_APP_ID_UNION_LOGIN +
                "&state=&view=wap";
    }

    private IWebViewUI iWebViewUI;
    private UrlBean urlBean;
    private Context context;
    private WebViewBean webViewBean;

    /**
     * Gets the first chance at URLs in loadIWebViewUrl and shouldOverrideUrlLoading, and also
     * receives every activity result.
     */
    private final BCLoginReplaceHelper mBCLoginHelper;
    private final BaseDispatcher mDispatcher;
    private String mIfanli;
    /**
     * Prefixes that trackCheckUrl has already redirected, so each configured prefix redirects at
     * most once until onInitData clears the list.
     */
    protected List<String> goneCheckUrl = new ArrayList<>();
    private String mShopId;
    /**
     * True once another app has been opened for this page; it is saved across recreation so the
     * recreated or restarted activity finishes itself.
     */
    private boolean mEvoked = false;
    /**
     * The "gso" intent extra, used only when the page URL has no gso parameter of its own.
     */
    private String mOuterGso;
    /**
     * Computed afresh for every goshop response in handleGoshopResponse, and read by openThirdApp,
     * openLocation and isGsoEnabled().
     */
    private boolean mGsoEnabled;
    private final GoShopProcess mGoShopProcess = new GoShopProcess();
    /**
     * Holds the last deferred goshop step while gso tips are showing; non-null means the flow is
     * only partly done, until finishProcess runs it.
     */
    private Runnable mPendingGoShopAction;

    /**
     * Only stores its arguments; the receiver is not registered until onCreate.
     */
    public GoshopModule(Context context, IWebViewUI iWebViewUI, UrlBean urlBean,
                        WebViewBean webViewBean, BaseDispatcher dispatcher) {
        this.context = context;
        this.urlBean = urlBean;
        this.iWebViewUI = iWebViewUI;
        this.webViewBean = webViewBean;
        this.mDispatcher = dispatcher;
        this.mBCLoginHelper = new BCLoginReplaceHelper(context, iWebViewUI);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A saved flag means the activity was torn down while another app was open, so the
        // recreated copy closes at once instead of showing the page again.
        if (savedInstanceState != null && savedInstanceState
                .getBoolean("key_evoked_third_app", false)) {
            if (context instanceof Activity) {
                mEvoked = true;
                UserActLogCenter.onEvent(context, "ow_fi_from_store");
                // finish the destructed activity
                ((Activity) context).finish();
            }
        }

        // Each registration here is paired with the unregister in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Const.ACTION_START_GOSHOP);
        // From API 33 the app must declare exported or not; RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mReceiver, intentFilter);
        }
    }

    /**
     * Same rule as onCreate: an activity returning after another app was opened is closed rather
     * than shown again.
     */
    @Override
    public void onRestart() {
        if (mEvoked) {
            if (context instanceof Activity) {
                // finish the destructed activity
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Writes the flag only when set, so a missing key reads back as false in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mEvoked) {
            outState.putBoolean("key_evoked_third_app", true);
        }
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
        }

        // Cancelled after the receiver is gone so a late result cannot drive a page that is being
        // torn down.
        mGoShopProcess.cancel();

        super.onDestroy();
    }

    /**
     * Listens for ACTION_START_GOSHOP. Goshop URLs go through goshop; any other non-empty URL is
     * loaded directly.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String className = intent.getStringExtra("class_name");

            // The broadcast may target one screen by class name. An intent with no class_name is
            // handled by every registered instance, but one naming a different class is ignored.
            String currentClassName = GoshopModule.this.context.getClass().getName();

            if (className != null && !currentClassName.equals(className)) {
                return;
            }

            if (Const.ACTION_START_GOSHOP.equals(action)) {
                String goshopUrl = intent.getStringExtra("extra_goshop_url");
                if (!TextUtils.isEmpty(goshopUrl)) {
                    if (WebUtils.isGoshop(goshopUrl)) {
                        goshop(goshopUrl);
                    } else {
                        loadIWebViewUrl(goshopUrl);
                    }
                }
            }
        }

    };

    /**
     * A login launched for a goshop URL returns that URL as data on success and is replayed
     * through onLoadUrl; any other result code closes the activity and shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == BaseFragmentWebview.REQUEST_CODE_GOSHOP_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    onLoadUrl(uri.toString());
                }
            } else {
                ((BaseSherlockActivity) context).finish();
                Toast.makeText(context, context.getString(R.string.msg_no_auth_error), Toast.LENGTH_SHORT).show();
            }
        }
        // Always forwarded, whatever the request code, so the helper can react to its own
        // requests.
        mBCLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resets per-page state. Clearing goneCheckUrl lets tracked prefixes redirect again for the
     * new page.
     */
    @Override
    public void onInitData(Intent intent, WebViewBean webViewBean) {
        goneCheckUrl.clear();
        initShopId();
        mIfanli = webViewBean.getIfanli();
        mOuterGso = intent.getStringExtra("gso");
    }

    /**
     * Prefers the id already on urlBean and falls back to the "id" query parameter of its URL;
     * mShopId stays as it was when urlBean is null.
     */
    private void initShopId() {
        if (urlBean != null) {
            mShopId = urlBean.getId();
            if (TextUtils.isEmpty(mShopId)) {
                Parameters parameters = UrlUtils.getParamsFromUrl(urlBean.getUrl());
                mShopId = parameters.getParameter("id");
            }
        }
    }

    @Override
    public boolean onLoadUrl(String url) {
        // A match short-circuits the whole flow; returning false reports the URL as not taken
        // over.
        if (OPEN_BY_SHOW_PAGE.equals(webViewBean.getFgs())) {
            loadIWebViewUrl(urlBean.getUrl());
            return false;
        }
        // For goshop URLs the shop id is filled in from the URL's "id" parameter only when urlBean
        // has none, and the helper gets that id before any load.
        if (WebUtils.isGoshop(url)) {
            if (TextUtils.isEmpty(urlBean.getId())) {
                Parameters parameters = UrlUtils.getParamsFromUrl(url);
                String shopid = parameters.getParameter("id");
                urlBean.setId(shopid);
            }
            mBCLoginHelper.setShopId(urlBean.getId());

            // A fresh UrlBean, so completing the goshop URL does not change urlBean's own URL; the
            // uid is added only when the user's login is valid.
            UrlBean tempUrlBean = new UrlBean();
            tempUrlBean.setUrl(url);
            if (Utils.isUserOAuthValid()) {
                tempUrlBean.setUid(VelronoApplication.userAuthdata.id + "");
            }
            tempUrlBean.setLcOutside(urlBean.getLcOutside());
            tempUrlBean.setLcInUrl(urlBean.getLcInUrl());

            String goshopUrl = UrlBusiness.completeGoshop(tempUrlBean);

            // Without a valid login and without the ths flag, the login screen is opened with the
            // goshop URL as data; onActivityResult replays it. True is returned in either branch
            // because this method took the load over.
            if (!Utils.isUserOAuthValid() && !webViewBean.isThsFlag()) {
                urlBean.setPid(0);
                Intent in = new Intent(context, WebLoginActivity.class);
                in.setData(Uri.parse(goshopUrl));
                iWebViewUI.startActivityForResult(in, BaseFragmentWebview.REQUEST_CODE_GOSHOP_LOGIN);
            } else {
                goshop(goshopUrl);
            }
            return true;
        } else {
            // not goshop url
            if (!TextUtils.isEmpty(urlBean.getDefaultSclick())) {
                // A non-goshop page with a default sclick is replaced by an auth-packed goshop
                // URL, which shouldOverrideUrlLoading may redirect itself.
                String defaultUrl = Utils.getAuthPacketGoshop(context, urlBean.getDefaultSclick(),
                        urlBean.getLc(), "712");
                if (shouldOverrideUrlLoading(webViewBean.getWebView(), new VelronoUrl(defaultUrl))) {
                    // do nothing
                } else {
                    // Only reached when shouldOverrideUrlLoading declined the default URL, so the
                    // page is loaded here with a fixed Referer header.
                    Map<String, String> httpHeaders = new HashMap<>();
                    httpHeaders.put("Referer", "http://shop.example/fun/?c_src=" + VelronoConfig.FLAG_SRC_ANDROID);
                    loadIWebViewUrl(defaultUrl, httpHeaders);
                }
            } else {
                // Without a default sclick, the URL is built from urlBean alone and loaded as is.
                String buildedUrl = UrlBusiness.buildUrl(urlBean);
                loadIWebViewUrl(buildedUrl);
            }
        }
        return false;
    }

    private void loadIWebViewUrl(String url) {
        loadIWebViewUrl(url, null, true);
    }

    private void loadIWebViewUrl(String url, Map<String, String> headers) {
        loadIWebViewUrl(url, headers, true);
    }

    /**
     * processThirdSdk=false lets loadLocation bypass the helper, as the path after the store login
     * does, so the location always opens in the web view.
     */
    private void loadIWebViewUrl(String url, Map<String, String> headers,
                                 boolean processThirdSdk) {
        boolean process = false;
        // When the helper handles the URL and the store app can be opened, mEvoked is set so the
        // page closes itself when the user comes back.
        if (processThirdSdk && ComInfoHelper.isOpenUrlUseThirdSdk(context)) {
            process = mBCLoginHelper.processUrl(url, headers);
            if (process) {
                if (Utils.canOpenTaobao(VelronoApplication.instance)) {
                    // record the case that open taobao app
                    mEvoked = true;
                }
            }
        }

        if (!process) {
            // An OuterDispatcher gets the shop id first so it can set a proxy before loading;
            // other dispatchers fall back to the UI's plain or header-carrying load.
            if (mDispatcher instanceof OuterDispatcher) {
                ((OuterDispatcher) mDispatcher).tryToSetProxy(urlBean.getId());
                ((OuterDispatcher) mDispatcher).loadUrl(url, headers, urlBean.getId());
            } else {
                if (headers == null) {
                    iWebViewUI.loadUrl(url);
                } else {
                    iWebViewUI.loadUrl(url, headers);
                }
            }
        }
    }

    /**
     * getFinalGoshopUrl may start a login and return null; goShopHttp then returns at once, and
     * only the dispatcher's page-started call goes ahead.
     */
    private void goshop(String goshopUrl) {
        goshopUrl = getFinalGoshopUrl(goshopUrl);

        goShopHttp(goshopUrl);

        mDispatcher.onPageStarted(webViewBean.getWebView(), goshopUrl);

    }

    /**
     * Fallback used when GoShopProcess fails without an auth error. The URL is loaded straight in
     * the web view with the goshop headers and a guid, after the same daily counter update as
     * showGoshopTips.
     */
    private void startToGoshop(String goshopUrl) {
        Map<String, String> headers = ComInfoHelper
                .completeGoShop(context);
        // goshop is complete, add uuid on url
        String finalUrl = addUUidOnUrl(getFinalGoshopUrl(goshopUrl));
        // The tracking id was stored by a successful response, so a failed request may log none;
        // an empty id is logged as absent.
        String trackingId = urlBean.getGsTrackId();
        tagProperty(((BaseFragmentWebview) iWebViewUI).pageProperty, TextUtils.isEmpty(trackingId)
                ? null : trackingId);
        if (finalUrl != null) {
            if (VelronoApplication.userAuthdata != null) {
                // The counter is per day: if a date is stored and differs from today, the count is
                // reset before it is increased. Example: date=yesterday, goshopTime=5 gives
                // goshopTime=1 and date=today.
                if (VelronoApplication.userAuthdata.date > 0
                        && TimeUtil.getNowDate() != VelronoApplication.userAuthdata.date) {
                    VelronoApplication.userAuthdata.goshopTime = 0;
                    VelronoPerference.clearGoshopTime(context);
                }
                VelronoApplication.userAuthdata.goshopTime++;
                VelronoApplication.userAuthdata.date = TimeUtil.getNowDate();
                VelronoPerference.saveAuthToken(context, VelronoApplication.userAuthdata);
            }
            // The tips are shown only when the UI is a BrowserThridFragment, and they get the URL
            // before the guid was added.
            loadIWebViewUrl(finalUrl, headers);
            if (iWebViewUI instanceof BrowserThridFragment) {
                ((BrowserThridFragment) iWebViewUI).doGoshopTips(goshopUrl);
            }
        }
    }

    /**
     * Updates the daily counter the same way startToGoshop does, without loading anything. For gso
     * pages it runs while the real step waits in mPendingGoShopAction.
     */
    private void showGoshopTips(String goshopUrl) {
        if (VelronoApplication.userAuthdata != null) {
            if (VelronoApplication.userAuthdata.date > 0
                    && TimeUtil.getNowDate() != VelronoApplication.userAuthdata.date) {
                VelronoApplication.userAuthdata.goshopTime = 0;
                VelronoPerference.clearGoshopTime(context);
            }
            VelronoApplication.userAuthdata.goshopTime++;
            VelronoApplication.userAuthdata.date = TimeUtil.getNowDate();
            VelronoPerference.saveAuthToken(context, VelronoApplication.userAuthdata);
        }
        if (iWebViewUI instanceof BrowserThridFragment) {
            ((BrowserThridFragment) iWebViewUI).doGoshopTips(goshopUrl);
        }
    }

    /**
     * Returns the URL to load, or null when none can be built yet. The URL is returned unchanged
     * if it already has a uid. Otherwise it is packed with the logged-in user's uid, or with
     * urlBean's uid under the ths flag. With neither, the login screen opens and null comes back.
     * Every call also stamps urlBean's lc time.
     */
    private String getFinalGoshopUrl(String goshopUrl) {
        Parameters params = UrlUtils.getParamsFromUrl(goshopUrl);
        String uid = params.getParameter("uid");
        String lc = params.getParameter("lc");
        // set the goshop time
        urlBean.setLcTime(VelronoUtils.getCurrentTimeSeconds());

        // A missing lc is filled from webViewBean.getmTc(); the same value is passed to the
        // packing calls below.
        if (TextUtils.isEmpty(lc)) {
            VelronoUrl goshopUrllUrl = new VelronoUrl(goshopUrl);
            goshopUrllUrl.addOrIgnoreQuery("lc", webViewBean.getmTc());
            goshopUrl = goshopUrllUrl.build();
        }

        // This is a string comparison, not a numeric one: "123" beats "-1" because '1' sorts after
        // '-', while "-1" itself gives 0 and so goes to the branches below.
        if (!TextUtils.isEmpty(uid) && uid.compareTo("-1") > 0) {
            return goshopUrl;
        } else if (Utils.isUserOAuthValid()) {
            // remove the uid parameter
            if (!TextUtils.isEmpty(uid)) {
                VelronoUrl goshopUrllUrl = new VelronoUrl(goshopUrl);
                goshopUrllUrl.removeQuery("uid");
                goshopUrl = goshopUrllUrl.build();
            }
            // goshop url is added a uid
            return Utils.getAlreadyPackedAuthGoshop(context, goshopUrl,
                    TextUtils.isEmpty(lc) ? webViewBean.getmTc() : lc);
        } else if (webViewBean.isThsFlag()) {
            // remove the uid parameter
            if (!TextUtils.isEmpty(uid)) {
                VelronoUrl goshopUrllUrl = new VelronoUrl(goshopUrl);
                goshopUrllUrl.removeQuery("uid");
                goshopUrl = goshopUrllUrl.build();
            }
            // urlBean's uid must parse as an int. If it does not, the exception is printed and the
            // method falls through to return null.
            try {
                int oldUid = Integer.parseInt(urlBean.getUid());
                return Utils.getAlreadyPackedAuthGoshop(context, goshopUrl, oldUid,
                        TextUtils.isEmpty(lc) ? webViewBean.getmTc() : lc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Here the login result comes back through onActivityResult with
            // REQUEST_CODE_GOSHOP_LOGIN, which replays the URL through onLoadUrl.
            webViewBean.setTaobaoId(0);
            Intent in = new Intent(context, WebLoginActivity.class);
            in.setData(Uri.parse(goshopUrl));
            ((Activity) context).startActivityForResult(in, BaseFragmentWebview.REQUEST_CODE_GOSHOP_LOGIN);
            return null;
        }

        // Reached only when the ths-flag branch could not parse the uid.
        return null;
    }

    /**
     * @return true if overrided.
     */
    @Deprecated
    private boolean trackCheckUrl(CompactWebView view, String url) {
        // Looks for a configured prefix that the URL starts with and whose decoded target is
        // non-empty. The first such prefix not already in goneCheckUrl is turned into a goshop URL
        // for the target and loaded through onLoadUrl. Nothing is checked when urlBean's current
        // URL is a redirect.
        if (VelronoApplication.updateInfo != null
                && VelronoApplication.updateInfo.getCheckUrlKV() != null
                && !WebUtils.isRedirectUrl(urlBean.getCurrentUrl())) {
            Map<String, String> checkUrlMap = VelronoApplication.updateInfo.getCheckUrlKV();
            for (Map.Entry<String, String> entry : checkUrlMap.entrySet()) {

                String checkUrl = entry.getKey();
                String goUrl = URLDecoder.decode(entry.getValue());

                if (url.startsWith(checkUrl) && !TextUtils.isEmpty(goUrl)) {
                    if (!goneCheckUrl.contains(checkUrl)) {
                        UrlBean urlBean = new UrlBean();
                        urlBean.setLcOutside(VelronoConfig.VELRONO_LC + "_wv_url");
                        urlBean.setUrl(goUrl);
                        urlBean.setUid(this.urlBean.getUid());
                        String goshopUrl = UrlBusiness.buildGoshop(urlBean);
                        onLoadUrl(goshopUrl);
                        // Recording the prefix stops later navigations that match it from
                        // redirecting again.
                        goneCheckUrl.add(checkUrl);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Three checks run in order. A goshop URL without a valid uid is rebuilt and loaded. Then a
     * tracked check URL is redirected, and last the BC login helper decides. The ths flag skips
     * the first check.
     */
    @Override
    public boolean shouldOverrideUrlLoading(CompactWebView view, VelronoUrl url) {
        // is Goshop url
        if (WebUtils.isGoshop(url.getUrl())) {
            if (!webViewBean.isThsFlag()) {
                String uid = url.getQueryParameter("uid");
                String nowUrl = url.getUrl();
                // Only a uid that fails the same string test as getFinalGoshopUrl triggers a
                // rebuild.
                if (TextUtils.isEmpty(uid) || uid.compareTo("-1") <= 0) {
                    Map<String, String> headers = ComInfoHelper
                            .completeGoShop(context);
                    String goshopUrl = getFinalGoshopUrl(url.getUrl());
                    // Overriding only when the rebuilt URL differs keeps the same URL from being
                    // reloaded over and over; a null result (a login was started) is not
                    // overridden here.
                    if (goshopUrl != null && !goshopUrl.equals(nowUrl)) {
                        if (mDispatcher instanceof OuterDispatcher) {
                            ((OuterDispatcher) mDispatcher).loadUrl(goshopUrl, headers, urlBean.getId());
                        } else {
                            if (headers != null) {
                                iWebViewUI.loadUrl(goshopUrl, headers);
                            } else {
                                iWebViewUI.loadUrl(goshopUrl);
                            }
                        }
                        VelronoLog.d("webview", this.getClass().getName() + "****1**" + url);
                        return true;
                    }
                }
            }
        }

        // try to track the url
        if (trackCheckUrl(view, url.getUrl())) {
            VelronoLog.d("webview", this.getClass().getName() + "***2***" + url.getUrl());
            return true;
        }

        return mBCLoginHelper.shouldOverrideUrlLoading(view, url.getUrl());
    }

    /**
     * Logs a track_event with the page uuid and type "goshop"; trackingid is added only when
     * given.
     */
    private void tagProperty(PageProperty property, String trackingId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", property.getUuid());
        map.put("type", TAG_PROPERTY_TYPE);
        if (trackingId != null) {
            map.put("trackingid", trackingId);
        }
        UserActLogCenter.onEvent(context, "track_event", map);
    }

    /**
     * Adds or replaces "guid" with the page's uuid, so calling it twice leaves a single guid.
     */
    private String addUUidOnUrl(String url) {
        VelronoUrl velronoUrl = new VelronoUrl(url);
        String guid = ((BaseFragmentWebview) iWebViewUI).pageProperty.getUuid();
        velronoUrl.addOrReplaceQuery("guid", guid);
        return velronoUrl.build();
    }

    /**
     * Runs the goshop request off the page. Empty or non-goshop URLs are ignored, which also
     * covers the null returned by getFinalGoshopUrl when a login starts.
     */
    private void goShopHttp(String url) {
        final String finalUrl = url;

        if (TextUtils.isEmpty(finalUrl) || !WebUtils.isGoshop(finalUrl)) {
            return;
        }

        // The guid is added before the URL is captured, so the listener and every later step see
        // the URL that was requested.
        url = addUUidOnUrl(url);
        final String goshopUrl = url;
        Map<String, String> httpHeaders = ComInfoHelper
                .completeGoShop(context);
        // GoShopProcess is always given a map, even when completeGoShop returns none.
        if (httpHeaders == null) {
            httpHeaders = new HashMap<>();
        }
        // Success logs the finish, keeps the tracking id on urlBean for startToGoshop, and handles
        // the response. An error of type 1 logs an auth failure and closes the page; any other
        // error loads the URL directly.
        GoShopProcess.OnGoShopListener listener = new GoShopProcess.OnGoShopListener() {
            @Override
            public void onGoShopSuccess(@NonNull GoshopResponse response, boolean canceled) {
                recordGoshopFinished();
                String trackItemId = response.getTrackingId();
                urlBean.setGsTrackId(trackItemId);
                tagProperty(((BaseFragmentWebview) iWebViewUI).pageProperty, TextUtils.isEmpty(trackItemId)
                        ? null : trackItemId);
                // Only for this shop id, JDSDKManager auth runs first; every auth outcome then
                // leads to the same handleGoshopResponse.
                if (String.valueOf(544).equals(mShopId)) {
                    authAndHandleResponse(response, goshopUrl);
                } else {
                    handleGoshopResponse(response, goshopUrl);
                }
            }

            @Override
            public void onGoShopFail(@NonNull GoShopProcess.Error error, boolean canceled) {
                recordGoshopFinished(error.getCode(), error.getMsg());
                if (error.getType() == 1) {
                    recordAuthFail(goshopUrl);
                    iWebViewUI.finishPage();
                } else {
                    startToGoshop(goshopUrl);
                }
            }
        };

        // Shops listed in the auth config are flagged so GoShopProcess authorizes before the
        // request.
        boolean isAuthBeforeGoShop = needAuthBeforeGoShop(mShopId);

        mGoShopProcess.start(context, goshopUrl, mIfanli, isAuthBeforeGoShop, httpHeaders, listener);

    }

    /**
     * authStart does nothing; success, failure and cancel all go on with the response, so auth
     * never blocks the jump.
     */
    private void authAndHandleResponse(@NonNull GoshopResponse response, String goshopUrl) {
        JDSDKManager.getInstance().handleAuth(context,
                new JDSDKManager.OnAuthListener() {
                    @Override
                    public void authSuccess() {
                        handleGoshopResponse(response, goshopUrl);
                    }

                    @Override
                    public void authFail() {
                        handleGoshopResponse(response, goshopUrl);
                    }

                    @Override
                    public void authCanceled() {
                        handleGoshopResponse(response, goshopUrl);
                    }

                    @Override
                    public void authStart() {
                    }
                });
    }

    /**
     * The gso state is recomputed for each response before choosing a route. Another app is used
     * only when the config allows it for the response's shop id and at least one of sdk, linker or
     * pid is set; otherwise the location is loaded.
     */
    private void handleGoshopResponse(@NonNull GoshopResponse response, String goshopUrl) {
        String sdk = response.getSdk();
        String linker = response.getLinker();
        String location = response.getLocation();
        String pid = response.getPid();
        mGsoEnabled = isGsoEnabled(urlBean.getId());
        recordGsoEnabled(goshopUrl);
        VelronoLog.d(TAG, "handleGoshopResponse: gsoEnabled = " + mGsoEnabled);
        // 含有scheme则调用第三方apk
        if (ComInfoHelper.isOpenThirdApp(context, response.getShopId()) &&
                (!TextUtils.isEmpty(sdk) || !TextUtils.isEmpty(linker) || !TextUtils.isEmpty(pid))) {
            // Put on the response because openThirdApp sends the whole response object in its
            // broadcast.
            response.setGoshopUrl(goshopUrl);
            openThirdApp(response, goshopUrl);
        } else {
            // location
            openLocation(location, goshopUrl);
        }
    }

    /**
     * Records the global switch value, the page URL's gso parameter and the outer gso separately,
     * so each source shows in the log.
     */
    private void recordGsoEnabled(String url) {
        int value = VelronoApplication.configResource.getSwitchs().getGso();
        Parameters parameters = UrlUtils.getParamsFromUrl(urlBean.getUrl());
        String urlGso = parameters.getParameter("gso");
        GsoRecorder.recordGoShopEnabled(url, String.valueOf(value), urlGso, mOuterGso);
    }

    /**
     * The action either loads the sdk location in the web view or broadcasts ACTION_CALL_THRID
     * with the response, ifanli, class name and web view hash. When gso is enabled it is held for
     * finishProcess and the tips are shown; otherwise it runs at once.
     */
    private void openThirdApp(@NonNull final GoshopResponse response, final String goshopUrl) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (mGsoEnabled) {
                    GsoRecorder.recordOpenApp(goshopUrl);
                }
                int tbOpenType = getTbOpenType();
                String location = response.getSdk();
                // The web view path is used only for this shop id, when the store app can't be
                // opened, the open type is 2 and sdk is non-empty; otherwise the broadcast is
                // sent.
                if ("712".equals(response.getShopId())
                        && (!Utils.canOpenTaobao(context))
                        && tbOpenType == 2
                        && !TextUtils.isEmpty(location)) {
                    loadLocationWithoutTB(location);
                } else {
                    Intent intent = new Intent(Const.ACTION_CALL_THRID);
                    intent.putExtra("url", mIfanli);
                    intent.putExtra("call_thrid_data", response);
                    intent.putExtra("class_name", context.getClass().getName());
                    if (iWebViewUI != null && iWebViewUI.getWebView() != null) {
                        intent.putExtra("webview_hash_code", iWebViewUI.getWebView().hashCode());
                    }
                    context.sendBroadcast(intent);
                }
            }
        };

        if (mGsoEnabled) {
            mPendingGoShopAction = action;
            showGoshopTips(goshopUrl);
        } else {
            action.run();
        }
    }

    /**
     * Returns 0 when the config has no taobao section.
     */
    private int getTbOpenType() {
        ConfigTaobao taobao = VelronoApplication.configResource.getTaobao();
        if (taobao != null) {
            return taobao.getTbOpenType();
        }
        return 0;
    }

    /**
     * When a login is needed and the context is an Activity, the login page opens first and the
     * location loads after it returns, whatever the result. A non-Activity context with login
     * needed loads nothing.
     */
    private void loadLocationWithoutTB(final String location) {
        if (TextUtils.isEmpty(location)) {
            return;
        }
        boolean isTbLoginNeeded = isTaobaoLoginNeeded();
        VelronoLog.d(TAG, "loadLocationWithoutTB: loginNeeded = " + isTbLoginNeeded);
        if (isTbLoginNeeded) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Bundle bundle = new Bundle();
                bundle.putString("url", URL_TAOBAO_LOGIN);
                bundle.putString("title", this.context.getString(R.string.taobao_login));
                Intent intent = new Intent(this.context, BrowserSimpleActivity.class);
                intent.putExtras(bundle);
                VelronoApplication.activityManager.startActivityForResult(activity, intent,
                        null, new ActivityManager.OnActivityResultListener() {
                            @Override
                            public void onActivityResult(int resultCode, Intent data) {
                                // data may be absent on cancel; processTaobaoLoginResult then
                                // stores nothing, but the location is still loaded.
                                String tbReturnUrl = data != null
                                        ? data.getStringExtra("taobao_return_url")
                                        : null;
                                processTaobaoLoginResult(tbReturnUrl);
                                loadLocation(location, false);
                            }
                        });
            }
        } else {
            loadLocation(location, false);
        }
    }

    /**
     * A browserTbLoginOff value of 1 turns the login off. Otherwise login is needed unless a
     * stored token exists with expiresIn > 0 and the current time in seconds has not passed it, so
     * expiresIn is read as an absolute expiry in seconds.
     */
    private boolean isTaobaoLoginNeeded() {
        int taobaoLoginNeeded = VelronoApplication.configResource.getSwitchs()
                .getBrowserTbLoginOff();
        if (taobaoLoginNeeded == 1) {
            return false;
        }

        boolean loginNeeded = true;
        String stringifiedToken = VelronoPreference.getString(context,
                "pref_go_shop_tao_bao_access_token", null);
        if (!TextUtils.isEmpty(stringifiedToken)) {
            AuthUtils.TKParams params = AuthUtils.TKParams.fromJSON(stringifiedToken);
            if (params != null && params.token != null && params.expiresIn > 0) {
                long now = VelronoUtils.getCurrentTimeSeconds();
                if (now <= params.expiresIn) {
                    loginNeeded = false;
                }
            }
        }
        return loginNeeded;
    }

    /**
     * Stores the parsed token as JSON only when it has a token and a positive expiresIn;
     * isTaobaoLoginNeeded reads the same key.
     */
    private void processTaobaoLoginResult(String url) {
        VelronoLog.d(TAG, "processTaobaoLoginResult: url empty = " + TextUtils.isEmpty(url));
        if (!TextUtils.isEmpty(url)) {
            AuthUtils.TKParams params = AuthUtils.getParams(url);
            String accessToken = params.token;
            long expiresIn = params.expiresIn;
            VelronoLog.d(TAG, "processTaobaoLoginResult: hasAccessToken = " + (accessToken != null)
                    + ", expiresIn = " + expiresIn);
            if (accessToken != null && expiresIn > 0) {
                VelronoPreference.saveString(context,
                        "pref_go_shop_tao_bao_access_token", params.toJSON().toString());
            }
        }
    }

    /**
     * Logged against the application context, so it does not depend on the page that is being
     * closed.
     */
    private void recordAuthFail(String url) {
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        UserActLogCenter.onEvent(VelronoApplication.instance, "gs_auth_fail", map);
    }

    /**
     * TextUtils.equals also matches a null shop id against a null list entry; a missing config or
     * list means no auth.
     */
    private boolean needAuthBeforeGoShop(String shopId) {
        ConfigTaokeAuth configTaokeAuth = VelronoApplication.configResource.getGeneral()
                .getConfigTaokeAuth();
        if (configTaokeAuth != null) {
            List<String> shopIdList = configTaokeAuth.getShopIdList();
            if (shopIdList != null) {
                for (String id : shopIdList) {
                    if (TextUtils.equals(shopId, id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * With gso enabled the load waits in mPendingGoShopAction and is logged when it runs. The tips
     * and daily counter are updated on both paths.
     */
    private void openLocation(final String location, String goshopUrl) {
        if (mGsoEnabled) {
            mPendingGoShopAction = new Runnable() {
                @Override
                public void run() {
                    GsoRecorder.recordOpenLocation(location);
                    loadLocation(location);
                }
            };
        } else {
            loadLocation(location);
        }
        showGoshopTips(goshopUrl);
    }

    private void loadLocation(String location) {
        loadLocation(location, true);
    }

    /**
     * The dispatcher may take the location first; an empty location only logs an error.
     */
    private void loadLocation(String location, boolean processThirdSdk) {
        if (!TextUtils.isEmpty(location)) {
            if (!mDispatcher.shouldOverrideUrlLoading(webViewBean.getWebView(), location)) {
                loadIWebViewUrl(location, null, processThirdSdk);
            }
        } else {
            VelronoLog.e("browser", "goshop response is error");
        }
    }

    /**
     * Logs only when the browseract switch is 1. The uuid is shortened by Utils.getPartUUid and
     * the time is in milliseconds.
     */
    private void recordGoshopFinished() {
        if (VelronoApplication.configResource.getSwitchs().getBrowseract() != 1) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("uuid", Utils.getPartUUid(((BaseFragmentWebview) iWebViewUI).pageProperty.getUuid()));
        map.put("shopid", urlBean.getId());
        map.put("time", String.valueOf(VelronoUtils.getCurrentTimeMillis()));
        UserActLogCenter.onEvent(VelronoApplication.instance, "browser_gsf", map);
    }

    /**
     * Same event as the success version, with the error code and message added.
     */
    private void recordGoshopFinished(int code, String msg) {
        if (VelronoApplication.configResource.getSwitchs().getBrowseract() != 1) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("uuid", Utils.getPartUUid(((BaseFragmentWebview) iWebViewUI).pageProperty.getUuid()));
        map.put("shopid", urlBean.getId());
        map.put("time", String.valueOf(VelronoUtils.getCurrentTimeMillis()));
        map.put("code", String.valueOf(code));
        map.put("msg", msg);
        UserActLogCenter.onEvent(VelronoApplication.instance, "browser_gsf", map);
    }

    /**
     * Needs the global gso switch at 1, then the low bit of the page URL's gso, or the outer gso
     * when the URL has none, and a shop id not on the blacklist. Example: gso "3" has bit 0 set
     * and is on, while "2" is off; 0 is passed as the parse fallback.
     */
    private boolean isGsoEnabled(String shopId) {
        boolean enabled = false;
        int value = VelronoApplication.configResource.getSwitchs().getGso();
        if (value == 1) {
            Parameters parameters = UrlUtils.getParamsFromUrl(urlBean.getUrl());
            String urlGso = parameters.getParameter("gso");
            String gso = TextUtils.isEmpty(urlGso) ? mOuterGso : urlGso;
            int gsoInt = Utils.parseInt(gso, 0);
            boolean gsoSwitchedOn = (gsoInt & 1) != 0;

            boolean valid = !isShopIdInGsoBlacklist(shopId);
            enabled = valid && gsoSwitchedOn;
        }
        return enabled;
    }

    /**
     * A null shop id or a missing gso config never counts as blacklisted; otherwise the id is
     * blacklisted when CollectionUtils.find returns a non-empty match.
     */
    private boolean isShopIdInGsoBlacklist(final String shopId) {
        if (shopId == null) {
            return false;
        }
        ConfigGso config = VelronoApplication.configResource.getGeneral().getGso();
        if (config == null) {
            return false;
        }

        List<String> shopIdList = config.getBlackList();
        String matchedShopId = CollectionUtils.find(shopIdList,
                new CollectionUtils.Predicate<String>() {
                    @Override
                    public boolean test(@Nonnull String item) {
                        return TextUtils.equals(item, shopId);
                    }
                });
        return !TextUtils.isEmpty(matchedShopId);
    }

    /**
     * Returns the value from the last handled response; before any response it is false.
     */
    @Override
    public boolean isGsoEnabled() {
        return mGsoEnabled;
    }

    /**
     * Gives the page URL's gso parameter before the outer gso; returns null when the global switch
     * is not 1, even if a gso value exists.
     */
    @Override
    public String getGso() {
        int value = VelronoApplication.configResource.getSwitchs().getGso();
        if (value == 1) {
            Parameters parameters = UrlUtils.getParamsFromUrl(urlBean.getUrl());
            String gso = parameters.getParameter("gso");
            return TextUtils.isEmpty(gso) ? mOuterGso : gso;
        } else {
            return null;
        }
    }

    @Override
    public boolean isProcessFinishedPartially() {
        return mPendingGoShopAction != null;
    }

    /**
     * Runs the deferred step once and clears it, so a second call does nothing.
     */
    @Override
    public void finishProcess() {
        if (mPendingGoShopAction != null) {
            mPendingGoShopAction.run();
            mPendingGoShopAction = null;
        }
    }

    @Override
    public String getServiceName() {
        return "goShop";
    }

}
