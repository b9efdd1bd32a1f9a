package com.velrono.android.basicarc.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.velrono.browsercore.CompactWebView;
import com.velrono.browsercore.CompactWebViewFactory;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the in-app browser: kinds of links (goshop, go url, inside pages, taobao), item
 * ids taken from shop urls by the configured rules, building web views and running JS in them.
 */
public class WebUtils {

    private static final String ERROR_PAGE = "file:///android_asset/error.html";
    /** Hosts of the app's own pages all end so. */
    private static final String INSIDE_HOST_SUFFIX = ".example";
    private static final String PAGE_ACTION_JS = "(function(){var e=document.createEvent('Event');"
            + "e.initEvent('velronopageaction',true,true);document.dispatchEvent(e);})()";

    private static String host(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String h = Uri.parse(url.trim()).getHost();
            return h == null ? "" : h.toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }

    private static String path(String url) {
        try {
            String p = Uri.parse(url.trim()).getPath();
            return p == null ? "" : p.toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }

    /** A link through the app's goshop page (which leads on to a shop with tracking). */
    public static boolean isGoshop(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return isInsidePage(url) && path(url).contains("goshop");
    }

    /** A link already wrapped by VelronoConfig.getGoUrl. */
    public static boolean isGourl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String go = VelronoConfig.getGoUrl("");
        String prefix = go.substring(0, go.indexOf('?'));
        return url.startsWith(prefix);
    }

    public static boolean isInsidePage(String url) {
        String h = host(url);
        return h.length() > 0 && h.endsWith(INSIDE_HOST_SUFFIX);
    }

    public static boolean isTaobaoUrl(String url) {
        String h = host(url);
        return h.endsWith("taobao.com") || h.endsWith("tmall.com");
    }

    /** A taobao union click link (s.click.taobao.com). */
    public static boolean isSclickUrl(String url) {
        return host(url).startsWith("s.click.");
    }

    /** A link that only hands on to another (a redirect or jump page). */
    public static boolean isRedirectUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String p = path(url);
        return isSclickUrl(url) || isGourl(url) || p.contains("redirect") || p.contains("jump");
    }

    public static String getErrorPage() {
        return ERROR_PAGE;
    }

    public static boolean isErrorPage(String url) {
        return url != null && url.startsWith(ERROR_PAGE);
    }

    public static String getShopId(Uri uri) {
        if (uri == null) {
            return null;
        }
        String id = uri.getQueryParameter("shop_id");
        return TextUtils.isEmpty(id) ? uri.getQueryParameter("shopid") : id;
    }

    /** The emotion jump layer shows for a page of a known shop that asks for it (emotion=1). */
    public static boolean shouldShowEmotionJumpLayer(Context context, Uri uri) {
        return context instanceof android.app.Activity && uri != null
                && "1".equals(uri.getQueryParameter("emotion")) && !TextUtils.isEmpty(getShopId(uri));
    }

    /** The taobao item id the rules find in url, or 0. */
    public static long getTaobaoItemId(String url, Map<String, List<String>> rules) {
        if (TextUtils.isEmpty(url) || rules == null) {
            return 0;
        }
        for (List<String> list : rules.values()) {
            String id = getB2CItemId(url, list);
            if (id != null) {
                try {
                    return Long.parseLong(id);
                } catch (NumberFormatException e) {
                    // try the next rule
                }
            }
        }
        return 0;
    }

    /** The first group of the first rule that matches url, or null. */
    public static String getB2CItemId(String url, List<String> regs) {
        if (TextUtils.isEmpty(url) || regs == null) {
            return null;
        }
        for (String reg : regs) {
            if (TextUtils.isEmpty(reg)) {
                continue;
            }
            try {
                Matcher m = Pattern.compile(reg).matcher(url);
                if (m.find()) {
                    String id = m.groupCount() > 0 ? m.group(1) : m.group();
                    if (!TextUtils.isEmpty(id)) {
                        return id;
                    }
                }
            } catch (Exception e) {
                VelronoLog.w("WebUtils", "bad rule " + reg);
            }
        }
        return null;
    }

    public static CompactWebView getCommonWebView(Context context, int coreType) {
        return CompactWebViewFactory.createWebView(context, coreType, false);
    }

    public static CompactWebView getCommonWebView(Context context) {
        return getCommonWebView(context, CompactWebViewFactory.getCoreType());
    }

    /** A web view that reports its scroll offsets. */
    public static CompactWebView getObservableWebView(Context context, int coreType) {
        return CompactWebViewFactory.createWebView(context, coreType, true);
    }

    private static String jsUrl(String js) {
        return js.startsWith("javascript:") ? js : "javascript:" + js;
    }

    public static void loadJs(final WebView webView, String js) {
        if (webView == null || TextUtils.isEmpty(js)) {
            return;
        }
        final String url = jsUrl(js);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    public static void loadJs(final CompactWebView webView, String js) {
        if (webView == null || TextUtils.isEmpty(js)) {
            return;
        }
        final String url = jsUrl(js);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    /** Tells an inside page that it is shown again (a page event), so it can bring itself up to date. */
    public static void doWebPageAction(Context context, CompactWebView webView, String url) {
        if (webView != null && isInsidePage(url)) {
            loadJs(webView, PAGE_ACTION_JS);
        }
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
