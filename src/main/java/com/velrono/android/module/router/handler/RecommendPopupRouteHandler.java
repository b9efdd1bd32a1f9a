/*
 * Handles a recommendation-popup route. Styles 2 to 5 go through popup gating and
 * NewOrderNotifyController, whose ShowTipCallback outcome decides the JavaScript answer (1 or 0).
 * A success also triggers an optional native HTTP callback. Any other style answers 0 at once, and
 * every path is logged through UserActLogCenter.
 */
package com.velrono.android.module.router.handler;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.base.router.RouteError;
import com.velrono.android.base.router.RouteResponse;
import com.velrono.android.basicarc.controller.NewOrderNotifyController;
import com.velrono.android.basicarc.controller.PopupWindowController;
import com.velrono.android.basicarc.interfaces.ActionCallbackListener;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;
import com.velrono.android.basicarc.util.BackgroundWorker;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 推荐弹窗
 */
public class RecommendPopupRouteHandler extends IfanliBaseRouteHandler {
    private static final String TAG = "RecommendPopupRouteHandler";

    /**
     * Outcome channel for NewOrderNotifyController.handleNewNotification. onSuccess leads to the
     * dcb request and a JavaScript answer of 1, and onFail to an answer of 0.
     */
    public interface ShowTipCallback {
        void onSuccess();

        void onFail();
    }

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri,
                                     @NonNull IfanliRouteParam param, RouteCallback callback) {
        try {
            Parameters parameters = UrlUtils.getParamsFromUrl(uri.toString());
            String style = parameters.getParameter("style");

            HashMap<String, String> taskEvent = new HashMap<>();
            taskEvent.put("uri", uri.toString());
            // Logged before any branching, so every call is recorded, including those that end in
            // an upload or an exception.
            UserActLogCenter.onEvent(VelronoApplication.instance, "recommend_pop_ifanli", taskEvent);
            // style is compared as a string, so a missing value or any other value, such as "1",
            // takes the tip-only branch.
            if ("2".equals(style) || "3".equals(style) || "4".equals(style) || "5".equals(style)) {
                String orderUrl = getOriginalUrl(param);
                // Only URLs the controller recognizes as popup URLs are gated. When one cannot be
                // shown now, its URL is uploaded and the route ends with no JavaScript answer and
                // no route response.
                if (PopupWindowController.isPopupWindowUrl(orderUrl, true)) {
                    if (PopupWindowController.canShow()) {
                        PopupWindowController.onPopupWindowShown(orderUrl);
                    } else {
                        //不通过直接上传
                        PopupWindowController.uploadUrl(orderUrl);
                        return true;
                    }
                }
                // Read into a final local so the anonymous callback can capture it.
                final String dcb = parameters.getParameter("dcb");
                NewOrderNotifyController.getInstance().handleNewNotification(context, uri, orderUrl, new ShowTipCallback() {

                    @Override
                    public void onSuccess() {
                        RecommendPopupRouteHandler.runNativeCallback(dcb, null);
                        RecommendPopupRouteHandler.this.runJsCallBack(uri, callback, 1);
                    }

                    @Override
                    public void onFail() {
                        RecommendPopupRouteHandler.this.runJsCallBack(uri, callback, 0);
                    }
                });

                // Sent after the hand-off to the controller, whatever the tip outcome turns out to
                // be.
                callback.onResponse(new RouteResponse());
            } else {//填充tip，不做页面处理
                runJsCallBack(uri, callback, 0);
                UserActLogCenter.onEvent(VelronoApplication.instance, "ste_us", uri.toString());
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(new RouteError(3, e.getMessage()));
            }
        }
        return true;
    }

    /**
     * Requests the dcb URL on a background worker and passes the response text to listener. It
     * logs recommend_pop_ifanli_callback with result Success or Fail and type native. A blank dcb
     * fails at once with code -2, and a thrown exception reports -1 with its message.
     */
    private static void runNativeCallback(final String dcb, final ActionCallbackListener listener) {
        if (!TextUtils.isEmpty(dcb)) {
            BackgroundWorker.runBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Anonymous subclass that only satisfies the abstract bundle builders;
                        // both return null, so no extra request fields are supplied.
                        AbstractCommonServerParams param = new AbstractCommonServerParams(VelronoApplication.instance) {
                            @Override
                            protected Map<String, String> createGetRequestBundle() {
                                return null;
                            }

                            @Override
                            protected Bundle createPostRequestBundle() {
                                return null;
                            }
                        };
                        String result = VelronoApi.getInstance(VelronoApplication.instance).openUrlByHttpClient(dcb, param);
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                        HashMap<String, String> taskEvent = new HashMap<>();
                        taskEvent.put("listener", null == listener ? "null" : listener.toString());
                        taskEvent.put("callbackUrl", dcb);
                        taskEvent.put("result", "Success");
                        taskEvent.put("type", "native");
                        UserActLogCenter.onEvent(VelronoApplication.instance, "recommend_pop_ifanli_callback", taskEvent);
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onFail("-1", e.getMessage());
                        }
                        HashMap<String, String> taskEvent = new HashMap<>();
                        taskEvent.put("listener", null == listener ? "null" : listener.toString());
                        taskEvent.put("callbackUrl", dcb);
                        taskEvent.put("result", "Fail");
                        taskEvent.put("type", "native");
                        UserActLogCenter.onEvent(VelronoApplication.instance, "recommend_pop_ifanli_callback", taskEvent);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onFail("-2", "callback为空");
            }
            HashMap<String, String> taskEvent = new HashMap<>();
            taskEvent.put("listener", null == listener ? "null" : listener.toString());
            taskEvent.put("callbackUrl", dcb);
            taskEvent.put("result", "Fail");
            taskEvent.put("type", "native");
            UserActLogCenter.onEvent(VelronoApplication.instance, "recommend_pop_ifanli_callback", taskEvent);
        }

    }

    /**
     * Reads cb and cd from the URI and sends stt as a string through notifyCallback: 1 after tip
     * success and 0 otherwise. The returned response is logged with type js only when a route
     * callback exists.
     */
    private void runJsCallBack(Uri uri, RouteCallback callback, int stt) {
        VelronoUrl velronoUrl = new VelronoUrl(uri);
        String cb = velronoUrl.getQueryParameter("cb");
        String cd = velronoUrl.getQueryParameter("cd");
        RouteResponse response = notifyCallback(cb, cd, stt + "", callback);
        if (callback != null) {
            //回调处理结果
            HashMap<String, String> taskEvent = new HashMap<>();
            taskEvent.put("response", response.toString());
            taskEvent.put("uri", uri.toString());
            taskEvent.put("type", "js");
            UserActLogCenter.onEvent(VelronoApplication.instance, "recommend_pop_ifanli_callback", taskEvent);
        }
    }
}
