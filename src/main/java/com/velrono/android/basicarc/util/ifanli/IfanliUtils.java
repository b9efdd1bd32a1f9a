/*
 * Builds, recognizes and rewrites in-app links that use the app's two configured schemes, and
 * opens such links through the router. The recognition checks (scheme only, scheme plus host,
 * show-web path) feed the conversion and placeholder methods. openVelronoScheme preprocesses a
 * link (mapping, request code, package and lc query), records it, routes it, and on route failure
 * hands the unprocessed link to IfanliProcessor. Every member is static, and the only value passed
 * between calls is the original link, stored under ORIGINAL_URL in the route extras.
 */
package com.velrono.android.basicarc.util.ifanli;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.base.router.RouteError;
import com.velrono.android.base.router.RouteResponse;
import com.velrono.android.base.router.Router;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.module.push.PushMoudleRecordUtil;
import com.velrono.android.module.router.IfanliRouteHelper;
import com.velrono.android.module.router.IfanliRouteParam;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class IfanliUtils {

    /**
     * Key under which openVelronoScheme stores the link as the caller passed it, before
     * preprocessing, in the extras given to the router.
     */
    public static final String ORIGINAL_URL = "original_url";

    /**
     * Empty or null input gives false; any other link needs both a scheme and host pair that
     * passes isVelronoSchemeAndHost and one of the two show-web paths.
     */
    public static boolean isVelronoShowWeb(String url) {
        if (TextUtils.isEmpty(url)) return false;
        boolean result = false;
        Uri uri = Uri.parse(url);
        if (uri != null) {
            String path = uri.getPath();
            // Both paths are matched case-insensitively and only under the Velrono scheme and host
            // pairs accepted by isVelronoSchemeAndHost.
            if (isVelronoSchemeAndHost(url) && ("/app/show/web".equalsIgnoreCase(path) || "/exec/openWeb".equalsIgnoreCase(path)))
                result = true;
        }
        return result;
    }

    /**
     * Returns null for any link that is not a show-web link; otherwise returns whatever
     * getParameter gives for the url query parameter.
     */
    public static String convertToHttp(String velronoWeb){
        if (!isVelronoShowWeb(velronoWeb)) return null;

        Parameters param = UrlUtils.getParamsFromUrl(velronoWeb);
        String httpStr = param.getParameter("url");
        return httpStr;
    }

    /**
     * Replaces every occurrence of second in string with first, after encoding both as many times
     * as text embedded at that depth is encoded. Returns string unchanged when it is null or when
     * either argument is empty.
     */
    public static String replacePlaceHolder(String string, String first, String second) {
        if(string == null || TextUtils.isEmpty(second) || TextUtils.isEmpty(first)){
            return string;
        }
        String decodeFirst;
        String decodeSecond;
        // Decoding first lets already-encoded and plain arguments both start the encoding loop
        // from plain text; a decoding exception keeps the raw value.
        try {
            decodeFirst = URLDecoder.decode(first, "UTF-8");
        } catch (Exception e) {
            decodeFirst = first;
        }

        try {
            decodeSecond = URLDecoder.decode(second, "UTF-8");
        } catch (Exception e) {
            decodeSecond = second;
        }
        Parameters params = UrlUtils.getParamsFromUrl(string);
        // A plain link carries the placeholder encoded once. Inside a show-web link the target
        // sits in the url parameter, one level deeper (2), and a goshop target adds a third level.
        // Example: a space becomes "+" after one pass and "%2B" after two.
        int encodeCount = 1;
        if (isVelronoShowWeb(string)) {
            String url = params.getParameter("url");
            // A show-web link without a url parameter has nothing to substitute, so it is returned
            // as is.
            if (TextUtils.isEmpty(url)) {
                return string;
            }
            encodeCount = 2;
            if (WebUtils.isGoshop(url)) {
                encodeCount = 3;
            }
        }
        for (int n = 0; n < encodeCount; n++) {
            decodeFirst = URLEncoder.encode(decodeFirst);
            decodeSecond = URLEncoder.encode(decodeSecond);
        }
        // String.replace matches literally, not as a regex, and replaces every occurrence.
        return string.replace(decodeSecond, decodeFirst);
    }

    /**
     * Returns null for an empty url. Each optional argument is appended, encoded, only when
     * non-null, so an empty string still yields an empty parameter. needLogin is inverted into
     * nologin: true gives nologin=0. launch_mode=normal is always appended last.
     */
    public static String buildIfanliShowWeb(String url, String thirdId, String sourceName, String currentPage, boolean needLogin) {
        if (TextUtils.isEmpty(url))
            return null;
        StringBuffer buffer = new StringBuffer();
        buffer.append(VelronoConfig.VELRONO_SCHEME);
        buffer.append("://");
        buffer.append("app.example");
        buffer.append("/app/show/web");
        buffer.append("?");
        buffer.append("nologin");
        buffer.append("=");
        buffer.append(needLogin ? 0 : 1);
        buffer.append("&");
        buffer.append("url");
        buffer.append("=");
        buffer.append(URLEncoder.encode(url));
        if (thirdId != null) {
            buffer.append("&");
            buffer.append("shop_id");
            buffer.append("=");
            buffer.append(URLEncoder.encode(thirdId));
        }
        if(sourceName != null) {
            buffer.append("&");
            buffer.append("lc");
            buffer.append("=");
            buffer.append(URLEncoder.encode(sourceName));
        }
        if(currentPage !=null){
            buffer.append("&");
            buffer.append("alt");
            buffer.append("=");
            buffer.append(URLEncoder.encode(currentPage));
        }
        buffer.append("&");
        buffer.append("launch_mode");
        buffer.append("=");
        buffer.append("normal");
        return buffer.toString();
    }

    /**
     * 添加登录的action
     */
    public static String addLoginAction(String webUrl) {
        // If building the VelronoUrl or rebuilding it throws, the stack trace is printed and the
        // input is returned unchanged.
        String uriStr = webUrl;
        try {
            VelronoUrl uri = new VelronoUrl(uriStr);
            uri.addOrReplaceQuery("handle_ifanli_after_login", "1");
            uriStr = uri.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uriStr;
    }

    /**
     * 往ifanli链接里加入新的参数
     */
    public static String addParamToIfanli(String ifanli, String key, String value) {
        // Uses the same fallback as addLoginAction: on any exception the original link is
        // returned.
        String uriStr = ifanli;
        try {
            VelronoUrl uri = new VelronoUrl(uriStr);
            uri.addOrReplaceQuery(key, value);
            uriStr = uri.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uriStr;
    }

    /**
     * 如果是http开头的，转成ifanli的show web链接
     * 其他链接原封不动返回
     */
    public static String httpToIfanli(String url) {
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                return url;
            }
            if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                StringBuffer ifanli = new StringBuffer();
                ifanli.append(VelronoConfig.VELRONO_SCHEME);
                ifanli.append("://");
                ifanli.append("app.example");
                ifanli.append("/app/show/web");
                ifanli.append("?");
                ifanli.append("url");
                ifanli.append("=");
                ifanli.append(URLEncoder.encode(url, "UTF-8"));

                // The web URL's lc value is copied to the outer link, so it can be read there
                // without decoding url.
                String lc = uri.getQueryParameter("lc");
                if (!TextUtils.isEmpty(lc)) {
                    ifanli.append("&");
                    ifanli.append("lc");
                    ifanli.append("=");
                    ifanli.append(URLEncoder.encode(lc, "UTF-8"));
                }

                return ifanli.toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Accepts either configured scheme, case-insensitively, whatever the host.
     */
    public static boolean isVelronoScheme(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        if(uri != null && (VelronoConfig.VELRONO_SCHEME.equalsIgnoreCase(uri.getScheme()) || VelronoConfig.VELRONO_SCHEME1.equalsIgnoreCase(uri.getScheme())))
            return true;
        return false;
    }

    /**
     * Applies the same check to an already parsed VelronoUrl; null gives false.
     */
    public static boolean isVelronoScheme(VelronoUrl url) {
        if(url != null && (VelronoConfig.VELRONO_SCHEME.equalsIgnoreCase(url.getScheme()) || VelronoConfig.VELRONO_SCHEME1.equalsIgnoreCase(url.getScheme())))
            return true;
        return false;
    }

    public static boolean isVelronoSchemeAndHost(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        // Both schemes take app.example, the host of the class's own links; the app scheme also
        // takes web.example.
        if (uri != null && ((VelronoConfig.VELRONO_SCHEME.equalsIgnoreCase(uri.getScheme()) && ("web.example".equalsIgnoreCase(uri.getHost()) || "app.example".equalsIgnoreCase(uri.getHost())))
                || (VelronoConfig.VELRONO_SCHEME1.equalsIgnoreCase(uri.getScheme()) && "app.example".equalsIgnoreCase(uri.getHost()))))
            return true;
        return false;
    }

    /**
     * Repeats the host rules of the String overload, so the two must be changed together.
     */
    public static boolean isVelronoSchemeAndHost(VelronoUrl url) {
        if (url != null && ((VelronoConfig.VELRONO_SCHEME.equalsIgnoreCase(url.getScheme()) && ("web.example".equalsIgnoreCase(url.getHost()) || "app.example".equalsIgnoreCase(url.getHost())))
               || (VelronoConfig.VELRONO_SCHEME1.equalsIgnoreCase(url.getScheme()) && "app.example".equalsIgnoreCase(url.getHost()))))
            return true;
        return false;
    }

    /**
     * The convenience overloads pass the context's own package name and, except this one, a
     * request code of -1, so preprocessing may take request_code from the link.
     */
    public static boolean openVelronoScheme(Context context, String link, int requestCode, String lc) {
        return openVelronoScheme(context, context.getPackageName(), null, link, requestCode, lc, null, null);
    }

    public static boolean openVelronoScheme(Context context, String link, RouteCallback callback) {
        return openVelronoScheme(context, context.getPackageName(), null, link, -1, null, callback, null);
    }

    // 用于添加fragment的场景
    public static boolean openVelronoScheme(Context context, String link, Fragment fragment, RouteCallback callback) {
        return openVelronoScheme(context, context.getPackageName(), fragment, link, -1, null, callback, null);
    }

    // 用于添加fragment的场景
    public static boolean openVelronoScheme(Context context, String link, Fragment fragment, RouteCallback callback, Map<String, Object> extra) {
        return openVelronoScheme(context, context.getPackageName(), fragment, link, -1, null, callback, extra);
    }

    // 统一入口，路由失败时交给旧版IfanliProcessor处理原始链接
    public static boolean openVelronoScheme(Context context, String packageName, Fragment fragment, String link, int requestCode, String lc, final RouteCallback callback, Map<String, Object> extra) {
        // A caller-supplied map is changed in place, and any existing ORIGINAL_URL entry is
        // overwritten.
        if (extra == null) {
            extra = new HashMap<>();
        }
        extra.put(ORIGINAL_URL, link);
        // Preprocessing runs before both records, so the push record and the ifanli_open event log
        // the routed link, not the original.
        String routeLink = preprocessVelronoURL(context, packageName, link, requestCode, lc);
        IfanliRouteParam params = new IfanliRouteParam();
        params.setFragment(fragment);
        params.setExtras(extra);
        PushMoudleRecordUtil.recordIfanliPushData(routeLink);
        recordIfanli(routeLink);
        // These copies are read by the anonymous callback; context and callback are captured
        // directly.
        final String finalPackageName = packageName;
        final String finalLink = link;
        final String finalLc = lc;
        final int finalRequestCode = requestCode;
        final Fragment finalFragment = fragment;
        Router.getInstance().route(context, routeLink, params, new RouteCallback() {
            @Override
            public void onResponse(RouteResponse response) {
                if (callback != null) callback.onResponse(response);
            }

            @Override
            public void onFailure(RouteError error) {
                // On route failure the unprocessed link, not routeLink, is handed to
                // IfanliProcessor. If it opens, the caller gets an empty RouteResponse; otherwise
                // it gets a RouteError with code 1.
                IfanliProcessor processor = new IfanliProcessor();
                processor.setContext(context).setPackageName(finalPackageName).setFragment(finalFragment).setLink(finalLink).setRequestCode(finalRequestCode).setLc(finalLc);
                if (processor.open()) {
                    if (callback != null) callback.onResponse(new RouteResponse());
                } else {
                    if (callback != null)
                        callback.onFailure(new RouteError(1, "exampleapp旧版跳转失败"));
                }
            }
        });
        // Returns true once routing is started, whatever its outcome; results reach the caller
        // only through the callback.
        return true;
    }

    /**
     * Logs an ifanli_open event with the url as its one attribute, using the application instance
     * as context.
     */
    public static void recordIfanli(String url) {
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("url", url);
        UserActLogCenter.onEvent(VelronoApplication.instance, "ifanli_open", attributes);
    }

    private static String preprocessVelronoURL(Context context, String packageName, String link, int requestCode, String lc) {
        // Log-event links are matched by exact, case-sensitive path; they skip mapping and get no
        // package, request code or lc appended.
        String url = new VelronoUrl(link).getPath();
        if ("/app/action/logevent".equals(url) || "/app/logevent".equals(url)) {
            return link;
        }
        String uri = IfanliRouteHelper.applyMapping(context, link);
        // A positive request code from the caller wins. Otherwise request_code is read from the
        // original link, not the mapped one. Example: requestCode -1 and link ...?request_code=5
        // give 5; without that parameter -1 is kept.
        if (requestCode <= 0) {
            // request_code from the link is used only when present
            int linkRequestCode = getRequestCode(link);
            if (linkRequestCode != -1) {
                requestCode = linkRequestCode;
            }
        }
        uri = IfanliRouteHelper.appendQueryToUrl(uri, packageName, requestCode, lc);
        return uri;
    }

    // 统一获取request_code
    private static int getRequestCode(String url) {
        // Returns -1 when parsing throws or request_code is missing or empty; an unparsable value
        // gets the -1 passed as default to Utils.parseInt.
        int result = -1;
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            return result;
        }
        if (uri != null) {
            String requestCode = uri.getQueryParameter("request_code");
            if (!TextUtils.isEmpty(requestCode))
                result = Utils.parseInt(requestCode, -1);
        }
        return result;
    }

}
