/*
 * Maps URL paths to RouteHandler objects and dispatches navigation through one shared instance.
 * route first checks the URL against the configured RouteUrlRule, then parses it, looks up a
 * handler by the URI path alone, and gives it a RouteRequest with the context, URI and optional
 * parameters. Failures go to the RouteCallback, and a URL that passes the rule but is not handled
 * also goes to OnUrlNotRoutedListener.
 */
package com.velrono.android.base.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由转发
 */
public final class Router {

    private static final boolean DEBUG = false;
    private static final String TAG = "Router";

    private static Router sInstance = new Router();

    private final Map<String, RouteHandler> mHandlerMap = new HashMap<>();
    private OnUrlNotRoutedListener mOnUrlNotRoutedListener;
    private RouteUrlRule mRouteUrlRule;

    private Router() {}

    public static Router getInstance() {
        return sInstance;
    }

    /**
     * 注册路由处理器
     */
    public boolean registerHandler(String path, RouteHandler routeHandler) {
        if (path == null) {
            return false;
        }

        if (routeHandler == null) {
            return false;
        }

        // A later registration for the same path replaces the earlier handler.
        mHandlerMap.put(path, routeHandler);

        return true;
    }

    /**
     * 取消注册路由处理器
     */
    public void unregisterHandler(String path) {
        // Null or empty paths are ignored.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        mHandlerMap.remove(path);
    }

    /**
     * 注册{@link OnUrlNotRoutedListener}
     */
    public void setOnUrlNotRoutedListener(OnUrlNotRoutedListener onUrlNotRoutedListener) {
        mOnUrlNotRoutedListener = onUrlNotRoutedListener;
    }

    public void setRouteUrlRule(RouteUrlRule routeUrlRule) {
        this.mRouteUrlRule = routeUrlRule;
    }

    /**
     * 打开页面
     */
    public void route(Context context, String url) {
        route(context, url, null, null);
    }

    /**
     * 打开页面
     */
    public void route(Context context, String url, RouteParam routeParam) {
        route(context, url, routeParam, null);
    }

    /**
     * 打开页面
     */
    public void route(Context context, String url, RouteCallback routeCallback) {
        route(context, url, null, routeCallback);
    }

    /**
     * 打开页面
     */
    public void route(Context context, String url, RouteParam routeParam, RouteCallback routeCallback) {
        // Error code 2 means no rule is set and 1 means the rule rejected the URL; in both cases
        // the not-routed listener is not called.
        RouteError routeError = isUrlMatchRule(url);
        if (routeError != null) {
            if (routeCallback != null) {
                routeCallback.onFailure(routeError);
            }
            return;
        }

        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        RouteHandler routeHandler = mHandlerMap.get(path);

        boolean handled = false;
        if (routeHandler != null) {
            handled = routeHandler.handle(new RouteRequest(context, uri, routeParam), routeCallback);
        } else {
            if (routeCallback != null) {
                routeCallback.onFailure(new RouteError(0, "Route handler is not found!"));
            }
        }
        // Reached both when no handler exists, after the code 0 failure, and when a handler
        // returns false.
        if (!handled && mOnUrlNotRoutedListener != null) {
            mOnUrlNotRoutedListener.onUrlNotRouted(url);
        }
    }

    private RouteError isUrlMatchRule(String url) {
        if (mRouteUrlRule != null) {
            if (!mRouteUrlRule.matchRule(url)) {
                return new RouteError(1, "URL does not match rule!");
            }
        } else {
            return new RouteError(2, "RouteUrlRule is not set");
        }
        return null;
    }

    /**
     * 当url未被路由处理器处理时触发
     */
    public interface OnUrlNotRoutedListener {
        /**
         * Called when url is not routed.
         */
        void onUrlNotRouted(String url);
    }

}
