/*
 * Intercepts WebView navigation for shops whose id is in the configured goshop-override list,
 * extracts an item id ("pid") from each URL with per-shop regexes, and swaps in a commission link.
 * The shop's reload setting picks one of two paths: a GoshopTask request whose returned URL is
 * loaded in place of the blocked page, or a CGL request whose returned location is dispatched as
 * an action while the page keeps loading. Both paths share mCurrentPid, mErrorPid and mPids to
 * avoid repeat requests, and each arms a 10-second Handler timeout that is cancelled on success or
 * cleanup. onPageStarted must run before shouldOverrideUrlLoading, because it fills the regex map
 * that getPid reads.
 */
package com.velrono.android.module.webview.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.CommonFetchDataProvider;
import com.velrono.android.basicarc.model.bean.ConfigGoshopOverride;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.module.model.DataProviderCallback;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.interfaces.UrlHttpListener;
import com.velrono.android.module.webview.model.api.CGLRequestParam;
import com.velrono.android.module.webview.model.bean.CGLBean;
import com.velrono.android.module.webview.model.bean.GoshopResponse;
import com.velrono.android.module.webview.model.bean.UrlBean;
import com.velrono.android.module.webview.model.bean.WebViewBean;
import com.velrono.android.module.webview.task.GoshopTask;
import com.velrono.android.module.webview.ui.fragment.BaseFragmentWebview;
import com.velrono.android.module.webview.util.UrlBusiness;
import com.velrono.browsercore.CompactWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 淘宝、京东等高佣处理模块
 */
public class HighCommissionModule extends BaseModule {
    private static final String TAG = "HighCommissionModule";

    /**
     * Values written as the "state" and "type" entries of the events recorded by
     * recordHighCommission.
     */
    private static final String UA_RECORD_TYPE_GOSHOP = "goshop";
    private static final String UA_RECORD_TYPE_CGL = "cgl";
    private static final String UA_RECORD_FAIL = "fail";
    private static final String UA_RECORD_SUC = "suc";
    private static final String UA_RECORD_EMPTY = "empty";
    /**
     * Milliseconds after a goshop request starts during which a new URL without a pid is treated
     * as a parallel sub-request and swallowed.
     */
    private static final int GOSHOP_DEFAULT_INTERVAL = 200;
    private static final int GOSHOP_TASK_TIMEOUT = 10 * 1000;
    private static final int CGL_TASK_TIMEOUT = 10 * 1000;
    private static final String TRACK_EVENT_TYPE_GOSHOP = "goshop";
    /**
     * Compared against ConfigGoshopOverride.getReload(); any other configured value makes
     * shouldOverrideUrlLoading fall through and return false.
     */
    private static final int RELOAD_TYPE_NONE = 0;
    private static final int RELOAD_TYPE_REQUEST_GOSHOP = 1;
    private static final int RELOAD_TYPE_DO_ACTION = 2;

    /**
     * Pids that need no further request: entry goshop pids from onPageStarted, plus pids whose
     * goshop or CGL request succeeded.
     */
    private List<String> mPids = new ArrayList<>();
    /**
     * Keyed by numeric shop id; the inner map is keyed by the shop id string, which is how getPid
     * looks up the regex list.
     */
    private SparseArray<Map<String,List<String>>> mPidRegexMap = new SparseArray<>();
    private Context mContext;
    private String mShopId;
    private Long mTimestamp;// 用来记录发起锦鲤请求的时间
    private GoshopTask mGoshopTask;
    private CommonFetchDataProvider<CGLBean> mCGLDataProvider;

    private IWebViewUI mIWebViewUI;
    private UrlBean mUrlBean;
    /**
     * URL blocked by the latest goshop interception; reloaded when the goshop response has no link
     * or the request fails.
     */
    private String mInterruptedUrl;
    private WebViewBean mWebViewBean;
    private String mErrorPid;// 标记请求失败的pid，下次进入不会再发起请求
    /**
     * Pid of the latest request; the timeout runnables and CGL error handling report failures
     * under this value, not the callback's own pid.
     */
    private String mCurrentPid;
    private Handler mHandler;
    private List<ConfigGoshopOverride> mHighComConfig;// 锦鲤引流的店铺白名单
    /**
     * Taken from mUrlBean on goshop entry pages and passed to buildGoshopUrl as the outside lc.
     */
    private String mLc;
    /**
     * Set after the first onPageStarted for a listed shop, so the regex map is built once, for the
     * shop id seen at that time.
     */
    private boolean mIsInitialized;

    /**
     * Fires GOSHOP_TASK_TIMEOUT (10,000 ms) after a goshop request starts; it fails the request
     * only if the task is still RUNNING.
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mGoshopTask != null && mGoshopTask.getStatus() == AsyncTask.Status.RUNNING) {
                handleGoshopException(mCurrentPid);
            }
        }
    };

    /**
     * CGL counterpart of mTimeoutRunnable; it fails the request with state "fail" only while the
     * provider's remote task is still running.
     */
    private Runnable mCGLTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCGLDataProvider != null && mCGLDataProvider.isRemoteTaskRunning()) {
                handleCGLException(mCurrentPid, UA_RECORD_FAIL);
            }
        }
    };

    /**
     * Reads the override shop list once; new Handler() binds to the calling thread's Looper, so
     * the timeouts run on that thread.
     */
    public HighCommissionModule(Context context, IWebViewUI iWebViewUI, UrlBean urlBean, WebViewBean webViewBean) {
        mContext = context;
        mIWebViewUI = iWebViewUI;
        mUrlBean = urlBean;
        mWebViewBean = webViewBean;
        mHighComConfig = VelronoApplication.configResource.getGeneral().getOverrideGoshopShops();
        mHandler = new Handler();
    }

    /**
     * Returns false without other work for shops not in the override list; for goshop entry URLs
     * it records the pid so the same item is not requested again.
     */
    @Override
    public boolean onPageStarted(CompactWebView webView, VelronoUrl url, Bitmap favicon) {
        mShopId = mUrlBean.getId();
        if (!isShopInWhiteList(mShopId)) {
            return false;
        }
        if(!mIsInitialized) {
            initShopPidRegex(mShopId);
            mIsInitialized = true;
        }
        // mLc is updated only on goshop URLs, so later requests keep the lc from the last entry
        // page.
        if (WebUtils.isGoshop(url.getUrl())) {
            String pid = getPidFromGoshop(url, mShopId);
            mLc = mUrlBean.getLc();
            if (!TextUtils.isEmpty(pid)) {
                mPids.add(pid);
                VelronoLog.d(TAG, "Save entry goshop pid: " + pid);
            }
        }
        return super.onPageStarted(webView, url, favicon);
    }

    /**
     * Returning true blocks the WebView load; only the goshop path does this, and it reloads the
     * page itself later.
     */
    @Override
    public boolean shouldOverrideUrlLoading(CompactWebView webView, VelronoUrl url) {
        mShopId = mUrlBean.getId();
        if (!isShopInWhiteList(mShopId)) {
            return false;
        }
        String urlString = url.getUrl();
        String pid = getPid(urlString, mShopId);
        int action = getGoshopOverrideAction(mShopId);
        switch (action) {
            case RELOAD_TYPE_DO_ACTION: {
                // Also skips mCurrentPid so repeated navigations to the item already in flight do
                // not restart the CGL request.
                if (!TextUtils.isEmpty(pid) && !mPids.contains(pid) && !pid.equals(mErrorPid) && !pid.equals(mCurrentPid)) {
                    mCurrentPid = pid;
                    mErrorPid = null;
                    handleReloadDoAction(urlString, pid);
                }
                // 请求CGL接口的同时返回false，webview继续加载
                return false;
            }
            case RELOAD_TYPE_REQUEST_GOSHOP: {
                // Worked case: a request started 150 ms ago and a URL with no pid is swallowed
                // (returns true); at 250 ms, or if the URL has a pid, the running task is
                // cancelled and the new URL is processed.
                if (null != mGoshopTask && mGoshopTask.getStatus() == AsyncTask.Status.RUNNING) {
                    // 200毫秒内的非详情页请求视为并发请求
                    if (isExceedGoshopInterval() || !TextUtils.isEmpty(pid)) {
                        if (isExceedGoshopInterval()) {
                            VelronoLog.d(TAG, "Cancel goshop http request!");
                        } else {
                            VelronoLog.d(TAG, "200\u6beb\u79d2\u5185Cancel goshop http request! and load new product page! pid: " + pid);
                        }
                        cleanGoshopTask();
                    } else {
                        // 并发请求过滤，直接返回true，不请求webview直接加载接口
                        VelronoLog.d(TAG, "200\u6beb\u79d2\u5185\u53d1\u8d77\u975e\u8be6\u60c5\u9875\u8bf7\u6c42\uff0c\u8ba4\u4e3a\u662f\u9875\u9762\u5e76\u884c\u53d1\u8d77\u7684\u975e\u4e3b\u8981\u5185\u5bb9\u8bf7\u6c42\uff0c\u5ffd\u7565\u4e4b\uff01");
                        return true;
                    }
                }
                // A new, not-failed pid starts a goshop request and blocks this load; the URL is
                // kept so it can be reloaded on fallback. Other cases fall out of the switch and
                // return false.
                if (!TextUtils.isEmpty(pid) && !mPids.contains(pid) && !pid.equals(mErrorPid)) {
                    mErrorPid = null;
                    mInterruptedUrl = urlString;
                    handleReloadGoShopHttp(urlString, pid);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Posts a CGL request for the item and arms its timeout; the WebView keeps loading meanwhile.
     */
    private void handleReloadDoAction(String urlString, final String pid) {
        CGLRequestParam request = new CGLRequestParam(mContext);
        request.setApi("http://api.example/gateway/api/v1/cgl.htm");
        request.setUrl(buildGoshopUrl(urlString, pid));
        request.setShopid(mShopId);
        request.setItemId(pid);
        // Destroys any earlier provider and its timeout so only one CGL request is live at a time.
        cleanCLGTask();
        mCGLDataProvider = new CommonFetchDataProvider<>(mContext.getApplicationContext(), CGLBean.class);
        mCGLDataProvider.loadData(1, request, new DataProviderCallback<CGLBean>() {
            @Override
            public void onCacheDataSuccess(CGLBean data) {
            }

            @Override
            public void onRemoteDataSuccess(CGLBean data) {
                mHandler.removeCallbacks(mCGLTimeoutRunnable);
                if (data != null) {
                    String location = data.getLocation();
                    if (!TextUtils.isEmpty(location)) {
                        // When the context is not an Activity, nothing happens: the pid is not
                        // marked done and no event is recorded.
                        if (mContext instanceof Activity) {
                            mPids.add(pid);
                            SuperfanActionBean actionBean = new SuperfanActionBean();
                            actionBean.setType(2);
                            actionBean.setLink(data.getLocation());
                            Utils.doAction((Activity) mContext, actionBean, "");
                            recordHighCommission(pid, UA_RECORD_SUC, UA_RECORD_TYPE_CGL);
                        }
                    } else {
                        // An empty or missing location counts as failure with state "empty", which
                        // also marks mCurrentPid as the error pid.
                        handleCGLException(mCurrentPid, UA_RECORD_EMPTY);
                    }
                } else {
                    handleCGLException(mCurrentPid, UA_RECORD_EMPTY);
                }
            }

            @Override
            public void onFeatchDataBegin() {
            }

            @Override
            public void onFeatchDataFinished() {
            }

            @Override
            public void onFeatchDataError(int errorCode, String message) {
                handleCGLException(mCurrentPid, UA_RECORD_FAIL);
            }
        });
        // Armed after loadData, so a provider that finished already is skipped by the runnable's
        // isRemoteTaskRunning check.
        mHandler.postDelayed(mCGLTimeoutRunnable, CGL_TASK_TIMEOUT);
    }

    /**
     * Starts the goshop request for the item; the blocked URL is reloaded or replaced once the
     * task answers, fails or times out.
     */
    private void handleReloadGoShopHttp(String urlString, final String pid) {
        VelronoLog.d(TAG, "Goshop http start! pid: " + pid);
        Map<String, String> params = ComInfoHelper.completeGoShop(mContext);
        if (params == null) {
            params = new HashMap<>();
        }
        String finalUrl = buildGoshopUrl(urlString, pid);
        // Cancels any earlier task and its timeout before replacing mGoshopTask, so an older
        // response cannot load a page.
        cleanGoshopTask();
        mUrlBean.setTargetUrl(finalUrl);
        mCurrentPid = pid;
        mGoshopTask = new GoshopTask(mContext, finalUrl, params);
        mGoshopTask.setListener(new UrlHttpListener<GoshopResponse>() {
            @Override
            public void onSuccess(GoshopResponse object) {
                mHandler.removeCallbacks(mTimeoutRunnable);
                VelronoLog.d(TAG, "Goshop http success! pid: " + pid);
                mPids.add(pid);
                String sdk = object.getSdk();
                if (!TextUtils.isEmpty(sdk)) {
                    VelronoLog.d(TAG, "s_u: " + sdk + "   pid: " + pid);
                    // A non-empty link replaces the blocked page; otherwise the blocked URL itself
                    // is reloaded, and no replacement event is recorded.
                    mWebViewBean.getWebView().loadUrl(sdk);
                    recordHighCommission(pid, UA_RECORD_SUC, UA_RECORD_TYPE_GOSHOP);
                } else {
                    VelronoLog.d(TAG, "s_u is empty, reload last url! url: " + mInterruptedUrl);
                    mWebViewBean.getWebView().loadUrl(mInterruptedUrl);
                }
                // The tracking event is recorded on every successful response, whether or not a
                // link came back.
                recordTrackEvent(object.getTrackingId());
            }

            @Override
            public void onException(int exceptionType, String message) {
                handleGoshopException(pid);
            }
        });
        mGoshopTask.execute2();
        mHandler.postDelayed(mTimeoutRunnable, GOSHOP_TASK_TIMEOUT);
        // Start time read by isExceedGoshopInterval to tell parallel sub-requests apart.
        mTimestamp = System.currentTimeMillis();
    }

    /**
     * Logs one replacement event; type tells goshop and CGL attempts apart.
     */
    private void recordHighCommission(String pid, String state, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("pid", pid);
        map.put("state", state);
        map.put("type", type);// 来区分请求的接口锦鲤和cgl
        UserActLogCenter.onEvent(VelronoApplication.instance, "jd_gaoyong_replace", map);
    }

    /**
     * The uuid is added only when the UI is a BaseFragmentWebview; trackingid only when non-empty.
     */
    private void recordTrackEvent(String trackingId) {
        Map<String, String> params = new HashMap<>();
        if (mIWebViewUI instanceof BaseFragmentWebview) {
            params.put("uuid", ((BaseFragmentWebview) mIWebViewUI).pageProperty.getUuid());
        }
        params.put("type", TRACK_EVENT_TYPE_GOSHOP);
        if (!TextUtils.isEmpty(trackingId)) {
            params.put("trackingid", trackingId);
        }
        UserActLogCenter.onEvent(VelronoApplication.instance, "track_event", params);
    }

    /**
     * Storing the pid in mErrorPid stops shouldOverrideUrlLoading from retrying it; only one error
     * pid is kept, and the next new request clears it.
     */
    private void handleGoshopException(String pid) {
        recordHighCommission(pid, UA_RECORD_FAIL, UA_RECORD_TYPE_GOSHOP);
        cleanGoshopTask();
        mErrorPid = pid;
        VelronoLog.d(TAG, "Goshop exception! reload last url! url: " + mInterruptedUrl);
        // The original navigation was blocked with true, so it must be reloaded here or the page
        // would stay on the old content.
        mWebViewBean.getWebView().loadUrl(mInterruptedUrl);
    }

    /**
     * Marks the pid as failed so the CGL branch will not request it again; the WebView needs no
     * reload since its load was never blocked.
     */
    private void handleCGLException(String pid, String failState) {
        cleanCLGTask();
        mErrorPid = pid;
        recordHighCommission(pid, failState, UA_RECORD_TYPE_CGL);
    }

    /**
     * Example: pid "123" yields the UrlBusiness goshop URL followed by "&source=override&pid=123";
     * uid is included only for a valid OAuth session.
     */
    @NonNull
    private String buildGoshopUrl(String urlString, String pid) {
        UrlBean newBean = new UrlBean();
        newBean.setId(mShopId);
        newBean.setUrl(urlString);
        newBean.setLcOutside(mLc);
        if (Utils.isUserOAuthValid()) {
            newBean.setUid(VelronoApplication.userAuthdata.id + "");
        }
        String finalUrl = UrlBusiness.buildGoshop(newBean);
        finalUrl = finalUrl + "&source=" + "override";
        finalUrl = finalUrl + "&pid=" + pid;
        return finalUrl;
    }

    /**
     * 对店铺id创建正则表达式哈希表对象
     * @param shopId 店铺id
     */
    private void initShopPidRegex(String shopId){
        // A non-numeric shop id stays 0 and falls through to the general regex lookup with key 0.
        int id = 0;
        try {
            id = Integer.parseInt(shopId);
        } catch (NumberFormatException e) {
            // nothing to do
        }
        // Shop 712 stores the whole map parsed from raw resource 1; shop 544 and others store a
        // single list under their shop id string.
        if (712 == id) {
            // 使用淘宝正则解析pid
            Map<String,List<String>> map = VelronoBusiness.getInstance(mContext).preferRegexs(Utils.getFromRaw(mContext, 1), 1);
            if (null != map) {
                mPidRegexMap.put(712, map);
            }
        } else if (544 == id) {
            if (null != VelronoApplication.configResource.getJd().jdRegList) {
                Map<String,List<String>> map = new HashMap<>();
                map.put(String.valueOf(544), VelronoApplication.configResource.getJd().jdRegList);
                mPidRegexMap.put(544, map);
            }
        } else {
            List<String> regList =
                    VelronoApplication.configResource.getShop().getRegexAll().get(id);
            if (null != regList) {
                Map<String,List<String>> map = new HashMap<>();
                map.put(shopId, regList);
                mPidRegexMap.put(id, map);
            }
        }
    }

    /**
     * GoShop地址中获取pid
     * @param velronoUrl GoShop封装对象
     * @param shopId 店铺id
     * @return pid
     */
    private String getPidFromGoshop(VelronoUrl velronoUrl, String shopId) {
        // An explicit pid query parameter wins; otherwise the item id is extracted from the URL in
        // the "go" parameter.
        String pid = velronoUrl.getQueryParameter("pid");

        if(TextUtils.isEmpty(pid) && !TextUtils.isEmpty(shopId)){
            String url = velronoUrl.getQueryParameter("go");
            pid = getPid(url, shopId);
        }
        return pid;
    }

    /**
     * 从链接中获取pid
     * @param url The target URL
     * @param shopId 供应商id
     * @return The matched beans id
     */
    private String getPid(String url, String shopId){
        // 淘宝正则
        if (String.valueOf(712).equals(shopId)) {
            // Non-positive ids count as no match and give null.
            long id = WebUtils.getTaobaoItemId(url, mPidRegexMap.get(712));
            if (id > 0) {
                return String.valueOf(id);
            }
            return null;
        }

        int id;
        try {
            // Non-numeric shop ids cannot have a regex entry, so they give null.
            id = Integer.parseInt(shopId);
        } catch (NumberFormatException e) {
            return null;
        }

        // 京东
        if(544 == id){
            Map<String,List<String>> didMap = mPidRegexMap.get(id);
            if(null == didMap){
                return null;
            }
            List<String> regList = didMap.get(shopId);

            return WebUtils.getB2CItemId(url, regList);
        }

        // 其他
        Map<String,List<String>> didMap = mPidRegexMap.get(id);
        // Null until initShopPidRegex has stored a list for this shop, so no pid is found before
        // that.
        if(null == didMap){
            return null;
        }
        List<String> regList = didMap.get(shopId);

        return WebUtils.getB2CItemId(url, regList);
    }

    /**
     * True exactly when getGoshopOverrideConfig finds a matching entry.
     */
    private boolean isShopInWhiteList(String shopId) {
        return getGoshopOverrideConfig(shopId) != null;
    }

    private int getGoshopOverrideAction(String shopId) {
        ConfigGoshopOverride override = getGoshopOverrideConfig(shopId);
        if (override != null) {
            return override.getReload();
        }
        return RELOAD_TYPE_NONE;
    }

    /**
     * Linear scan returning the first entry whose non-empty shopid equals shopId; null entries are
     * skipped, and a null shopId matches nothing.
     */
    private ConfigGoshopOverride  getGoshopOverrideConfig(String shopId) {
        if (mHighComConfig != null) {
            for (int i = 0; i < mHighComConfig.size(); i++) {
                ConfigGoshopOverride shopSwitch = mHighComConfig.get(i);
                if (shopSwitch == null) {
                    continue;
                }
                String shopIdChecked = shopSwitch.getShopid();
                if (!TextUtils.isEmpty(shopIdChecked) && shopIdChecked.equals(shopId)) {
                    return shopSwitch;
                }
            }
        }
        return null;
    }

    /**
     * Worked case: started at t and checked at t+250 gives 250 > 200, true; at t+150 it is false.
     */
    private boolean isExceedGoshopInterval() {
        long abandonInterval = 0;
        if (mTimestamp != 0) {
            abandonInterval = System.currentTimeMillis() - mTimestamp;
        }
        return abandonInterval > GOSHOP_DEFAULT_INTERVAL;
    }

    /**
     * Removes both pending timeouts and stops both requests, so no delayed callback reaches the
     * WebView after destroy.
     */
    @Override
    public void onDestroy() {
        cleanGoshopTask();
        cleanCLGTask();
        super.onDestroy();
    }

    /**
     * Removes the timeout first, then cancels with interruption and detaches the listener before
     * dropping the reference.
     */
    private void cleanGoshopTask() {
        mHandler.removeCallbacks(mTimeoutRunnable);
        if (mGoshopTask != null) {
            mGoshopTask.cancel(true);
            mGoshopTask.setListener(null);
            mGoshopTask = null;
        }
    }

    /**
     * Removes the CGL timeout and destroys the provider; safe to call when no request exists.
     */
    private void cleanCLGTask() {
        mHandler.removeCallbacks(mCGLTimeoutRunnable);
        if (mCGLDataProvider != null) {
            mCGLDataProvider.destroy();
            mCGLDataProvider = null;
        }
    }
}
