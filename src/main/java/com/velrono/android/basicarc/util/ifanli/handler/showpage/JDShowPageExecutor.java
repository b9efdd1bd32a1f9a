/*
 * Opens a shop page for the fixed shop id "544" through the native app, a mini program or a web
 * view. isNeedGoshop reads the strategy's priority list. onGoshopStart starts a pre-layer through
 * JumpLayerManager. onGoshopSuccess runs JDSDKManager auth and, whatever the auth outcome, wraps
 * the result in a ShowPageBean that goes to the strategy once the jump layer reports that it has
 * finished. The mJumpLayerManager field is shared by all these callbacks, and showPageWithType
 * maps "2", "1" and "0" to the mini program, the app and the web view.
 */
package com.velrono.android.basicarc.util.ifanli.handler.showpage;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.manager.JDSDKManager;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.ShopIfanliBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.appstate.AppStateManager;
import com.velrono.android.module.layer.jumplayer.JumpLayerManager;
import com.velrono.android.module.webview.EvokeThirdAppLogUtils;
import com.velrono.android.module.webview.model.bean.GoshopResponse;
import com.velrono.android.module.webview.model.bean.UrlBean;
import com.velrono.android.module.webview.util.UrlBusiness;

import java.util.ArrayList;
import java.util.HashMap;

public class JDShowPageExecutor implements IShowPager, IShowPagerExecutor {

    /**
     * Fallback page that showPageInWebView loads when the shop config gives no web url for shop
     * "544".
     */
    private static final String LOCAL_JD_IFANLI_BACKUP = VelronoConfig.VELRONO_SCHEME + "://portal.example/app/show/web?style=2&url=http%3A%2F%2Fgateway.example%2Ffun%2Fgoshop%2Fgo%3Fid%3D544%26wp%3D1&wb=2";
    /**
     * Built in the constructor and possibly null; each method here that reads it either checks for
     * null first or is reached only through such a check.
     */
    private ShowPageStrategy mShowPageStrategy;

    /**
     * Created in onGoshopStart, or lazily in showPageAfterAnimation. It is set to null when auth
     * starts, when the layer's own callbacks fire, or when the layer is already finished.
     */
    private JumpLayerManager mJumpLayerManager;

    /**
     * shopId reaches only the strategy; the url building and logging in this class use the literal
     * "544".
     */
    public JDShowPageExecutor(String shopId, String showPageStrategy) {
        mShowPageStrategy = ShowPageStrategy.init(this, showPageStrategy, shopId);
    }

    @Override
    public boolean isShopAPPInstalled() {
        return JDSDKManager.isJdInstalled();
    }

    @Override
    public boolean isNeedGoshop(String url) {
        // Without a strategy there is no priority list, so no app or mini program route is
        // reported as needed.
        if (mShowPageStrategy == null) {
            return false;
        }
        ArrayList<String> priList = mShowPageStrategy.getPriList();
        // "2": mini program, "1": native app
        boolean hasApp = priList != null && (
                priList.contains("2")
                        || priList.contains("1"));
        // When neither route is listed, an evoke-third-app record with this url is logged before
        // returning false.
        if (!hasApp) {
            EvokeThirdAppLogUtils.recordEvokeThirdApp(0
                    , 1
                    , "jdsdk_ifanli", url);
        }
        return hasApp;
    }

    @Override
    public String generateGoShopUrl(Context context, String url, String lc) {
        // The guid is set only when the page is a BaseSherlockActivity; the lc parsed from the url
        // is kept apart from the outer lc, and UrlBusiness assembles the final url.
        UrlBean urlBean = new UrlBean();
        if (context instanceof BaseSherlockActivity) {
            urlBean.setGuid(((BaseSherlockActivity) context).pageProperty.getUuid());
        }
        urlBean.setUrl(url);
        urlBean.setId("544");
        urlBean.setLcInUrl(UrlUtils.getLcFromUrl(url));
        urlBean.setLcOutside(lc);
        return UrlBusiness.buildUrl(urlBean);
    }

    @Override
    public void handleWithoutGoShop(Context context, String url, String lc, @NonNull ComInfoHelper.ComInfo comInfo) {
        showPageInWebView(context, url, lc, comInfo);
    }

    @Override
    public void onGoshopStart(final Context context, String url, String lc) {
        // Each start replaces any earlier manager with a new one and shows the pre-layer for this
        // lc.
        initJumpLayerManager(context, lc);
    }

    private void initJumpLayerManager(Context context, String lc) {
        // A non-Activity context or a finishing activity cannot host the layer, so the top active
        // activity is used instead; if there is none, the original context is still passed on.
        if (!isContextUsable(context)) {
            AppStateManager appStateManager = AppStateManager.getInstance();
            Activity activity = appStateManager.getTopActiveActivity();
            if (activity != null) {
                context = activity;
            }
        }
        mJumpLayerManager = new JumpLayerManager(context);
        mJumpLayerManager.startPreLayer(lc);
    }

    private boolean isContextUsable(Context context) {
        boolean contextUsable = false;
        // Only an Activity that is not finishing counts as usable; any other Context, including
        // null, gives false.
        if (context instanceof Activity) {
            contextUsable = !((Activity) context).isFinishing();
        }
        return contextUsable;
    }

    @Override
    public void onGoshopSuccess(final Context context, final String goShopUrl, final String link, final String lc, @NonNull final ComInfoHelper.ComInfo comInfo, final GoshopResponse result) {
        // A null response returns at once, leaving any pre-layer as it is and opening no page.
        if (result == null) {
            return;
        }
        // A response with neither sdk nor wXPath only logs goshop_result_error; the flow still
        // continues, and the strategy decides what to show.
        if (TextUtils.isEmpty(result.getSdk())
                && TextUtils.isEmpty(result.getwXPath())) {
            UserActLogCenter.onEvent(context, "goshop_result_error");
        }
        // Auth success, failure and cancellation all continue to the same handleGoshopResponse
        // call, so the auth outcome does not change which page is shown.
        JDSDKManager.getInstance().handleAuth(context, new JDSDKManager.OnAuthListener() {
            @Override
            public void authStart() {
                if (mJumpLayerManager != null) {
                    // The pre-layer is cancelled and the field cleared, so showPageAfterAnimation
                    // builds a fresh manager for the result layer.
                    mJumpLayerManager.cancel();
                    mJumpLayerManager = null;
                }
            }
            @Override
            public void authSuccess() {
                handleGoshopResponse(context, goShopUrl, link, lc, comInfo, result);
            }

            @Override
            public void authFail() {
                handleGoshopResponse(context, goShopUrl, link, lc, comInfo, result);
            }

            @Override
            public void authCanceled() {
                handleGoshopResponse(context, goShopUrl, link, lc, comInfo, result);
            }
        });
    }

    private void handleGoshopResponse(final Context context, final String goShopUrl, final String link, final String lc, @NonNull final ComInfoHelper.ComInfo comInfo, final GoshopResponse result) {
        // With no strategy, nothing is shown after auth.
        if (mShowPageStrategy != null) {
            ShowPageBean showPageBean = new ShowPageBean(goShopUrl, link, lc, comInfo, result);
            showPageAfterAnimation(context, showPageBean);
        }
    }

    private void showPageAfterAnimation(Context context,  ShowPageBean showPageBean) {
        // Reached with null after authStart cleared the field, so a new manager is built on the
        // given context.
        if (null == mJumpLayerManager) {
            mJumpLayerManager = new JumpLayerManager(context);
        }
        // The callback is set before startLayer so that onFinish can clear the field and hand the
        // bean to the strategy. If the layer is already finished, the field is cleared and no page
        // is shown from here.
        if (!mJumpLayerManager.isFinished()) {
            JumpLayerManager.JumpLayerCallback callback = new JumpLayerManager.JumpLayerCallback() {
                @Override
                public void onFinish() {
                    mJumpLayerManager = null;
                    mShowPageStrategy.doShowPage(context, showPageBean, JDShowPageExecutor.this);
                }

                @Override
                public void onCancel() {
                    mJumpLayerManager = null;
                }
            };
            mJumpLayerManager.setCallback(callback);
            // The layer receives the strategy's shop id, the goshop url and the getCi value of the
            // ComInfo.
            mJumpLayerManager.startLayer(mShowPageStrategy.getShopId(), showPageBean.getGoShopUrl(), showPageBean.getComInfo().getCi());
        } else {
            mJumpLayerManager = null;
        }
    }

    @Override
    public void onGoshopFail(Context context, String url, String lc, @NonNull ComInfoHelper.ComInfo comInfo, int code, String msg) {
        // Any running layer is cancelled before the error is logged and the web view fallback
        // opens with the original url.
        if (mJumpLayerManager != null) {
            mJumpLayerManager.cancel();
        }
        UserActLogCenter.onEvent(context, "goshop_network_error");
        showPageInWebView(context, url, lc, comInfo);
    }

    private void launchJDApp(Context context, GoshopResponse result, OnShowPageListener listener) {
        // An empty sdk means there is no app target, so the listener, if present, is told the page
        // failed to open.
        if (TextUtils.isEmpty(result.getSdk())) {
            if (listener != null) {
                listener.onShowPageFailed();
            }
            return;
        }
        UserActLogCenter.onEvent(VelronoApplication.instance, "jd_native_37624");
        // The open result is recorded under shop id "544" together with the sdk string.
        boolean isSuccess = JDSDKManager.getInstance().openJdApp(context, result.getSdk(), 0);
        recordShowPageOpenApp("544", result.getSdk(), isSuccess);
    }

    private void launchWxMiniProgram(Context context, GoshopResponse result, OnShowPageListener listener) {
        if (TextUtils.isEmpty(result.getwXPath())) {
            if (listener != null) {
                listener.onShowPageFailed();
            }
            return;
        }
        // When the strategy is null, un stays null and is passed as is to sendWxReq.
        String un = null;
        if (mShowPageStrategy != null) {
            un = ShowPageUtils.getWxMiniProgramUn(mShowPageStrategy.getShopId());
        }
        boolean isJumpSucces = ShowPageUtils.sendWxReq(context, un, result.getwXPath());
        // A successful jump logs a button click; a failed one notifies the listener. Both outcomes
        // are then recorded with the path.
        if (isJumpSucces) {
            recordLaunchMiniProgram();
        } else if (listener != null) {
            listener.onShowPageFailed();
        }
        recordShowPageWXMinApp(un, "2", result.getwXPath(), isJumpSucces);
    }

    private void recordShowPageWXMinApp(String originId, String type, String path, boolean success) {
        // success is sent as "1" or "0"; un and path are logged unchanged.
        HashMap<String, String> params = new HashMap<>();
        params.put("un", originId);
        params.put("type", type);
        params.put("path", path);
        params.put("success", success ? "1" : "0");
        UserActLogCenter.onEvent(VelronoApplication.instance, "sp_wxMinApp", params);
    }

    private void recordShowPageOpenApp(String shopId, String sdk, boolean success) {
        HashMap<String, String> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("url", sdk);
        params.put("success", success ? "1" : "0");
        UserActLogCenter.onEvent(VelronoApplication.instance, "sp_openApp", params);
    }

    private void recordLaunchMiniProgram() {
        HashMap<String, String> params = new HashMap<>();
        params.put("btn_name", "pull_wxminiapp");
        UserActLogCenter.onEvent(VelronoApplication.instance, "btn_click", params);
    }

    private void showPageInWebView(Context context, String url, String lc, @NonNull ComInfoHelper.ComInfo comInfo) {
        // The configured web url for "544" is used when it is non-empty; a null bean or an empty
        // url falls back to LOCAL_JD_IFANLI_BACKUP.
        ShopIfanliBean ifanliBean = VelronoApplication.configResource.getShop().getIfanliBean();
        String webUrl = "";
        if (ifanliBean != null) {
            webUrl = ifanliBean.getShowWebUrlWithShopId("544");
        }
        String realWebUrl = TextUtils.isEmpty(webUrl) ? LOCAL_JD_IFANLI_BACKUP : webUrl;
        VelronoUrl velronoUrl = new VelronoUrl(realWebUrl);

        // The goshop url is built like generateGoShopUrl but with ci and without guid, then set as
        // the url query of the web page. rf and gso are added only when non-empty.
        UrlBean urlBean = new UrlBean();
        urlBean.setId("544");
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
        // The action is posted to the context's main looper so that doAction runs on the UI
        // thread. Only Activity contexts open anything, but the sp_web event is logged in every
        // case.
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
        // Any type other than "2", "1" or "0" reports failure to the listener when there is one.
        if ("2".equals(type)) {
            launchWxMiniProgram(context, showPageBean.getResult(), listener);
        } else if ("1".equals(type)) {
            launchJDApp(context, showPageBean.getResult(), listener);
        } else if ("0".equals(type)) {
            showPageInWebView(context, showPageBean.getLink(), showPageBean.getLc(), showPageBean.getComInfo());
        } else {
            if (listener != null) {
                listener.onShowPageFailed();
            }
        }
    }
}
