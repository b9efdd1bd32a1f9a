/*
 * Opens a shop page described by a route URI, with an optional login step, a countdown layer and
 * redirect resolution. handleInternal logs a start event and sends the user to WebLoginActivity
 * when login is needed. Otherwise it works out the gso flags and either shows an
 * EmotionJumpWindow, whose countdown end calls dealShowPage, or calls dealShowPage directly.
 * dealShowPage either hands the URL to BaichuanUtils or picks an IShowPagerExecutor by shopId and
 * pri. handle then decides whether a goshop request is needed, and goShop runs a GoshopTask whose
 * result goes back to the executor, along with log events.
 */
package com.velrono.android.module.router.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.PageProperty;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.BaichuanUtils;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.basicarc.util.ifanli.handler.showpage.IShowPagerExecutor;
import com.velrono.android.basicarc.util.ifanli.handler.showpage.IShowPagerWithCb;
import com.velrono.android.basicarc.util.ifanli.handler.showpage.ShowPageExecutorFactory;
import com.velrono.android.module.emotion.EmotionJumpWindow;
import com.velrono.android.module.emotion.EmotionSwitch;
import com.velrono.android.module.login.activity.WebLoginActivity;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;
import com.velrono.android.module.webview.interfaces.UrlHttpListener;
import com.velrono.android.module.webview.model.bean.GoshopResponse;
import com.velrono.android.module.webview.model.bean.UrlBean;
import com.velrono.android.module.webview.task.GoshopTask;
import com.velrono.android.module.webview.util.UrlBusiness;

import java.util.HashMap;
import java.util.Map;

public class ShowPageRouteHandler extends IfanliBaseRouteHandler {

    /**
     * Name of the query parameter that carries the target page URL; it is read both for logging
     * and for the executor.
     */
    public static final String PARAM_URL = "url";

    /**
     * Type value attached to the track_event entries sent from tagPropertyEvent.
     */
    private static final String TAG_SHOW_PAGE_HANDLER_PROPERTY_TYPE = "goshop";

    @Override
    protected boolean handleInternal(@NonNull final Context context, @NonNull Uri uri,
                                     @NonNull IfanliRouteParam param, RouteCallback callback) {
        final String ifanliUrl = uri.toString();
        final Parameters parameters = UrlUtils.getParamsFromUrl(ifanliUrl);

        // Logged before any branch, so every attempt is recorded, including ones sent to login or
        // dropped later.
        recordShowPageStartEvent(context, ifanliUrl, parameters);

        String noLogin = parameters.getParameter("noLogin");
        if (isNeedLogin(noLogin)) {
            // The full route URL goes to the login activity as extra_ifanli_only, and handling
            // stops here; nothing in this class resumes the show page afterwards.
            Intent intent = new Intent(context, WebLoginActivity.class);
            intent.putExtra("extra_ifanli_only", ifanliUrl);
            recordShowPageLoginEvent(context);
            // With an Activity context, login is started for result with request code 0; other
            // contexts fall back to a plain startActivity.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 0);
            } else {
                context.startActivity(intent);
            }
            return true;
        }

        ComInfoHelper.ComInfo comInfo = ComInfoHelper.getComInfo(context);
        String gso = parameters.getParameter("gso");
        // The route's gso takes priority; the stored ComInfo gso is used only when the route's is
        // empty. For example, with gso absent and a ComInfo gso of "3", commonGso is 3; if ComInfo
        // is also missing, the empty value goes to parseInt with default 0.
        final int commonGso = Utils.parseInt(
                TextUtils.isEmpty(gso) && comInfo != null ? comInfo.getGso() : gso,
                0
        );
        // shouldShowEmotionJumpLayer already requires an Activity context, which makes the cast on
        // the next line valid.
        if (shouldShowEmotionJumpLayer(context, commonGso)) {
            Activity activity = (Activity) context;
            // createJumpWindow can return null, checked below; in that case the page opens
            // straight away.
            final EmotionJumpWindow TaoBaoJumpWindow = EmotionJumpWindow.createJumpWindow(activity, WebUtils.getShopId(uri));
            if (TaoBaoJumpWindow != null) {
                // The page opens only when the countdown ends and the window is dismissed, so
                // handleInternal returns true before the page is actually shown.
                TaoBaoJumpWindow.setCountDownListener(new EmotionJumpWindow.EmotionJumpListener() {
                    @Override
                    public void countDownEnd() {
                        TaoBaoJumpWindow.dismiss();
                        dealShowPage(context, ifanliUrl, parameters, commonGso, callback);
                    }
                });
                TaoBaoJumpWindow.showAtLocation(activity.findViewById(android.R.id.content), Gravity.TOP, 0, 0);
            } else {
                dealShowPage(context, ifanliUrl, parameters, commonGso, callback);
            }
        } else {
            dealShowPage(context, ifanliUrl, parameters, commonGso, callback);
        }
        return true;
    }

    private boolean shouldShowEmotionJumpLayer(Context context, int commonGso) {
        // The layer needs all three conditions: an Activity context to show the window on,
        // EmotionSwitch open, and Utils.getBinaryValue of commonGso with 0x01 returning 0x01.
        return context instanceof Activity
                && EmotionSwitch.isOpen()
                && Utils.getBinaryValue(commonGso, 0x01) == 0x01;
    }

    /**
     * 开始真正的处理showpage操作
     */
    private void dealShowPage(final Context context, String ifanliUrl, Parameters parameters, final int commonGso, final RouteCallback callback) {
        final String cb = parameters.getParameter("cb");
        final String cd = parameters.getParameter("cd");
        String shopId = parameters.getParameter("shopId");
        String lc = parameters.getParameter("lc");

        // An empty shopId or "712" sends the whole route URL to BaichuanUtils, which needs an
        // Activity; with any other context only an error is logged.
        if (TextUtils.isEmpty(shopId) || "712".equals(shopId)) {
            if (context instanceof Activity) {
                BaichuanUtils.processBaicuanUrl(null, null, null, (Activity) context, ifanliUrl, null);
            } else {
                VelronoLog.e("IfanliProcessor", "/app/bc/showPage needs activity context:" + shopId);
            }
        } else {
            String pri = parameters.getParameter("pri");
            String ci = parameters.getParameter("ci");
            String rf = parameters.getParameter("rf");

            VelronoUrl velronoUrl = new VelronoUrl(ifanliUrl);
            // The factory picks an executor from shopId and pri; a null result only logs an error,
            // and nothing is opened.
            IShowPagerExecutor executor = ShowPageExecutorFactory.create(shopId, pri);
            if (executor == null) {
                VelronoLog.e("IfanliProcessor", "/app/bc/showPage shopid error:" + shopId);
            } else {
                // Only executors implementing IShowPagerWithCb ever notify the route callback,
                // passing the URL they report. For other executors, cb and cd are never used.
                if (executor instanceof IShowPagerWithCb) {
                    ((IShowPagerWithCb) executor).setShowPageCallback(new IShowPagerWithCb.ShowPageCallback() {
                        @Override
                        public void onSuccess(String url) {
                            notifyCallback(cb, cd, url, callback);
                        }
                    });
                }
                // Without a url parameter nothing is opened, and no event beyond sp_start is
                // logged.
                String url = velronoUrl.getQueryParameter(PARAM_URL);
                if (!TextUtils.isEmpty(url)) {
                    // A new ComInfo is built from this route's ci and rf, not from the stored
                    // ComInfo read earlier, but it still carries the merged gso.
                    ComInfoHelper.ComInfo comInfo = new ComInfoHelper.ComInfo();
                    comInfo.setCi(ci);
                    comInfo.setRf(rf);
                    // Clears bit 0x02 of the gso passed on and keeps all other bits; for example,
                    // commonGso 7 becomes "5", and 1 stays "1".
                    comInfo.setGso(String.valueOf(commonGso & ~2));
                    handle(executor, context, url, lc, comInfo, shopId);
                }
            }
        }
    }

    private void recordShowPageStartEvent(Context context, String ifanliUrl, Parameters parameters) {
        // The logged url comes from VelronoUrl's own parse of the route, while shopId and pri come
        // from the Parameters map.
        VelronoUrl velronoUrl = new VelronoUrl(ifanliUrl);
        String url = velronoUrl.getQueryParameter(PARAM_URL);
        HashMap<String, String> extra = new HashMap<>();
        extra.put("shopId", parameters.getParameter("shopId"));
        extra.put(PARAM_URL, url);
        extra.put("pri", parameters.getParameter("pri"));
        UserActLogCenter.onEvent(context, "sp_start", extra);
    }

    private void recordShowPageLoginEvent(Context context) {
        UserActLogCenter.onEvent(context, "sp_login");
    }

    /**
     * 1. 先判断goshop
     * 2. 除goshop以后的处理
     */
    private void handle(IShowPagerExecutor executor, Context context, String url, String lc,
                        ComInfoHelper.ComInfo comInfo, String shopId) {
        if (executor == null) {
            return;
        }
        // The executor decides whether the URL must be resolved through a goshop request; if not,
        // it opens the URL itself with handleWithoutGoShop.
        if (executor.isNeedGoshop(url)) {
            String goShopUrl;
            // A URL that is not yet a goshop link is converted by the executor; one that already
            // is a goshop link only has its parameters completed here.
            if (!WebUtils.isGoshop(url)) {
                goShopUrl = executor.generateGoShopUrl(context, url, lc);
            } else {
                goShopUrl = completeGoShopUrl(context, url, lc);
            }
            goShop(executor, context, goShopUrl, url, lc, comInfo, shopId);
        } else {
            executor.handleWithoutGoShop(context, url, lc, comInfo);
        }
    }

    /**
     * 补全goshop链接
     */
    protected String completeGoShopUrl(Context context, String url, String lc) {
        // Collects the page guid (only from BaseSherlockActivity contexts), the uid when OAuth is
        // valid, and both the caller's lc and any lc found in the URL. UrlBusiness.completeGoshop
        // then builds the final link from them. The method is protected so subclasses can override
        // it.
        UrlBean urlBean = new UrlBean();
        urlBean.setUrl(url);
        if (context instanceof BaseSherlockActivity) {
            PageProperty property = ((BaseSherlockActivity) context).pageProperty;
            urlBean.setGuid(property.getUuid());
        }
        // 登录有效时带上uid
        if (Utils.isUserOAuthValid()) {
            urlBean.setUid("" + VelronoApplication.userAuthdata.id);
        }
        // 外部传入的lc
        urlBean.setLcOutside(lc);
        // 如果包含在url当中，则取出来
        urlBean.setLcInUrl(UrlUtils.getLcFromUrl(url));
        url = UrlBusiness.completeGoshop(urlBean);
        return url;
    }

    /**
     * 获取实际url，app直接跳转
     */
    private void goShop(final IShowPagerExecutor executor, final Context context, final String url, final String link,
                        final String lc, final ComInfoHelper.ComInfo comInfo, String shopId) {
        Map<String, String> params;
        // ci is sent as an extra request parameter only when it is non-empty; otherwise the task
        // receives null params.
        if (!TextUtils.isEmpty(comInfo.getCi())) {
            params = new HashMap<>();
            params.put("ci", comInfo.getCi());
        } else {
            params = null;
        }
        // url is the resolved goshop link used for the request, while link is the original page
        // URL. The fail callback receives only link; the success callback receives both.
        final GoshopTask task = new GoshopTask(context, url, params);
        task.setListener(new UrlHttpListener<GoshopResponse>() {
            @Override
            public void onException(int errorCode, String message) {
                if (executor != null) {
                    executor.onGoshopFail(context, link, lc, comInfo, errorCode, message);
                }
                recordShowPageGoShopFail(context, url, comInfo.getCi(), message);
            }

            @Override
            public void onSuccess(GoshopResponse response) {
                if (executor != null) {
                    executor.onGoshopSuccess(context, url, link, lc, comInfo, response);
                }
                recordShowPageGoShopResult(context, response);

                String trackingId = response.getTrackingId();
                // A track_event is sent only for BaseSherlockActivity contexts; the tracking id is
                // passed as null when the response's is empty.
                if (context instanceof BaseSherlockActivity) {
                    BaseSherlockActivity activity = (BaseSherlockActivity) context;
                    tagPropertyEvent(context, activity.pageProperty,
                            TextUtils.isEmpty(trackingId) ? null : trackingId);
                }
            }
        });
        // The task is started before onGoshopStart is called and sp_goshop_start is logged.
        task.execute2();

        if (executor != null) {
            executor.onGoshopStart(context, url, shopId);
        }
        recordShowPageGoShopStart(context, url, comInfo.getCi());
    }

    private void recordShowPageGoShopStart(Context context, String url, String ci) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("url", url);
        extra.put("ci", ci);
        UserActLogCenter.onEvent(context, "sp_goshop_start", extra);
    }

    private void recordShowPageGoShopResult(Context context, GoshopResponse response) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("location", response.getLocation());
        extra.put("outCode", response.getOutcode());
        extra.put("shopId", response.getShopId());
        extra.put("itemId", response.getPid());
        UserActLogCenter.onEvent(context, "sp_goshop_result", extra);
    }

    private void recordShowPageGoShopFail(Context context, String url, String ci, String message) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("url", url);
        extra.put("ci", ci);
        extra.put("reason", message);
        UserActLogCenter.onEvent(context, "sp_goshop_fail", extra);
    }

    private void tagPropertyEvent(Context context, PageProperty property, String trackingId) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("uuid", property.getUuid());
        extra.put("type", TAG_SHOW_PAGE_HANDLER_PROPERTY_TYPE);
        // A null tracking id leaves the trackingid key out of the event instead of sending it
        // empty.
        if (trackingId != null) {
            extra.put("trackingid", trackingId);
        }
        UserActLogCenter.onEvent(context, "track_event", extra);
    }

    /**
     * For example, noLogin "1" or any other non-empty value other than "0" skips login. Empty or
     * "0" asks for login only when the user's OAuth is not valid.
     */
    private boolean isNeedLogin(String noLogin) {
        //注意，noLogin参数，与所期望的含义相反或部分相反（忽略了参数0）
        return (TextUtils.isEmpty(noLogin) || "0".equals(noLogin)) && !Utils.isUserOAuthValid();
    }
}
