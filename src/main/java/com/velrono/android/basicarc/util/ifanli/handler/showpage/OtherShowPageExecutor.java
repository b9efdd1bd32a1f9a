/*
 * Opens a shop page for the shop id given at construction through a mini program or a web view;
 * unlike the JD executor, it has no app route, auth step or jump layer. onGoshopSuccess hands a
 * ShowPageBean straight to the strategy, while failures and the no-goshop path go to the web view.
 * Each mini program launch appends a fresh flce token to the path and registers a local broadcast
 * receiver. The receiver waits for mini program data carrying the same token, then passes its
 * parameters to the ShowPageCallback set through setShowPageCallback.
 */
package com.velrono.android.basicarc.util.ifanli.handler.showpage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.ShopIfanliBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.webview.model.bean.GoshopResponse;
import com.velrono.android.module.webview.model.bean.UrlBean;
import com.velrono.android.module.webview.util.UrlBusiness;

import java.util.ArrayList;
import java.util.HashMap;

public class OtherShowPageExecutor implements IShowPager, IShowPagerExecutor, IShowPagerWithCb {

    /**
     * Query key under which decoratePath sends the token and under which the receiver looks for it
     * in the returned data.
     */
    private static final String VELRONO_CLIENT_EXTRA = "flce";
    /**
     * Fallback page that showPageInWebView loads when the shop config gives no web url for
     * mShopId.
     */
    private static final String LOCAL_IFANLI_BACKUP = VelronoConfig.VELRONO_SCHEME + "://portal.example/app/show/web?style=2&url=http%3A%2F%2Fportal.example%2Ffun%2Fgoshop%2Fgo%3Fid%3D544%26wp%3D1&wb=2";
    /**
     * Used both to look up the configured web url and as the UrlBean id.
     */
    private String mShopId;
    private ShowPageStrategy mShowPageStrategy;
    /**
     * May stay null; the receiver then unregisters and drops the parameters.
     */
    private ShowPageCallback mShowPageCallback;
    /**
     * Token of the latest launch. Each decoratePath call replaces it, so a reply to an earlier
     * launch no longer matches.
     */
    private String mVelronoClientExtra;

    public OtherShowPageExecutor(String shopId, String showPageStrategy) {
        this.mShopId = shopId;
        mShowPageStrategy = ShowPageStrategy.init(this, showPageStrategy, shopId);
    }

    /**
     * Registered with the application's LocalBroadcastManager, so only in-process broadcasts of
     * this action reach mReceiver.
     */
    private void registerWXDataReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Const.ACTION_SEND_WX_MINIPROGRAM_DATA);
        LocalBroadcastManager.getInstance(VelronoApplication.instance).registerReceiver(mReceiver, filter);
    }

    @Override
    public boolean isShopAPPInstalled() {
        // This executor reports no shop app as installed.
        return false;
    }

    @Override
    public boolean isNeedGoshop(String url) {
        if (mShowPageStrategy == null) {
            return false;
        }
        // Same priority-list check as the JD executor, but a false result is not logged.
        ArrayList<String> priList = mShowPageStrategy.getPriList();
        // "2": mini program, "1": native app
        return priList != null && (
                priList.contains("2")
                        || priList.contains("1"));
    }

    @Override
    public String generateGoShopUrl(Context context, String url, String lc) {
        // Same assembly as the JD executor, with mShopId as the id.
        UrlBean urlBean = new UrlBean();
        if (context instanceof BaseSherlockActivity) {
            urlBean.setGuid(((BaseSherlockActivity) context).pageProperty.getUuid());
        }
        urlBean.setUrl(url);
        urlBean.setId(mShopId);
        urlBean.setLcInUrl(UrlUtils.getLcFromUrl(url));
        urlBean.setLcOutside(lc);
        return UrlBusiness.buildUrl(urlBean);
    }

    @Override
    public void handleWithoutGoShop(Context context, String url, String lc, ComInfoHelper.ComInfo comInfo) {
        showPageInWebView(context, url, lc, comInfo);
    }

    /**
     * Nothing runs before the request; there is no pre-layer here.
     */
    @Override
    public void onGoshopStart(Context context, String url, String lc) {

    }

    @Override
    public void onGoshopSuccess(Context context, String goShopUrl, String link, String lc, ComInfoHelper.ComInfo comInfo, GoshopResponse result) {
        // A null response returns without showing anything.
        if (result == null) {
            return;
        }
        if (TextUtils.isEmpty(result.getSdk())
                && TextUtils.isEmpty(result.getwXPath())) {
            UserActLogCenter.onEvent(context, "goshop_result_error");
        }
        // No auth or animation step: the bean goes straight to the strategy with this executor.
        if (mShowPageStrategy != null) {
            ShowPageBean showPageBean = new ShowPageBean(goShopUrl, link, lc, comInfo, result);
            mShowPageStrategy.doShowPage(context, showPageBean, this);
        }
    }

    @Override
    public void onGoshopFail(Context context, String url, String lc, ComInfoHelper.ComInfo comInfo, int code, String msg) {
        // A network failure logs goshop_network_error and falls back to the web view with the
        // original url.
        UserActLogCenter.onEvent(context, "goshop_network_error");
        showPageInWebView(context, url, lc, comInfo);
    }

    private void launchWxMiniProgram(Context context, GoshopResponse result, OnShowPageListener listener) {
        // An empty wXPath notifies the listener, if any, and skips the launch.
        if (TextUtils.isEmpty(result.getwXPath())) {
            if (listener != null) {
                listener.onShowPageFailed();
            }
            return;
        }
        String un = null;
        if (mShowPageStrategy != null) {
            un = ShowPageUtils.getWxMiniProgramUn(mShowPageStrategy.getShopId());
        }
        // The decorated path is what gets sent, but the undecorated path is what gets logged at
        // the end.
        String mpMessage = decoratePath(result.getwXPath());
        boolean isJumpSucces = ShowPageUtils.sendWxReq(context, un, mpMessage);
        if (isJumpSucces) {
            // Registered on the application context once the mini program is launched, until its
            // reply arrives; the receiver keeps working after the launching screen closes.
            registerWXDataReceiver();
            recordLaunchMiniProgram();
        } else if (listener != null) {
            listener.onShowPageFailed();
        }
        recordShowPageWXMinApp(un, "2", result.getwXPath(), isJumpSucces);
    }

    // Appends a fresh flce token before the fragment so returned mini program data can be matched
    private String decoratePath(String path) {
        // The token is the current time in milliseconds followed by a serial number, concatenated
        // as text.
        mVelronoClientExtra = String.valueOf(VelronoUtils.getCurrentTimeMillis()) + ShowPageUtils.getSerialNumber();
        Uri uri = Uri.parse(path);
        String query = uri.getQuery();
        String fragment = "";
        if (!TextUtils.isEmpty(uri.getEncodedFragment())) {
            fragment = "#" + uri.getEncodedFragment();
        }
        if (!TextUtils.isEmpty(fragment)) {
            // The fragment is cut off so the token lands in the query. For example,
            // "pages/a?x=1#top" becomes "pages/a?x=1&flce=<token>#top", and "pages/a" becomes
            // "pages/a?flce=<token>".
            String temp = path.substring(0, path.lastIndexOf(fragment));
            path = temp;
        }
        // "?" starts a new query when the path has none; otherwise "&" extends the existing one.
        String append = TextUtils.isEmpty(query) ? "?" : "&";
        path = path + append + VELRONO_CLIENT_EXTRA + "=" + mVelronoClientExtra + fragment;
        return path;
    }

    private void recordShowPageWXMinApp(String originId, String type, String path, boolean success) {
        HashMap<String, String> params = new HashMap<>();
        params.put("un", originId);
        params.put("type", type);
        params.put("path", path);
        params.put("success", success ? "1" : "0");
        UserActLogCenter.onEvent(VelronoApplication.instance, "sp_wxMinApp", params);
    }

    private void recordLaunchMiniProgram() {
        HashMap<String, String> params = new HashMap<>();
        params.put("btn_name", "pull_wxminiapp");
        UserActLogCenter.onEvent(VelronoApplication.instance, "btn_click", params);
    }

    private void showPageInWebView(Context context, String url, String lc, ComInfoHelper.ComInfo comInfo) {
        // Same web view fallback as the JD executor, but the config lookup and the UrlBean id use
        // mShopId, and the backup is LOCAL_IFANLI_BACKUP.
        ShopIfanliBean ifanliBean = VelronoApplication.configResource.getShop().getIfanliBean();
        String webUrl = "";
        if (ifanliBean != null) {
            webUrl = ifanliBean.getShowWebUrlWithShopId(mShopId);
        }
        String realWebUrl = TextUtils.isEmpty(webUrl) ? LOCAL_IFANLI_BACKUP : webUrl;
        VelronoUrl velronoUrl = new VelronoUrl(realWebUrl);

        UrlBean urlBean = new UrlBean();
        urlBean.setId(mShopId);
        urlBean.setUrl(url);
        urlBean.setLcInUrl(UrlUtils.getLcFromUrl(url));
        urlBean.setLcOutside(lc);
        urlBean.setCi(comInfo.getCi());
        String goShopUrl = UrlBusiness.buildUrl(urlBean);
        velronoUrl.addOrReplaceQuery("url", goShopUrl);
        if (!TextUtils.isEmpty(comInfo.getRf())) {
            velronoUrl.addOrReplaceQuery("rf", comInfo.getRf());
        }
        if (!TextUtils.isEmpty(comInfo.getGso())) {
            velronoUrl.addOrReplaceQuery("gso", comInfo.getGso());
        }
        final SuperfanActionBean action = new SuperfanActionBean();
        action.setType(2);
        action.setLink(velronoUrl.getUrl());
        if (context instanceof Activity) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Utils.doAction((Activity) context, action, "");
                }
            });
        }
        recordShowPageWebEvent(velronoUrl.getUrl());
    }

    private void recordShowPageWebEvent(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        UserActLogCenter.onEvent(VelronoApplication.instance, "sp_web", params);
    }

    @Override
    public void showPageWithType(Context context, String type, ShowPageBean showPageBean, OnShowPageListener listener) {
        // Only "2" and "0" are handled; "1" and any other type report failure to the listener when
        // there is one.
        if ("2".equals(type)) {
            launchWxMiniProgram(context, showPageBean.getResult(), listener);
        } else if ("0".equals(type)) {
            showPageInWebView(context, showPageBean.getLink(), showPageBean.getLc(), showPageBean.getComInfo());
        } else {
            if (listener != null) {
                listener.onShowPageFailed();
            }
        }
    }

    @Override
    public void setShowPageCallback(ShowPageCallback callback) {
        this.mShowPageCallback = callback;
    }

    /**
     * Reads extraData as a url and compares its flce value with the stored token. On a match, it
     * unregisters itself, strips the token and passes the remaining query as a JSON string to the
     * callback. Data that does not match leaves the receiver registered.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Const.ACTION_SEND_WX_MINIPROGRAM_DATA.equals(action)) {
                String originData = intent.getStringExtra("extraData");
                VelronoUrl velronoUrl = new VelronoUrl(originData);
                String velronoClientExtra = velronoUrl.getQueryParameter(VELRONO_CLIENT_EXTRA);
                // An empty stored token never matches, so data arriving before any launch is
                // ignored.
                if (!TextUtils.isEmpty(mVelronoClientExtra) && mVelronoClientExtra.equals(velronoClientExtra)) {
                    LocalBroadcastManager.getInstance(VelronoApplication.instance).unregisterReceiver(this);
                    velronoUrl.removeQuery(VELRONO_CLIENT_EXTRA);
                    String parameters = ShowPageUtils.getParametersJsonStr(velronoUrl.getUrl());
                    if (mShowPageCallback != null) {
                        mShowPageCallback.onSuccess(parameters);
                    }
                }
            }
        }
    };

}
