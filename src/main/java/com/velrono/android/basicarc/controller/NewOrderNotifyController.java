/*
 * Turns notification URLs into add, update, query or remove operations on in-app popup bubbles,
 * and reports each outcome to the caller's callback and to UserActLogCenter. An add or update
 * reads its settings from the URL query and applies time and page constraints. It then either
 * builds a simple popup straight from the URL, or loads a template from the local cache or a
 * network task and shows it as a top bubble, a bottom-tab indicator bubble or an entrance refresh.
 * Shown windows stay in mPopupWindows until their dismiss listener removes them. Popups that the
 * current page rejects wait in mPendingPopups, and activity and scene listeners stay registered
 * while that map is non-empty. The one instance is reached through getInstance.
 */
package com.velrono.android.basicarc.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.system.AppRunningInfoStatus;
import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.base.interfaces.IActivityLifeObservable;
import com.velrono.android.base.interfaces.IActivityLifeObserver;
import com.velrono.android.basicarc.interfaces.IGetTabInfo;
import com.velrono.android.basicarc.interfaces.TabChangeObservable;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.CommonTabBean;
import com.velrono.android.basicarc.model.bean.NewOrderNotifyBean;
import com.velrono.android.basicarc.model.bean.NewOrderNotifyCacheBean;
import com.velrono.android.basicarc.model.bean.NewOrderNotifyResponse;
import com.velrono.android.basicarc.model.bean.TabEntry;
import com.velrono.android.basicarc.model.bean.TimeInfoBean;
import com.velrono.android.basicarc.model.provider.VelronoLocalEngine;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.NewOrderNotifyParam;
import com.velrono.android.basicarc.ui.activity.base.IActivityState;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.ui.activity.widget.CustomToast;
import com.velrono.android.basicarc.ui.widget.popup.BasePopupWindow;
import com.velrono.android.basicarc.ui.widget.popup.NewOrderNotifyPopupWindow;
import com.velrono.android.basicarc.ui.widget.popup.NewOrderNotifyWithIndicator;
import com.velrono.android.basicarc.ui.widget.popup.SimplePopupWindow;
import com.velrono.android.basicarc.util.BackgroundWorker;
import com.velrono.android.basicarc.util.CollectionUtils;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.appstate.AppStateManager;
import com.velrono.android.module.misc.PageNameProvider;
import com.velrono.android.module.refreshdata.RefreshDataManager;
import com.velrono.android.module.router.handler.PermissionRouteHandler;
import com.velrono.android.module.router.handler.RecommendPopupRouteHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @ClassName NewOrderNotifyController
 * @Description 系统气泡相关的操作类
 */
public class NewOrderNotifyController implements TabChangeObservable.TabChangeListener {
    /**
     * Tag for log lines written by this controller.
     */
    private static String TAG = NewOrderNotifyController.class.getName();
    /**
     * Values of the URL "style" parameter: "2" is a top bubble, "3" a bubble pointing at a bottom
     * tab, "4" a simple popup built from the URL itself, and "5" entrance tips delivered through
     * RefreshDataManager. getBasePopupWindowStyle maps window classes back to the first three.
     */
    public static final String STYLE_ORDER_NOTIFY_TOP = "2";
    public static final String STYLE_ORDER_NOTIFY_BOTTOM = "3";
    public static final String STYLE_ORDER_NOTIFY_SIMPLE = "4";
    public static final String STYLE_NOTIFY_ENTRANCE = "5";
    /**
     * Value of the "useCache" parameter that lets add try the local template cache before sending
     * a request.
     */
    private static final String USE_CACHE = "1";

    /**
     * Values of the "op" parameter. A missing op is treated as OP_ADD, and an unrecognised one
     * also falls into the add branch of handleNewNotification.
     */
    public static final String OP_ADD = "0";
    public static final String OP_REMOVE = "1";
    public static final String OP_UPDATE = "2";
    public static final String OP_QUERY = "3";

    /** 震动开启，"1"开启，其他值关闭 */
    private static final String VIBRATE_OPEN = "1";
    /** 视图参数，"1"底部，其他值头部 */
    private static final String SV_TYPE_BOTTOM = "1";

    /**
     * Name of the URL parameter that carries the constraint query string parsed by ConstraintBean.
     */
    public static final String KEY_CONSTRAINT = "constraint";
    public static final String KEY_CONSTRAINT_FROM_CBP = "cbp_constraint";

    /**
     * Private, so the holder below creates the one instance.
     */
    private NewOrderNotifyController() {
    }

    /**
     * Holder idiom: the JVM initialises InstanceHolder on the first getInstance call, so the
     * controller is created lazily, and class initialisation keeps that creation single across
     * threads.
     */
    private static class InstanceHolder {
        private static final NewOrderNotifyController instance = new NewOrderNotifyController();
    }

    public static NewOrderNotifyController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 处理通知，可能是添加、更新、查询或删除
     *
     * @param ctx  上下文
     * @param uri  Notify 消息携带的URL
     * @param callback 用于回调操作结果，不能传null
     */
    public void handleNewNotification(Context ctx, Uri uri, String originUrl,
                                      @NonNull RecommendPopupRouteHandler.ShowTipCallback callback) {
        // The notify URL is parsed here only to pick the operation; add parses the same URI again
        // for its own settings. The popup-window flag here comes from originUrl, while add
        // computes its own flag from the notify URI. Query and remove finish at once, while add
        // and update report later through onOperateResult, possibly after a network round trip.
        // Example: op=9 takes the default add branch, and recordOperationResult logs it as
        // popup_add because that is its fallback event.
        Parameters params = UrlUtils.getParamsFromUrl(uri.toString());
        // A missing "op" defaults to OP_ADD, so op is never null and the string switch below
        // cannot throw on it.
        String op = params.getParameter("op") == null ? OP_ADD : params.getParameter("op");
        String exKey = params.getParameter("ekey");
        String style = params.getParameter("style");
        boolean isPopupWindowUrl = PopupWindowController.isPopupWindowUrl(originUrl, false);
        switch (op) {
            case OP_ADD:
            default:
                add(ctx, uri, originUrl, false, (result) -> {
                    onOperateResult(style, op, result, isPopupWindowUrl, originUrl, callback);
                });
                break;
            case OP_UPDATE:
                // An update uses the add path with isUpdate true. That skips the constraint
                // checks, and for the top, bottom and simple styles it fails unless a window with
                // the same ekey is live.
                add(ctx, uri, originUrl, true, (result) -> {
                    onOperateResult(style, op, result, isPopupWindowUrl, originUrl, callback);
                });
                break;
            case OP_QUERY:
                // Query and remove match live windows by "ekey" alone, ignoring style; an empty
                // ekey fails both.
                boolean queryResult = query(exKey);
                if (queryResult) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
                recordOperationResult(style, op, queryResult);
                break;
            case OP_REMOVE:
                boolean removeResult = remove(exKey);
                if (removeResult) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
                recordOperationResult(style, op, removeResult);
                break;
        }
    }

    /**
     * Common completion for add and update. It first tells PopupWindowController about the outcome
     * when the original URL is one that controller manages, then calls the caller's callback, and
     * finally logs the result. The callback may be null here because showPendingPopup replays a
     * queued popup with no caller waiting.
     */
    private void onOperateResult(String style, String op, boolean result, boolean isPopupWindowUrl,
                                 String originUrl, RecommendPopupRouteHandler.ShowTipCallback callback) {
        if (result) {
            if (isPopupWindowUrl) {
                PopupWindowController.recordPopupShow(originUrl);
            }
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (isPopupWindowUrl) {
                // A failed managed popup is reported both as a show failure and as a recorded
                // failure for its URL.
                PopupWindowController.onPopupWindowShowFailed();
                PopupWindowController.recordPopupShowFailed(originUrl);
            }
            if (callback != null) {
                callback.onFail();
            }
        }
        recordOperationResult(style, op, result);
    }

    /**
     * Reads display settings from the URL and checks constraints for a fresh add. It then shows a
     * simple popup directly, or obtains template data from the cache or the network before showing
     * it. Callers learn the outcome through callback.onOperationResult, which the show methods
     * call once the window is shown, updated or rejected. When checkConstraint queues the popup as
     * pending, no result is reported at that point.
     */
    private void add(final Context ctx, final Uri uri, String originUrl, final boolean isUpdate,
                     @NonNull final ShowTipOperationCallback callback) {
        Parameters params = UrlUtils.getParamsFromUrl(uri.toString());
        final String style = params.getParameter("style");
        final String key = params.getParameter("key");
        final String exKey = params.getParameter("ekey");
        final String vibrate = params.getParameter("fb");
        String sv = params.getParameter("sv");
        String anchor = params.getParameter("anchor");
        String enterAnchor = params.getParameter("enterAnchor");
        String exitAnchor = params.getParameter("exitAnchor");
        // Anchor resolution: enterAnchor falls back to anchor, and exitAnchor, when given,
        // replaces anchor, which then serves as the exit anchor. Example: anchor=a, an empty
        // enterAnchor and exitAnchor=b give enter a and exit b; with only anchor=a, both are a.
        if (TextUtils.isEmpty(enterAnchor)) {
            enterAnchor = anchor;
        }
        if (!TextUtils.isEmpty(exitAnchor)) {
            anchor = exitAnchor;
        }

        final int zOrderType = getZOrderTypeFromSV(sv);
        final boolean isPopup = PopupWindowController.isPopupWindowUrl(uri.toString(), false);

        String constraint = params.getParameter(KEY_CONSTRAINT);
        final String condition = params.getParameter("condition");
        // Bit 0 of options decides whether a pending popup survives clearPendingPopups; an
        // unparsable or missing value becomes 0.
        int options = Utils.parseInt(params.getParameter("options"), 0);

        // 添加
        if (!isUpdate && checkConstraint(AppStateManager.getInstance().getTopActiveActivity(),
                style, uri.toString(), originUrl, constraint, isPopup, true, options, callback)) {
            // checkConstraint returned true, so it has already rejected the popup through the
            // callback or queued it in mPendingPopups, and nothing else may run.
            return;
        }

        // The simple style builds its content from the URI alone, so no network request or cache
        // read is involved; its PopupBean carries no template bean and no tab key.
        if (STYLE_ORDER_NOTIFY_SIMPLE.equals(style)) {
            PopupBean bean = new PopupBean(null, style, null, exKey, vibrate, zOrderType, enterAnchor,
                    anchor, isPopup, uri.toString(), originUrl, constraint, null, options);
            showSimplePopup(new SimplePopupWindow.SimplePopupWindowBean(uri), bean, isUpdate,
                    callback);
        } else {
            // An update of a top or bottom bubble needs a live window with the same ekey and
            // style. Without one, the update fails before any request is sent.
            if (isUpdate && (STYLE_ORDER_NOTIFY_TOP.equals(style) ||
                    STYLE_ORDER_NOTIFY_BOTTOM.equals(style))) {
                List<BasePopupWindow> popupWindows = findExistingPopupWindow(exKey, style);
                // 更新的时候如果不存在当前需要更新的弹层，则不展示该弹层
                if (popupWindows.size() == 0) {
                    callback.onOperationResult(false);
                    UserActLogCenter.onEvent(VelronoApplication.instance, "ste_iu", uri.toString());
                    return;
                }
            }
            // tid becomes the PopupBean tab key, which showIndicatorPopup uses to find the bottom
            // tab. cd and ci go to the request, and ci falls back to ComInfoHelper when the URL
            // lacks it.
            String tid = uri.getQueryParameter("tid");
            String cd = uri.getQueryParameter("cd");
            String ci = uri.getQueryParameter("ci");
            ComInfoHelper.ComInfo ciBean = ComInfoHelper.getComInfo(ctx);

            if (TextUtils.isEmpty(ci) && ciBean != null) {
                ci = ciBean.getCi();
            }

            // params holds a query string of substitutions applied to the raw template JSON. When
            // it is non-empty, the task skips its own parsing and the success callback parses the
            // substituted text instead.
            String params1 = params.getParameter("params");
            final String params2 = params1;
            // Cache path: a hit with valid data is shown immediately and returns, so no request is
            // made. A miss, an expired entry or invalid data falls through to the network.
            if (USE_CACHE.equals(params.getParameter("useCache"))) {
                NewOrderNotifyResponse cachedData = getDataFromCache(key, params1);
                if (cachedData != null) {
                    final PopupBean bean = new PopupBean(cachedData.getNewOrderNotifyBean(), style, tid, exKey,
                            vibrate, zOrderType, enterAnchor, anchor, isPopup, uri.toString(), originUrl,
                            constraint, condition, options);
                    showPopupWindow(bean, isUpdate, callback);
                    return;
                }
            }

            // Final copies let the anonymous adapter capture values that were reassigned above.
            final String finalStyle = style;
            final String finalTid = tid;
            final String finalExKey = exKey;
            // block=1 keeps a loading overlay on screen for the duration of the request; both
            // requestError and requestSuccess dismiss it before doing anything else.
            boolean block = "1".equals(params.getParameter("block"));
            final String finalConstraint = constraint;
            final String finalCondition = condition;
            final String finalEnterAnchor = enterAnchor;
            final String finalExitAnchor = anchor;
            if (block) {
                showLoading(ctx);
            }

            // The needParseData argument is true only when params is empty. getConditionInfo adds
            // install and permission states, built from the condition parameter, to the request.
            NewOrderNotifyTask task = new NewOrderNotifyTask(VelronoApplication.instance, key, style, cd,
                    ci, TextUtils.isEmpty(params2), getConditionInfo(ctx, condition),
                    new AbstractController.IAdapter<NewOrderNotifyResponse>() {

                @Override
                public void requestError(int errCode, String errMsg) {
                    dismissLoading(ctx);
                    callback.onOperationResult(false);
                    // A request error reports failure; the overlay is removed first so it does not
                    // outlive the request.
                    UserActLogCenter.onEvent(VelronoApplication.instance, "ste_re", uri.toString());
                }

                @Override
                public void requestSuccess(@NonNull NewOrderNotifyResponse data) {
                    dismissLoading(ctx);
                    // A null response is still checked here and counts as invalid data.
                    if (data == null) {
                        callback.onOperationResult(false);
                        UserActLogCenter.onEvent(VelronoApplication.instance, "ste_ird", uri.toString());
                        return;
                    }
                    NewOrderNotifyResponse response = data;
                    // With substitutions, the raw JSON text is rewritten and parsed again. The raw
                    // text is kept on the new response so that cacheData stores it unsubstituted
                    // and a later cache read can apply different params.
                    if (!TextUtils.isEmpty(params2)) {
                        response = GsonUtils.fromJson(handleNotifyDataWithReplacements(data.getRawData(), params2), NewOrderNotifyResponse.class);
                        if (response != null) {
                            response.setRawData(data.getRawData());
                            response.processDlToPbBean();
                        }
                    }
                    // Valid means a response with a notify bean and at least one layout template.
                    // cacheData runs after the show call whatever its outcome, so the template is
                    // stored for the next useCache request.
                    if (isValidNotifyData(response)) {
                        final PopupBean bean = new PopupBean(response.getNewOrderNotifyBean(), finalStyle, finalTid, finalExKey,
                                vibrate, zOrderType, finalEnterAnchor, finalExitAnchor, isPopup, uri.toString(), originUrl,
                                finalConstraint, finalCondition, options);
                        showPopupWindow(bean, isUpdate, callback);
                        //弹层缓存，缓存所有有效的弹层配置
                        cacheData(response);
                    } else {
                        callback.onOperationResult(false);
                        UserActLogCenter.onEvent(VelronoApplication.instance, "ste_ird", uri.toString());
                    }
                }

                @Override
                public void requestEnd() {
                }

                @Override
                public void requestStart() {
                }
            });

            // execute2 starts the task; its result comes back through the adapter above.
            task.execute2();
        }
    }

    /**
     * Set while the loading overlay is attached to a window; it stops showLoading from adding the
     * same view twice.
     */
    private boolean mIsLoading;
    /**
     * The loading view is created once and reused for later requests.
     */
    private View mLoadingView;

    /**
     * Adds a wrap-content, non-focusable loading overlay through the WindowManager of an attached
     * activity. A non-activity context is swapped for the top active activity. If that activity is
     * not attached to its window, nothing is shown and mIsLoading stays false, so dismissLoading
     * does nothing.
     */
    private void showLoading(Context ctx) {
        if (mIsLoading) {
            return;
        }
        if (!(ctx instanceof Activity)) {
            ctx = AppStateManager.getInstance().getTopActiveActivity();
        }
        if (ctx instanceof IActivityState && ((IActivityState)ctx).isActivityAttachedToWindow()) {
            mIsLoading = true;
            if (mLoadingView == null) {
                mLoadingView = CustomToast.createLoadingLayout("努力加载中", ctx);
            }
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            params.type = 1000;
            params.format = PixelFormat.TRANSPARENT;
            // FLAG_NOT_FOCUSABLE leaves key input with the activity underneath, and
            // FLAG_LAYOUT_NO_LIMITS lets the overlay extend beyond the screen bounds.
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            wm.addView(mLoadingView, params);
        }
    }

    /**
     * Removes the overlay only when one is marked as showing. Errors from the window manager are
     * caught, so a failed removal does not break the request callback that called this.
     */
    private void dismissLoading(Context ctx) {
        if (mIsLoading && mLoadingView != null) {
            try {
                WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                wm.removeViewImmediate(mLoadingView);
                mIsLoading = false;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Drops queued popups when the app state listener reports state 2. Popups whose options had
     * bit 0 set are kept. Removing entries during the loop is allowed because ConcurrentHashMap
     * iterators are weakly consistent. When the map ends up empty, both listeners are
     * unregistered, mirroring their registration in checkConstraint.
     */
    private synchronized void clearPendingPopups() {
        if (mPendingPopups.isEmpty()) {
            return;
        }
        for (Map.Entry<ConstraintBean, PendingBean> entry : mPendingPopups.entrySet()) {
            // Entries created with bit 0 of options set survive this clearing.
            if (entry.getValue().isKeepWhenAppEnterBackground()) {
                continue;
            }
            mPendingPopups.remove(entry.getKey());
        }
        if (mPendingPopups.isEmpty()) {
            VelronoApplication.instance.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
            AppRunningInfoStatus.defaultStatusObj().removeAppRunningInfoListener(mAppRunningInfoListener);
        }
    }

    /**
     * Runs on activity resume and on scene entry. For each queued constraint whose allow and block
     * lists accept the activity's page name, the entry is removed first. The popup is then shown
     * at once if the activity is attached to its window, or after the window gains focus if the
     * activity can be observed. The method is synchronized with clearPendingPopups so the two do
     * not interleave on this instance.
     */
    private synchronized void showPendingPopups(final Activity activity) {
        if (!(activity instanceof PageNameProvider)) {
            return;
        }
        for (ConstraintBean constraintBean : mPendingPopups.keySet()) {
            if (isOnConstraintPage(activity, constraintBean.getAllowList(),
                    constraintBean.getBlockList())) {
                final PendingBean pendingBean = mPendingPopups.get(constraintBean);
                // Removed before showing so a later resume cannot show it again; add may queue it
                // anew if its constraint rejects the page by then.
                mPendingPopups.remove(constraintBean);
                UserActLogCenter.onEvent(VelronoApplication.instance, "ste_pend_del", pendingBean.getUrl());
                if (activity instanceof IActivityState
                        && ((IActivityState) activity).isActivityAttachedToWindow()) {
                    showPendingPopup(activity, pendingBean);
                } else if (activity instanceof IActivityLifeObservable) {
                    IActivityLifeObservable lifeObservable = (IActivityLifeObservable) activity;
                    // The observer waits for the first window focus, shows the popup and
                    // unregisters itself, so it fires once.
                    lifeObservable.addObserver(new IActivityLifeObserver() {
                        @Override
                        public void onCreate(Bundle savedInstanceState) {

                        }

                        @Override
                        public void onRestart() {

                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResume() {

                        }

                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onDestroy() {

                        }

                        @Override
                        public void onWindowFocusChanged(boolean hasFocus) {
                            if (hasFocus) {
                                showPendingPopup(activity, pendingBean);
                                ((IActivityLifeObservable) activity).removeObserver(this);
                            }
                        }
                    });
                }
            }
        }
        // The last entry is gone, so listening stops; checkConstraint registers the listeners
        // again when the map becomes non-empty.
        if (mPendingPopups.isEmpty()) {
            VelronoApplication.instance.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
            AppRunningInfoStatus.defaultStatusObj().removeAppRunningInfoListener(mAppRunningInfoListener);
        }
    }

    /**
     * Replays a queued popup through add as a fresh add, so constraints are checked again, and the
     * result is logged as OP_ADD with no caller callback. For URLs managed by
     * PopupWindowController, canShow gates the replay. When it refuses, the URL goes to uploadUrl
     * and nothing is shown; otherwise the show is registered first.
     */
    private void showPendingPopup(Activity activity, PendingBean pendingBean) {
        String originUrl = pendingBean.getOriginUrl();
        if (PopupWindowController.isPopupWindowUrl(originUrl, true)) {
            if (!PopupWindowController.canShow()) {
                PopupWindowController.uploadUrl(originUrl);
                return;
            } else {
                PopupWindowController.onPopupWindowShown(originUrl);
            }
        }
        add(activity, Uri.parse(pendingBean.getUrl()), pendingBean.getOriginUrl(),
                false, (result) -> {
                    onOperateResult(pendingBean.getStyle(), OP_ADD, result, pendingBean.isPopup(),
                            pendingBean.getOriginUrl(), null);
                });
    }

    /**
     * An inclusive window in seconds. Missing times parse as 0, so a constraint without
     * timeInfo.endTime fails this check at any positive current time. Example: start 100 and end
     * 200 pass at 100, 150 and 200, and fail at 201.
     */
    private boolean isInConstraintTime(@NonNull ConstraintBean constraintBean) {
        long currentTime = VelronoUtils.getCurrentTimeSeconds();
        if (constraintBean.getStartTime() <= currentTime && currentTime <= constraintBean.getEndTime()) {
            return true;
        }
        VelronoLog.i(TAG, "时间不满足，所以弹层不展示");
        return false;
    }

    /**
     * A page qualifies when the allow list contains its name or "any" and the block list contains
     * neither. An absent or empty allow list rejects every page, and so does an activity that is
     * not a PageNameProvider. Example: allow [any] with block [home] accepts page "list" and
     * rejects "home".
     */
    private boolean isOnConstraintPage(Activity activity, String allowed[], String blocked[]) {
        if (allowed == null || allowed.length == 0) {
            VelronoLog.i(TAG, "没有白名单，所以弹层不展示");
            return false;
        }
        if (!(activity instanceof PageNameProvider)) {
            return false;
        }
        String currentPageName = ((PageNameProvider) activity).getPageName();
        VelronoLog.d(TAG, "当前页面pageName:" + currentPageName);
        // "any" in the allow list matches every page; the same word in the block list rejects
        // every page.
        String found = CollectionUtils.find(allowed, item -> TextUtils.equals(currentPageName, item)
                || "any".equals(item));
        if (found != null) {
            found = CollectionUtils.find(blocked, item -> TextUtils.equals(currentPageName, item)
                    || "any".equals(item));
            return found == null;
        }
        return false;
    }

    /**
     * 用params中给定的参数值替换数据中对应的参数名
     */
    private String handleNotifyDataWithReplacements(String rawData, String params) {
        // Returns the raw data unchanged when either input is empty, when params yields no names,
        // or when any step throws. Each value replaces matches of the parameter's primitive name
        // through String.replaceAll, so that name is read as a regular expression, and "$" or "\"
        // in the value are special in the replacement. Empty values are skipped and their
        // placeholders stay in the text. Names are replaced one after another, so a later name can
        // match text inserted by an earlier value.
        if (TextUtils.isEmpty(rawData)) {
            return rawData;
        }
        if (TextUtils.isEmpty(params)) {
            return rawData;
        }
        try {
            Parameters parameters = parseSubParameters(params);
            if (parameters != null) {
                if (parameters.getParameterNames() == null) {
                    return rawData;
                }
                String result = rawData;
                for (String parameterName : parameters.getParameterNames()) {
                    String parameterValue = parameters.getParameter(parameterName);
                    if (!TextUtils.isEmpty(parameterValue)) {
                        result = result.replaceAll(parameters.getPrimitiveName(parameterName), parameterValue);
                    }
                }
                return result;
            }
        } catch (Exception e) {
            return rawData;
        }
        return rawData;
    }

    /**
     * Prefixes a dummy scheme and host so a bare "a=1&b=2" string can go through the URL query
     * parser; null gives null.
     */
    private Parameters parseSubParameters(String params) {
        if (params == null) {
            return null;
        }
        return UrlUtils.getParamsFromUrl("scheme://host?" + params);
    }

    // 关闭与给定key相同的弹层
    private void excludeActivePopupWindows(String notifyExKey) {
        // Dismisses live windows that share the ekey. Callers run it after showing the new window
        // but before adding it to mPopupWindows, so the new window itself is not dismissed. The
        // copy-on-write list lets dismiss listeners remove entries during this loop.
        if (TextUtils.isEmpty(notifyExKey)) {
            return;
        }
        for (BasePopupWindow popupWindow : mPopupWindows) {
            if (notifyExKey.equals(popupWindow.getKey())) {
                dismissPopupWindow(popupWindow);
            }
        }
    }

    /**
     * Final step before displaying fetched or cached data. The constraint is checked again because
     * time may have passed during the request, but with pending off, so a page that no longer
     * qualifies now rejects the popup. The top active activity must exist, not be finishing,
     * implement IActivityState and be attached to its window; then the style picks the display
     * method.
     */
    private void showPopupWindow(@NonNull PopupBean bean, boolean isUpdate,
                                 @NonNull ShowTipOperationCallback callback) {

        Activity activity = AppStateManager.getInstance().getTopActiveActivity();
        if (!isUpdate && checkConstraint(activity, bean.getStyle(), bean.getUrl(),
                bean.getOriginUrl(), bean.getConstraint(), bean.isPopup(), false, bean.getOptions(),
                callback)) {
            return;
        }

        // Checked after the constraint, so a rejected or queued popup is not also reported as an
        // activity failure.
        if (activity == null || activity.isFinishing() || !(activity instanceof IActivityState)) {
            callback.onOperationResult(false);
            UserActLogCenter.onEvent(VelronoApplication.instance, "ste_af", bean.getUrl());
            return;
        }

        if (!((IActivityState) activity).isActivityAttachedToWindow()) {
            callback.onOperationResult(false);
            UserActLogCenter.onEvent(VelronoApplication.instance, "ste_ana", bean.getUrl());
            return;
        }
        String style = bean.getStyle();
        if (STYLE_ORDER_NOTIFY_TOP.equals(style)) {
            showDefaultPopup(activity, bean, isUpdate, callback);
        } else if (STYLE_ORDER_NOTIFY_BOTTOM.equals(style)) {
            showIndicatorPopup(activity, bean, isUpdate, callback);
        } else if (STYLE_NOTIFY_ENTRANCE.equals(style)) {
            // The entrance style passes only the fetched bean and the URL, without the window
            // settings held in the PopupBean.
            showViewTips(activity, bean.getNewOrderNotifyBean(), callback, bean.getUrl());
        }
    }

    /**
     * Returns true when the constraint has decided the request, either rejected through the
     * callback or queued as pending, and false when display may go on. An empty constraint, or one
     * whose query has no parameters, never blocks. Queuing needs pending=1 and isAdd. A queued
     * popup reports no callback result here, and a managed popup is reported to
     * PopupWindowController as a failed show.
     */
    private boolean checkConstraint(Activity activity, String style, String url, String originUrl,
                                    String constraint, boolean isPopup, boolean isAdd, int options,
                                    final ShowTipOperationCallback callback) {
        if (!TextUtils.isEmpty(constraint)) {
            Parameters constraintParams = UrlUtils.splitUrlQuery(constraint);
            if (constraintParams.getCount() == 0) {
                return false;
            }
            ConstraintBean constraintBean = new ConstraintBean();
            constraintBean.parseFromQueryParams(constraintParams);
            // Time is checked before the page, so a popup outside its window is rejected and never
            // queued, even when pending=1.
            if (!isInConstraintTime(constraintBean)) {
                callback.onOperationResult(false);
                UserActLogCenter.onEvent(VelronoApplication.instance, "ste_nict", url);
                return true;
            }
            if (!isOnConstraintPage(activity, constraintBean.getAllowList(), constraintBean.getBlockList())) {
                if (constraintBean.getPending() == 1 && isAdd) {
                    //当前不在可展示页面，pending该弹层
                    //进入某个页面时展示
                    Log.i(TAG, "当前不在可展示页面，pending该弹层");
                    // Listeners are registered on the change from empty to non-empty, matching the
                    // unregister calls made when the map empties.
                    if (mPendingPopups.isEmpty()) {
                        VelronoApplication.instance.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
                        AppRunningInfoStatus.defaultStatusObj().addAppRunningInfoListener(mAppRunningInfoListener);
                    }
                    // Example: options 3 has bit 0 set, so this popup is kept when
                    // clearPendingPopups runs; options 2 does not.
                    PendingBean pendingBean = new PendingBean(style, url, originUrl, isPopup, (options & 1) == 1);
                    // ConstraintBean does not override equals or hashCode, so each queued request
                    // gets its own entry, even for identical constraint strings.
                    mPendingPopups.put(constraintBean, pendingBean);
                    UserActLogCenter.onEvent(VelronoApplication.instance, "ste_pend_add", originUrl);
                    if (isPopup) {
                        PopupWindowController.onPopupWindowShowFailed();
                    }
                } else {
                    // 丢弃该弹层
                    Log.i(TAG, "当前不在可展示页面，丢弃该弹层");
                    callback.onOperationResult(false);
                    UserActLogCenter.onEvent(VelronoApplication.instance, "ste_nocp", url);
                }
                return true;
            }
        }
        return false;
    }

    // 拼接应用安装状态和权限状态，作为请求的条件信息
    private String getConditionInfo(Context ctx, String condition) {
        // Builds the condition string for the request from comma-separated package and permission
        // lists. Example: condition "cst_p=p1,p2&queryAccess=x" yields
        // "cst_p.p1=<install>&cst_p.p2=<install>&queryAccess.x=<result>", with each install value
        // from Utils.checkApkInstalled and the result from PermissionRouteHandler.hasPermissions.
        // Empty names are skipped, and an empty or missing condition gives "".
        if (TextUtils.isEmpty(condition)) {
            return "";
        }
        Condition conditionBean = new Condition();
        conditionBean.parseFromQueryParams(UrlUtils.splitUrlQuery(condition));
        StringBuilder builder = new StringBuilder();
        String[] cst = conditionBean.getCst();
        if (cst != null && cst.length > 0) {
            for (String packageName : cst) {
                if (!TextUtils.isEmpty(packageName)) {
                    int install = Utils.checkApkInstalled(packageName).getInstall();
                    builder.append("cst_p.");
                    builder.append(packageName);
                    builder.append("=");
                    builder.append(install);
                    builder.append("&");
                }
            }
        }
        String[] queryAccess = conditionBean.getQueryAccess();
        if (queryAccess != null && queryAccess.length > 0) {
            for (String permission : queryAccess) {
                if (!TextUtils.isEmpty(permission)) {
                    int hasPermissions = PermissionRouteHandler.hasPermissions(permission, ctx);
                    builder.append("queryAccess.");
                    builder.append(permission);
                    builder.append("=");
                    builder.append(hasPermissions);
                    builder.append("&");
                }
            }
        }
        // 去掉末尾多余的"&"
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Queued popups keyed by their parsed constraint. The map is concurrent so checkConstraint can
     * insert without holding the lock used by the synchronized readers.
     */
    private ConcurrentHashMap<ConstraintBean, PendingBean> mPendingPopups
            = new ConcurrentHashMap<>();

    /**
     * 移除
     */
    private boolean remove(String exKey) {

        // Dismisses the live windows with this ekey regardless of style. It returns true when at
        // least one matched, even if none of them was still showing. An empty ekey returns false
        // without searching.
        if (TextUtils.isEmpty(exKey)) {
            return false;
        }

        List<BasePopupWindow> popupWindows = findExistingPopupWindow(exKey, null);
        if (popupWindows.size() > 0) {
            for (BasePopupWindow popupWindow : popupWindows) {
                dismissPopupWindow(popupWindow);
            }
            return true;
        }

        return false;
    }

    /**
     * 判断是否存在
     */
    private boolean query(String exKey) {

        // Reports whether any live window carries this ekey, of any style.
        if (TextUtils.isEmpty(exKey)) {
            return false;
        }

        List<BasePopupWindow> popupWindows = findExistingPopupWindow(exKey, null);
        return popupWindows.size() > 0;
    }

    /**
     * Live popups, added after show and removed by mOnDismissListener. The copy-on-write list lets
     * loops here dismiss windows whose listener removes them, without concurrent modification
     * errors.
     */
    private CopyOnWriteArrayList<BasePopupWindow> mPopupWindows = new CopyOnWriteArrayList<>();

    /**
     * Switching to a tab closes the indicator bubbles that point at it.
     */
    @Override
    public void onTabChanged(TabEntry tabEntry) {
        tryToClosePopupWithIndicator(tabEntry.getKey());
    }

    /**
     * Dismisses indicator bubbles whose tab key is absent from the new tab data; empty or null
     * data leaves them alone.
     */
    @Override
    public void onTabDataChanged(List<CommonTabBean> newData) {
        // 如果没有新的底部tab数据，就不做处理
        if (CollectionUtils.isEmpty(newData)) {
            return;
        }
        // 遍历所有弹层，找出类型为指定底标的气泡弹层
        for (BasePopupWindow popupWindow : mPopupWindows) {
            if (popupWindow instanceof NewOrderNotifyWithIndicator) {
                NewOrderNotifyWithIndicator popup = (NewOrderNotifyWithIndicator) popupWindow;
                // 当弹层所在的tab不再存在的时候，dismiss弹层
                String tabKey = popup.getTabKey();
                CommonTabBean tab = CollectionUtils
                        .find(newData, item -> tabKey.equals(item.getKey()));
                if (tab == null) {
                    popup.dismiss();
                }
            }
        }
    }

    /**
     * 切换到某个tab时关闭指向该tab的底标弹层
     */
    private void tryToClosePopupWithIndicator(String path) {
        // Matches the tab key exactly; an empty key does nothing.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // 遍历当前所有弹层，找出所有气泡弹层，并删除相对应的底标
        for (BasePopupWindow popupWindow : mPopupWindows) {
            if (popupWindow instanceof NewOrderNotifyWithIndicator) {
                NewOrderNotifyWithIndicator w = (NewOrderNotifyWithIndicator) popupWindow;
                if (path.equals(w.getTabKey())) {
                    w.dismiss();
                }
            }
        }
    }

    // 查找key和样式匹配的弹层，样式为空时只匹配key
    private List<BasePopupWindow> findExistingPopupWindow(String exKey, String style) {
        // Matches by key with TextUtils.equals, so a null ekey matches windows whose key is null.
        // A non-empty style also requires the window's class to map to that style through
        // getBasePopupWindowStyle.
        List<BasePopupWindow> result = new ArrayList<>();
        if (mPopupWindows.size() == 0) {
            return result;
        }
        for (BasePopupWindow popupWindow : mPopupWindows) {
            if (TextUtils.equals(popupWindow.getKey(), exKey)) {
                if (TextUtils.isEmpty(style)) {
                    result.add(popupWindow);
                } else if (TextUtils.equals(style, getBasePopupWindowStyle(popupWindow))) {
                    result.add(popupWindow);
                }
            }
        }

        return result;
    }

    /**
     * Windows of other classes map to null and never match a non-empty style.
     */
    private String getBasePopupWindowStyle(BasePopupWindow popupWindow) {
        String result = null;
        if (popupWindow instanceof NewOrderNotifyPopupWindow) {
            result = STYLE_ORDER_NOTIFY_TOP;
        } else if (popupWindow instanceof NewOrderNotifyWithIndicator) {
            result = STYLE_ORDER_NOTIFY_BOTTOM;
        } else if (popupWindow instanceof SimplePopupWindow) {
            result = STYLE_ORDER_NOTIFY_SIMPLE;
        }

        return result;
    }

    /**
     * 显示顶部弹层
     */
    private void showDefaultPopup(@NonNull Activity activity, @NonNull PopupBean bean,
                                  boolean isUpdate, ShowTipOperationCallback callback) {

        // Shows or updates a top bubble, and the activity must report itself active. A live top
        // window with the same ekey is updated in place, which counts as success and vibrates.
        // Otherwise an update fails, and an add creates a window, shows it, closes older windows
        // with that ekey and registers the new one.
        NewOrderNotifyBean newNotifyBean = bean.getNewOrderNotifyBean();

        if (!((IActivityState) activity).isActive()) {
            callback.onOperationResult(false);
            UserActLogCenter.onEvent(VelronoApplication.instance, "ste_ai", bean.getUrl());
            return;
        }

        List<BasePopupWindow> popupWindows = findExistingPopupWindow(bean.getExKey(),
                STYLE_ORDER_NOTIFY_TOP);
        if (popupWindows.size() > 0) {
            for (BasePopupWindow popupWindow : popupWindows) {
                if (popupWindow instanceof NewOrderNotifyPopupWindow) {
                    ((NewOrderNotifyPopupWindow)popupWindow).update(newNotifyBean);
                }
            }
            // 更新弹层
            callback.onOperationResult(true);
            handleVibrate(bean.getVibrate());
            return;
        }
        if (isUpdate) {
            //更新是弹层不存在则不展示弹层
            callback.onOperationResult(false);
            UserActLogCenter.onEvent(VelronoApplication.instance, "ste_iu", bean.getUrl());
        } else {
            // The z-order type from sv applies only to top and simple windows; the indicator
            // window constructor takes none.
            NewOrderNotifyPopupWindow popupWindow = new NewOrderNotifyPopupWindow(activity, bean.getZOrderType());
            popupWindow.setEnterAnchor(bean.getEnterAnchor());
            popupWindow.setExitAnchor(bean.getExitAnchor());
            popupWindow.setOnDismissListener(mOnDismissListener);
            popupWindow.show(newNotifyBean, bean.isPopup());
            // Runs after show and before the window is added to mPopupWindows, so only older
            // windows with this ekey are closed.
            excludeActivePopupWindows(bean.getExKey());
            mPopupWindows.add(popupWindow);
            callback.onOperationResult(true);
            handleVibrate(bean.getVibrate());
        }
    }

    /**
     * 简单的弹层
     */
    private void showSimplePopup(@NonNull SimplePopupWindow.SimplePopupWindowBean bean,
                                 PopupBean popupBean, boolean isUpdate,
                                 ShowTipOperationCallback callback) {
        // Follows the same flow as showDefaultPopup for a simple popup. It adds the constraint and
        // activity checks that showPopupWindow performs for the other styles, and a page-name
        // filter taken from the URL bean. Pending is off in this constraint check because add has
        // already checked with queuing allowed.
        Activity activity = AppStateManager.getInstance().getTopActiveActivity();
        if (!isUpdate && checkConstraint(activity, popupBean.getStyle(), popupBean.getUrl(),
                popupBean.getOriginUrl(), popupBean.getConstraint(), popupBean.isPopup(), false,
                popupBean.getOptions(), callback)) {
            return;
        }

        if (activity == null || activity.isFinishing()
                || !(activity instanceof IActivityState)) {
            callback.onOperationResult(false);
            return;
        }

        IActivityState activityStateOb = (IActivityState) activity;
        if (!activityStateOb.isActivityAttachedToWindow()) {
            callback.onOperationResult(false);
            return;
        }

        // An activity that does not implement PageNameProvider passes only when the bean lists no
        // page names. When the bean lists no page names, this filter always passes.
        if (!(activity instanceof PageNameProvider)
                ? !CollectionUtils.isEmpty(bean.getPageNames())
                : !this.filterPages(bean.getPageNames(), (PageNameProvider) activity)) {
            callback.onOperationResult(false);
            UserActLogCenter.onEvent(VelronoApplication.instance, "ste_wp", popupBean.getUrl());
            return;
        }

        // isActive is checked after the page filter, so a page mismatch is logged even when the
        // activity is inactive.
        if (!activityStateOb.isActive()) {
            callback.onOperationResult(false);
            return;
        }

        List<BasePopupWindow> popupWindows = findExistingPopupWindow(popupBean.getExKey(),
                STYLE_ORDER_NOTIFY_SIMPLE);
        if (popupWindows.size() > 0) {
            for (BasePopupWindow popupWindow : popupWindows) {
                if (popupWindow instanceof SimplePopupWindow) {
                    ((SimplePopupWindow)popupWindow).update(bean);
                }
            }
            callback.onOperationResult(true);
            handleVibrate(popupBean.getVibrate());
            return;
        }

        if (isUpdate) {
            //更新是弹层不存在则不展示弹层
            callback.onOperationResult(false);
            UserActLogCenter.onEvent(VelronoApplication.instance, "ste_iu", popupBean.getUrl());
        } else {
            SimplePopupWindow popupWindow = new SimplePopupWindow(activity, popupBean.getZOrderType());
            popupWindow.setEnterAnchor(popupBean.getEnterAnchor());
            popupWindow.setExitAnchor(popupBean.getExitAnchor());
            popupWindow.setOnDismissListener(mOnDismissListener);
            popupWindow.show(bean, popupBean.isPopup());
            excludeActivePopupWindows(popupBean.getExKey());
            mPopupWindows.add(popupWindow);
            callback.onOperationResult(true);
            handleVibrate(popupBean.getVibrate());
        }
    }

    /**
     * Shows or updates a bubble pointing at the bottom tab named by the tid parameter. The
     * activity must provide tab info. It is also registered as a tab-change source, so this
     * controller can close the bubble when that tab is selected or disappears. The call fails when
     * the tab key is empty, that tab is already selected, or its x position is -1.
     */
    private void showIndicatorPopup(@NonNull Activity activity, @NonNull PopupBean bean,
                                    boolean isUpdate, ShowTipOperationCallback callback) {
        String tabKey = bean.getTabKey();
        String url = bean.getUrl();
        if (TextUtils.isEmpty(tabKey)) {
            callback.onOperationResult(false);
            UserActLogCenter.onEvent(VelronoApplication.instance, "ste_etk", url);
            return;
        }
        if (activity instanceof IGetTabInfo) {
            if (activity instanceof TabChangeObservable) {
                ((TabChangeObservable) activity).addTabChangeListener(this);
            }
            IGetTabInfo getTabInfo = (IGetTabInfo) activity;
            // A bubble for the tab that is already selected is rejected.
            if (tabKey.equals(getTabInfo.getSelectedTabKey())) {
                // 当前页面为tabKey指定的页面
                callback.onOperationResult(false);
                UserActLogCenter.onEvent(VelronoApplication.instance, "ste_tns", url);
                return;
            }
            // -1 marks a tab key the activity cannot place.
            int position = getTabInfo.getTabViewXPositionByKey(tabKey);
            if (position == -1) {
                callback.onOperationResult(false);
                UserActLogCenter.onEvent(VelronoApplication.instance, "ste_gtpe", url);
                return;
            }
            // The indicator height is the dimension in pixels rounded up; for example, 10.2
            // becomes 11.
            int indicatorHeight = (int) Math.ceil(activity.getResources().getDimension(
                    R.dimen.sf_indicator_height));
            List<BasePopupWindow> popupWindows = findExistingPopupWindow(bean.getExKey(),
                    STYLE_ORDER_NOTIFY_BOTTOM);
            if (popupWindows.size() > 0) {
                for (BasePopupWindow popupWindow : popupWindows) {
                    if (popupWindow instanceof NewOrderNotifyWithIndicator) {
                        ((NewOrderNotifyWithIndicator)popupWindow)
                                .update(bean.getNewOrderNotifyBean(),
                                        tabKey, indicatorHeight, position);
                    }
                }
                // 更新弹层
                callback.onOperationResult(true);
                handleVibrate(bean.getVibrate());
                return;
            }
            if (isUpdate) {
                //更新是弹层不存在则不展示弹层
                callback.onOperationResult(false);
                UserActLogCenter.onEvent(VelronoApplication.instance, "ste_iu", url);
            } else {
                NewOrderNotifyWithIndicator popupWindow = new NewOrderNotifyWithIndicator(activity);
                popupWindow.setEnterAnchor(bean.getEnterAnchor());
                popupWindow.setExitAnchor(bean.getExitAnchor());
                popupWindow.setOnDismissListener(mOnDismissListener);
                popupWindow.show(bean.getNewOrderNotifyBean(), tabKey, indicatorHeight, position,
                        bean.isPopup());
                excludeActivePopupWindows(bean.getExKey());
                mPopupWindows.add(popupWindow);
                callback.onOperationResult(true);
                handleVibrate(bean.getVibrate());
            }
        } else {
            // Activities without tab info cannot host the bubble, and no event is logged for this
            // case.
            callback.onOperationResult(false);
        }
    }

    /**
     * No page names means no restriction; otherwise the activity's page name must equal one of
     * them exactly.
     */
    private boolean filterPages(List<String> pageNames, PageNameProvider activity) {
        boolean notRestrict = pageNames == null || pageNames.size() <= 0;

        if (notRestrict) {
            return true;
        }

        for (String pageName : pageNames) {
            if (activity.getPageName().equals(pageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Shared by every window this class creates. For managed popups it tells PopupWindowController
     * about the dismissal, and it drops the window from mPopupWindows, which keeps query and
     * remove in step with what is on screen.
     */
    private BasePopupWindow.OnDismissListener mOnDismissListener
            = new BasePopupWindow.OnDismissListener() {
        @Override
        public void onDismiss(BasePopupWindow popupWindow) {
            if (popupWindow != null) {
                if (popupWindow.isPopup()) {
                    PopupWindowController.onPopupWindowDismiss();
                }
                mPopupWindows.remove(popupWindow);
            }
        }
    };

    // 关闭弹层
    private void dismissPopupWindow(BasePopupWindow popupWindow) {
        // Only windows still showing are dismissed; mOnDismissListener removes the list entry when
        // the window reports its dismissal.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Vibrates for 500 ms only when the fb parameter is "1".
     */
    private void handleVibrate(String vibrate) {

        if (VIBRATE_OPEN.equals(vibrate)) {
            Vibrator vibrator = (Vibrator) VelronoApplication.instance.getSystemService(Application.VIBRATOR_SERVICE);

            if (vibrate != null) {
                vibrator.vibrate(500);
            }
        }
    }

    /**
     * sv "1" selects type 2; null or any other value selects 1.
     */
    private int getZOrderTypeFromSV(String sv) {
        int zOrderType = SV_TYPE_BOTTOM.equals(sv) ?
                2 : 1;
        return zOrderType;
    }

    /**
     * A single-method callback, so lambdas can be passed; the display paths report through it,
     * with true for a popup that was shown or updated.
     */
    public interface ShowTipOperationCallback {
        /**
         * 操作结果回调
         */
        void onOperationResult(boolean isSuccess);
    }

    // 展示view弹层
    private void showViewTips(Activity activity, @NonNull NewOrderNotifyBean data,
                              final ShowTipOperationCallback callback, String url) {
        // Entrance style: instead of opening a window, the template bean is delivered to refresh
        // observers under the "tips" key and the bean's key. With no page names, the current
        // activity's manager is used; otherwise the manager of each named page is tried. Success
        // means at least one observer accepted the bean. An empty bean key fails at once.
        List<String> pageNames = data.getPageNames();
        String key = data.getKey();
        if (TextUtils.isEmpty(key)) {
            callback.onOperationResult(false);
            UserActLogCenter.onEvent(VelronoApplication.instance, "ste_ik", url);
            return;
        }
        boolean result = false;
        // 不指定pageName，直接在当前页进行刷新
        if (pageNames == null || pageNames.isEmpty()) {
            // RefreshDataManager.from(activity) targets the observers of the given activity.
            RefreshDataManager manager = RefreshDataManager.from(activity);
            if (notifyOberserver("tips", data, manager)) {
                result = true;
            }
        }
        // 指定pageName时，对每个指定的页面进行刷新
        else {
            for (String pageName : pageNames) {
                RefreshDataManager manager = RefreshDataManager.fromPageName(pageName, url);
                if (notifyOberserver("tips", data, manager)) {
                    result = true;
                }
            }
        }

        if (result) {
            callback.onOperationResult(true);
        } else {
            callback.onOperationResult(false);
        }
    }

    /**
     * A null manager counts as not delivered.
     */
    private boolean notifyOberserver(String refreshKey, @NonNull NewOrderNotifyBean data, RefreshDataManager manager) {
        if (manager == null) {
            return false;
        }
        return manager.notifyObserversByKey(refreshKey, data.getKey(), data);
    }

    /**
     * Parsed form of the condition parameter: cst_p lists package names and queryAccess lists
     * permissions, each comma-separated.
     */
    public static class Condition {
        private String[] cst;
        private String[] queryAccess;

        /**
         * Missing or empty values leave the arrays null, which getConditionInfo treats as nothing
         * to report.
         */
        public void parseFromQueryParams(Parameters params) {
            String cstParams = params.getParameter("cst_p");
            if (!TextUtils.isEmpty(cstParams)) {
                setCst(cstParams.split(","));
            }
            String queryAccessParam = params.getParameter("queryAccess");
            if (!TextUtils.isEmpty(queryAccessParam)) {
                setQueryAccess(queryAccessParam.split(","));
            }
        }

        public String[] getCst() {
            return cst;
        }

        public void setCst(String[] cst) {
            this.cst = cst;
        }

        public String[] getQueryAccess() {
            return queryAccess;
        }

        public void setQueryAccess(String[] queryAccess) {
            this.queryAccess = queryAccess;
        }
    }

    /**
     * 缓存原始数据，读取缓存时再将params的参数进行Replace
     */
    private void cacheData(final NewOrderNotifyResponse data) {
        // Stores the raw, unsubstituted JSON under the notify bean's key with its time info, so
        // getDataFromCache can apply fresh params later. Data without a bean or raw text, or
        // outside its time window, is not cached. The write runs on a background worker, and its
        // errors are ignored.
        if (data == null || data.getNewOrderNotifyBean() == null || data.getRawData() == null) {
            return;
        }

        if (isCacheExpired(data.getTimeInfo())) {
            return;
        }

        BackgroundWorker.runBackground(() -> {
            try {
                NewOrderNotifyCacheBean cache = new NewOrderNotifyCacheBean();
                cache.setKey(data.getNewOrderNotifyBean().getKey());
                cache.setData(data.getRawData());
                cache.setTimeInfo(data.getTimeInfo());

                VelronoLocalEngine.getInstance(VelronoApplication.instance).addShowTipTemplate(cache);
            } catch (Exception e) {
            }
        });
    }

    /**
     * Reads the first stored template for the key. An expired entry is deleted in the background
     * and treated as a miss. A current entry is substituted with params, parsed and validated
     * before processDlToPbBean runs.
     */
    private NewOrderNotifyResponse getDataFromCache(final String key, String params) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        List<NewOrderNotifyCacheBean> cachedData = VelronoLocalEngine.getInstance(VelronoApplication.instance).queryShowTipTemplateByKey(key);

        if (CollectionUtils.isEmpty(cachedData)) {
            return null;
        }

        // Only the first row is read, even if the store returns several.
        NewOrderNotifyCacheBean data = cachedData.get(0);

        if (isCacheExpired(data.getTimeInfo())) {
            deleteExpiredCache(data.getKey());
            return null;
        }

        NewOrderNotifyResponse response = GsonUtils.fromJson(handleNotifyDataWithReplacements(data.getData(), params),
                NewOrderNotifyResponse.class);
        if (!isValidNotifyData(response)) {
            return null;
        }

        // processDlToPbBean runs after validation, as on the network path, where the task or add's
        // callback calls it.
        response.processDlToPbBean();
        return response;
    }

    /**
     * The delete runs off the calling thread.
     */
    private void deleteExpiredCache(final String key) {
        BackgroundWorker.runBackground(() -> VelronoLocalEngine.getInstance(VelronoApplication.instance).deleteShowTipTemplatesByKey(key));
    }

    /**
     * An entry counts as expired when it is null or when the current time in seconds lies outside
     * [start, end]. Example: with start 100 and end 200, the times 99 and 201 are expired and 100
     * through 200 are not. A template whose window has not started yet is therefore neither cached
     * nor used.
     */
    private boolean isCacheExpired(@NonNull TimeInfoBean timeInfoBean) {
        if (timeInfoBean == null) {
            return true;
        }
        long currentTime = VelronoUtils.getCurrentTimeSeconds();
        if (currentTime > timeInfoBean.getEndTime() || timeInfoBean.getStartTime() > currentTime) {
            return true;
        }
        return false;
    }

    /**
     * Needs the response, its notify bean and at least one layout template.
     */
    private boolean isValidNotifyData(NewOrderNotifyResponse response) {
        if (response == null) {
            return false;
        }

        if (response.getNewOrderNotifyBean() == null) {
            return false;
        }

        if (response.getLayoutTemplatesBeans() == null || response.getLayoutTemplatesBeans().isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Sends the style and "1" or "0" as properties under an event named for the operation; an op
     * outside the four constants keeps the default popup_add name.
     */
    private void recordOperationResult(String style, String op, boolean success) {
      HashMap<String, String> properties = new HashMap<>();
      properties.put("style", style);
      properties.put("result", success ? "1" : "0");

      String event = "popup_add";

      switch (op) {
          case OP_ADD:
              event = "popup_add";
              break;
          case OP_REMOVE:
              event = "popup_remove";
              break;
          case OP_UPDATE:
              event = "popup_update";
              break;
          case OP_QUERY:
              event = "popup_query";
              break;
          default:
              break;
      }
      UserActLogCenter.onEvent(VelronoApplication.instance, event, properties);
    }

    /**
     * Holds what a display method needs about one popup request: the fetched bean plus the URL
     * settings. The tab key slot holds the URL's tid value.
     */
    public static class PopupBean implements Serializable {
        private static final long serialVersionUID = 1369796439147359184L;

        private NewOrderNotifyBean mNewOrderNotifyBean;
        private String mTabKey;
        private String mStyle;
        private String mExKey;
        private String mVibrate;
        private int mZOrderType;
        private String mEnterAnchor;
        private String mExitAnchor;
        private boolean mIsPopup;
        private String mUrl;
        private String mOriginUrl;
        private String mConstraint;
        private String mCondition;
        private int mOptions;

        /**
         * newOrderNotifyBean is null for the simple style, which builds its content from the URI
         * instead.
         */
        public PopupBean(@NonNull NewOrderNotifyBean newOrderNotifyBean, String style, String tabKey,
                         String exKey, String vibrate, int zOrderType, String enterAnchor,
                         String exitAnchor, boolean isPopup, String url, String originUrl,
                         String constraint, String condition, int options) {
            mNewOrderNotifyBean = newOrderNotifyBean;
            mStyle = style;
            mTabKey = tabKey;
            mExKey = exKey;
            mVibrate = vibrate;
            mZOrderType = zOrderType;
            mEnterAnchor = enterAnchor;
            mExitAnchor = exitAnchor;
            mIsPopup = isPopup;
            mUrl = url;
            mOriginUrl = originUrl;
            mConstraint = constraint;
            mCondition = condition;
        }

        public NewOrderNotifyBean getNewOrderNotifyBean() {
            return mNewOrderNotifyBean;
        }

        public String getStyle() {
            return mStyle;
        }

        public String getTabKey() {
            return mTabKey;
        }

        public String getExKey() {
            return mExKey;
        }

        public String getVibrate() {
            return mVibrate;
        }

        public int getZOrderType() {
            return mZOrderType;
        }

        public String getEnterAnchor() {
            return mEnterAnchor;
        }

        public String getExitAnchor() {
            return mExitAnchor;
        }

        public boolean isPopup() {
            return mIsPopup;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getOriginUrl() {
            return mOriginUrl;
        }

        public String getConstraint() {
            return mConstraint;
        }

        public String getCondition() {
            return mCondition;
        }

        public int getOptions() {
            return mOptions;
        }
    }

    /**
     * Parsed constraint: an inclusive time window in seconds, page allow and block lists, and a
     * pending flag where 1 means queue instead of reject.
     */
    public static class ConstraintBean implements Serializable {
        private static final long serialVersionUID = 6386016020392614788L;
        private long mStartTime;
        private long mEndTime;
        private String[] mAllowList;
        private String[] mBlockList;
        private int mPending;

        /**
         * Example:
         * "timeInfo.startTime=100&timeInfo.endTime=200&allowList=any&blockList=home&pending=1".
         * Missing numbers become 0, and missing lists stay null.
         */
        public void parseFromQueryParams(Parameters params) {
            // 解析constraint条件信息
            long startTime = Utils.parseLong(params.getParameter("timeInfo.startTime"), 0);
            long endTime = Utils.parseLong(params.getParameter("timeInfo.endTime"), 0);
            setStartTime(startTime);
            setEndTime(endTime);
            String allowList = params.getParameter("allowList");
            if (!TextUtils.isEmpty(allowList)) {
                setAllowList(allowList.split(","));
            }
            String blockList = params.getParameter("blockList");
            if (!TextUtils.isEmpty(blockList)) {
                setBlockList(blockList.split(","));
            }

            int pending = Utils.parseInt(params.getParameter("pending"), 0);
            setPending(pending);
        }

        public long getStartTime() {
            return mStartTime;
        }

        public void setStartTime(long startTime) {
            mStartTime = startTime;
        }

        public long getEndTime() {
            return mEndTime;
        }

        public void setEndTime(long endTime) {
            mEndTime = endTime;
        }

        public String[] getAllowList() {
            return mAllowList;
        }

        public void setAllowList(String[] allowList) {
            mAllowList = allowList;
        }

        public String[] getBlockList() {
            return mBlockList;
        }

        public void setBlockList(String[] blockList) {
            mBlockList = blockList;
        }

        public int getPending() {
            return mPending;
        }

        public void setPending(int pending) {
            mPending = pending;
        }
    }

    /**
     * Holds what showPendingPopup needs to replay an add later: the notify URL and origin URL, the
     * style for logging, whether PopupWindowController manages the popup, and whether it survives
     * clearPendingPopups.
     */
    public static class PendingBean implements Serializable {
        private static final long serialVersionUID = -4871803781802279844L;
        private String mStyle;
        private String mUrl;
        private String mOriginUrl;

        private boolean mIsPopup;
        private boolean mKeepWhenAppEnterBackground;

        public PendingBean(String style, String url, String originUrl, boolean isPopup,
                           boolean keepWhenAppEnterBackground) {
            mStyle = style;
            mUrl = url;
            mOriginUrl = originUrl;
            mIsPopup = isPopup;
            mKeepWhenAppEnterBackground = keepWhenAppEnterBackground;
        }

        public String getStyle() {
            return mStyle;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getOriginUrl() {
            return mOriginUrl;
        }

        public boolean isPopup() {
            return mIsPopup;
        }

        public boolean isKeepWhenAppEnterBackground() {
            return mKeepWhenAppEnterBackground;
        }
    }

    /**
     * Scene entry retries pending popups on the top activity, and a state value of 2 clears the
     * ones not kept. Registered only while popups are pending.
     */
    private AppRunningInfoStatus.AppRunningInfoListener mAppRunningInfoListener
            = new AppRunningInfoStatus.AppRunningInfoListener() {
        @Override
        public void onSceneEnter(String sceneName, String uri) {
            VelronoLog.d(TAG, "onSceneEnter: pageName = " + sceneName + ", url = " + uri);
            showPendingPopups(AppStateManager.getInstance().getTopActivity());
        }

        @Override
        public void onAppStateChanged(AppRunningInfoStatus.State state) {
            // Compares the state's numeric value with 2; other values leave the queue alone.
            if (2 == state.getState()) {
                clearPendingPopups();
            }
        }
    };

    /**
     * Each activity resume is a chance to show the pending popups whose constraint accepts that
     * page.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks
            = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            showPendingPopups(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * 请求弹层数据的任务
     */
    public class NewOrderNotifyTask extends FLGenericTask<NewOrderNotifyResponse> {

        /**
         * Request inputs captured from add: key, style, cd, ci and the condition string.
         */
        private String mKey;
        private String mCd;
        private String mCi;
        private AbstractController.IAdapter<NewOrderNotifyResponse> mListener;
        private String mStyle;
        private String mCondition;
        /**
         * True when the response should be parsed here; false when add substitutes params and
         * parses in its callback.
         */
        private boolean mNeedParseData;//需要解析

        public NewOrderNotifyTask(Context ctx, String key, String style, String cd, String ci,
                                  boolean needParseData, String condition,
                                  AbstractController.IAdapter<NewOrderNotifyResponse> listener) {
            super(ctx);
            mCd = cd;
            mKey = key;
            mStyle = style;
            mListener = listener;
            mCi = ci;
            mNeedParseData = needParseData;
            mCondition = condition;
        }

        /**
         * Runs the request through VelronoApi. When parsing is on, it also runs processDlToPbBean
         * on the result before the result is delivered.
         */
        @Override
        protected NewOrderNotifyResponse getContent() throws HttpException {
            NewOrderNotifyParam param = new NewOrderNotifyParam(ctx, mKey, mStyle, mCd, mCi, mCondition);
            param.setApi("https://notify.example/gateway/public/notify.htm");

            // The response may be null; add's callback treats null as invalid data.
            NewOrderNotifyResponse response = VelronoApi.getInstance(ctx).getNewOrderNotify(param, mNeedParseData);

            if (mNeedParseData && response != null) {
                response.processDlToPbBean();
            }

            return response;
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {

        }

        /**
         * Forwards to the adapter from add unless cancelAndClean has cleared it.
         */
        @Override
        protected void onSuccess(NewOrderNotifyResponse response) {
            if (mListener != null) {
                mListener.requestSuccess(response);
            }
        }

        /**
         * Errors reach requestError in add, which removes the overlay and reports failure.
         */
        @Override
        protected void onAnyError(int error, String sError) {
            if (mListener != null) {
                mListener.requestError(error, sError);
            }
        }

        /**
         * Clearing the listener after cancelling stops later success or error calls from reaching
         * add's callback.
         */
        @Override
        public void cancelAndClean() {
            super.cancelAndClean();
            mListener = null;
        }
    }

}
