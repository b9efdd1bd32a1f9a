/*
 * Routes a show-web URI to an in-app browser activity. handleInternal first stops popup URLs that
 * may not be shown now, then handleShowWeb turns the URI's query into a Bundle and tries three
 * outcomes in order: a login detour, handing the URL to an already open page with the same
 * "exkey", or opening a browser. openWebPage may first show a countdown layer and only then calls
 * openWebPageReally, which records popup and exkey opens and starts the activity chosen from the
 * bundle's "wb" and "style" values. The login, exkey and countdown paths all reenter openWebPage
 * from callbacks, so the bundle built once per request is reused for the eventual launch.
 */
package com.velrono.android.module.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.base.manager.ActivityManager;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.base.router.RouteResponse;
import com.velrono.android.basicarc.controller.PopupWindowController;
import com.velrono.android.basicarc.manager.BackActionManager;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.module.appstate.AppStateManager;
import com.velrono.android.module.emotion.EmotionJumpWindow;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteHelper;
import com.velrono.android.module.router.IfanliRouteParam;
import com.velrono.android.module.webview.event.ExKeyEventRecorder;
import com.velrono.android.module.webview.interfaces.IExclusiveAction;
import com.velrono.android.module.webview.ui.activity.BrowserInnerActivity;
import com.velrono.android.module.webview.ui.activity.BrowserThridActivity;
import com.velrono.android.module.webview.ui.activity.TransparentBrowserInnerActivity;
import com.velrono.android.module.webview.ui.activity.TransparentBrowserThirdActivity;

/**
 * 内置页拦截
 */
public class ShowWebRouteHandler extends IfanliBaseRouteHandler {

    /**
     * Written into "nologin" for every outer page, which makes handleLogin demand a valid login
     * for those pages.
     */
    private static final String NEED_LOGIN = "0";

    /**
     * Only this exact value under "nologin" lets a page open without login; any other value, null
     * included, needs one.
     */
    private static final String NO_NEED_LOGIN = "1";

    /**
     * Stored under "wb"; createBrowserIntent picks a third-party browser activity for any value
     * other than WEBVIEW_TYPE_INNER.
     */
    public static final int WEBVIEW_TYPE_OUTER = 1;

    public static final int WEBVIEW_TYPE_INNER = 2;

    /**
     * A popup URL that cannot be shown right now goes to uploadUrl and is reported as handled, but
     * the callback gets no response. Any other URI goes through handleShowWeb, which returns true
     * on each of its paths, so in that branch a non-null callback always receives a RouteResponse.
     */
    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri,
                                     @NonNull IfanliRouteParam param, RouteCallback callback) {
        String originalUrl = getOriginalUrl(param);
        if (PopupWindowController.isPopupWindowUrl(originalUrl, true)
                && !PopupWindowController.canShow()) {
            PopupWindowController.uploadUrl(originalUrl);
            return true;
        } else {
            boolean handled = handleShowWeb(context, uri, param);
            if (handled && null != callback) {
                callback.onResponse(new RouteResponse());
            }
            return handled;
        }
    }

    /**
     * The login check runs first; when it starts a login, its result callback calls openWebPage
     * directly, so the exkey check is skipped for that request. The true result can come before
     * the page actually opens, since each path may finish inside a callback.
     */
    private boolean handleShowWeb(@NonNull Context context, @NonNull final Uri uri, @NonNull IfanliRouteParam param) {
        final Bundle bundle = createBundleWithUri(context, uri, param);
        final Fragment fragment = param.getFragment();
        if (handleLogin(context, uri, bundle, fragment)) {
            return true;
        }
        if (handleExKey(context, uri, bundle, fragment)) {
            return true;
        }
        openWebPage(context, uri, bundle, fragment);
        return true;
    }

    /**
     * 正常打开webview
     */
    private void openWebPage(final Context context, final Uri uri, final Bundle bundle, final Fragment fragment) {
        // When the layer is wanted, context is cast to Activity, so this path needs an Activity
        // context. The page opens only after the countdown ends and the window is dismissed; if
        // createJumpWindow returns null the page opens at once instead.
        if (WebUtils.shouldShowEmotionJumpLayer(context, uri)) {
            Activity activity = (Activity) context;
            final EmotionJumpWindow jumpWindow = EmotionJumpWindow.createJumpWindow(activity, WebUtils.getShopId(uri));
            if (null != jumpWindow) {
                jumpWindow.setCountDownListener(new EmotionJumpWindow.EmotionJumpListener() {
                    @Override
                    public void countDownEnd() {
                        jumpWindow.dismiss();
                        openWebPageReally(context, uri, bundle, fragment);
                    }
                });
                // Anchored to the activity's content view at the top edge with no offset.
                jumpWindow.showAtLocation(
                        activity.findViewById(android.R.id.content), Gravity.TOP, 0, 0
                );
            } else {
                openWebPageReally(context, uri, bundle, fragment);
            }
        } else {
            openWebPageReally(context, uri, bundle, fragment);
        }
    }

    /**
     * 真正去打开webview
     */
    private void openWebPageReally(Context context, Uri uri, Bundle bundle, Fragment fragment) {
        // Uses the route's original URL rather than the rewritten uri, the same value
        // handleInternal tested, so popup bookkeeping is keyed consistently.
        String originalUrl = bundle.getString("original_ifanli");
        if (PopupWindowController.isPopupWindowUrl(originalUrl, false)) {
            PopupWindowController.onPopupWindowShown(originalUrl);
            PopupWindowController.recordPopupShow(originalUrl);
        }
        recordIfIsExKey(uri, bundle);
        // A negative code from getRequestCode falls back to 4; for example -1 becomes 4, while 0
        // or any positive code is kept.
        int requestCode = getRequestCode(uri);
        if (requestCode < 0) {
            requestCode = 4;
        }
        // need_anim was fixed in createBundleWithUri: 0 for style 5, 4 for outer pages, otherwise
        // the query value with 1 as fallback.
        int[] animType = getAnimationResId(bundle.getInt("need_anim"));
        super.startActivity(context,
                createBrowserIntent(context, bundle),
                fragment, requestCode, animType);
    }

    /**
     * Looks for exkey on the route URI but logs the bundle's inner "url" value, the page address,
     * as the opened page.
     */
    private void recordIfIsExKey(Uri uri, Bundle bundle) {
        String exkey = getExclusiveKey(uri.toString());
        if(!TextUtils.isEmpty(exkey)) {
            ExKeyEventRecorder.recordExKeyOpen(bundle.getString("url"));
        }
    }

    /**
     * Returns true only when the URI has a non-empty exkey and the top active activity implements
     * IExclusiveAction with an exclusive URL carrying the same exkey; that activity then decides
     * what happens. On any mismatch it returns false and handleShowWeb opens a new page.
     */
    private boolean handleExKey(Context context, Uri uri, Bundle bundle, Fragment fragment) {
        String url = uri.toString();
        String exkey = getExclusiveKey(url);
        if (TextUtils.isEmpty(exkey)) {
            return false;
        }
        Activity topActivity = AppStateManager.getInstance().getTopActiveActivity();
        if (!(topActivity instanceof IExclusiveAction)) {
            return false;
        }
        IExclusiveAction exclusiveAction = (IExclusiveAction) topActivity;
        String activityExclusiveUrl = exclusiveAction.getExclusiveUrl();
        String activityExKey = getExclusiveKey(activityExclusiveUrl);
        if (!TextUtils.equals(exkey, activityExKey)) {
            return false;
        }
        // Final copies so the anonymous callback can capture them.
        final String finalExclusiveUrl = activityExclusiveUrl;
        final Activity finalTopActivity = topActivity;
        exclusiveAction.handleExclusiveUrl(url, new IExclusiveAction.Callback() {
            /**
             * web页不处理时，先关闭上个页面，再打开新页面
             */
            @Override
            public void onNotHandled() {
                ExKeyEventRecorder.recordExKeyClose(finalExclusiveUrl);
                finalTopActivity.finish();
                // Goes back through openWebPage, so the countdown layer can still appear before
                // the replacement page opens.
                openWebPage(context, uri, bundle, fragment);
            }

            @Override
            public void onHandled() {
                // do nothing
            }
        });
        return true;
    }

    /**
     * Callers test the result with TextUtils.isEmpty or TextUtils.equals, so a missing parameter
     * and an empty one are treated alike by the exkey checks.
     */
    private String getExclusiveKey(String url) {
        return UrlUtils.getParamsFromUrl(url).getParameter("exkey");
    }

    /**
     * Starts login when "nologin" is anything but "1" and the OAuth state is invalid, then returns
     * true. When the login activity returns, the page opens only if the login is now valid;
     * otherwise the attempt is logged. A non-Activity context cannot wait for a result, so the
     * request is only logged yet still counted as handled.
     */
    private boolean handleLogin(@NonNull Context context, @NonNull final Uri uri,
                                @NonNull final Bundle bundle, @Nullable final Fragment fragment) {
        // 如果需要登录，则执行跳转
        if (!NO_NEED_LOGIN.equals(bundle.getString("nologin"))
                && !Utils.isUserOAuthValid()) {
            Uri newUri = appendLoginRequestCode(uri);
            Intent intent = IfanliRouteHelper.createLoginIntent(context, newUri);
            if (context instanceof Activity) {
                VelronoApplication.activityManager.startActivityForResult((Activity) context, intent, null, new ActivityManager.OnActivityResultListener() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (Utils.isUserOAuthValid()) {
                            openWebPage(context, uri, bundle, fragment);
                        } else {
                            UserActLogCenter.onEvent(context, "swe_nl", uri.toString());
                        }

                    }
                });
            } else {
                /*
                 * Context is not Activity.
                 * */
                UserActLogCenter.onEvent(context, "rh_ctx_err", uri.toString());
            }
            return true;
        }
        return false;
    }

    /**
     * Sets request_code to 36 on the URI passed to createLoginIntent, replacing any value already
     * there.
     */
    private Uri appendLoginRequestCode(@NonNull Uri uri) {
        VelronoUrl velronoUrl = new VelronoUrl(uri.toString());
        velronoUrl.addOrReplaceQuery("request_code", String.valueOf(36));
        return Uri.parse(velronoUrl.getUrl());
    }

    @NonNull
    private Bundle createBundleWithUri(@NonNull Context context, @NonNull Uri uri,
                                       @NonNull IfanliRouteParam param) {
        // getQueryParameter gives null for an absent key, and most of these strings are put into
        // the bundle even when null.
        String url = uri.getQueryParameter("url");
        String packageName = uri.getQueryParameter("package_name");
        String lc = uri.getQueryParameter("lc");
        String launchMode = uri.getQueryParameter("launch_mode");
        String nologin = uri.getQueryParameter("nologin");
        String shopId = uri.getQueryParameter("shop_id");
        String velrono = uri.getQueryParameter("velrono");
        String shopTitle = uri.getQueryParameter("shop_title");
        int noloading = Utils.parseInt(uri.getQueryParameter("noloading"), 0);
        int style = Utils.parseInt(uri.getQueryParameter("style"), 0);
        // following seeds the fallbacks for nonav and then noback. Style 5 with no nonav gives
        // nonav 1 and a noback fallback of 0; any other style with nonav=1 gives a noback fallback
        // of 1; a nonav of 0 always gives a noback fallback of 0.
        int following = style == 5 ? 1 : 0;
        int nonav = Utils.parseInt(uri.getQueryParameter("nonav"), following);
        following = nonav != 0 ? following ^ 1 : 0;
        // 隐藏后退按钮
        int noback = Utils.parseInt(uri.getQueryParameter("noback"), following);
        // 跟踪跳链
        int tsc = Utils.parseInt(uri.getQueryParameter("tsc"), 0);
        int iswap = Utils.parseInt(uri.getQueryParameter("iswap"), 1);
        // 宝贝Id
        long itemId = Utils.parseLong(uri.getQueryParameter("num_id"), 0L);
        // With no num_id and the switch on, the item id is extracted from the target url using the
        // regex list returned by preferRegexs.
        if (0 == itemId
                && VelronoApplication.configResource.getSwitchs().isGendanInside()) {
            itemId = WebUtils.getTaobaoItemId(url,
                    VelronoBusiness.getInstance(context).preferRegexs(Utils.getFromRaw(context, 2), 2));
        }
        // Zero or negative ids are not buffered, but every id is still stored under "num_id".
        if (itemId > 0) {
            VelronoApplication.tbidBuffer.add(String.valueOf(itemId));
        }
        // 是否是内嵌页，wb=2内嵌页 wb=1外跳
        int wb;
        // Only inside pages that are not goshop links count as inner; everything else is outer and
        // has its nologin overwritten whatever the query said.
        if (WebUtils.isInsidePage(url)
                && !WebUtils.isGoshop(url)) {
            wb = WEBVIEW_TYPE_INNER;
        } else {
            wb = WEBVIEW_TYPE_OUTER;
            /*
             * 外跳时nologin=0
             */
            nologin = NEED_LOGIN;
        }
        // Outer pages below style 5 become style 2; style 5 or higher is kept, so an outer style 5
        // page still gets a transparent activity.
        if (wb == WEBVIEW_TYPE_OUTER
                && style < 5) {
            style = 2;
        }
        // Null or empty nologin keeps isNeedLogin true; it turns false only for "1", which outer
        // pages cannot keep because nologin was forced to "0" above.
        boolean isNeedLogin = true;
        if (!TextUtils.isEmpty(nologin)) {
            if (nologin.equals(NO_NEED_LOGIN)) {
                isNeedLogin = false;
            } else {
                isNeedLogin = true;
            }
        }
        // 动画
        int need_anim = Utils.parseInt(uri.getQueryParameter("need_anim"),
                1);
        // Style 5 wins over the outer rule, so an outer style 5 page gets 0 rather than 4.
        if (style == 5) {
            // hardcode为0;
            need_anim = 0;
        } else if (wb != WEBVIEW_TYPE_INNER) {
            // 外跳时animType=4
            need_anim = 4;
        }

        int sw = Utils.parseInt(uri.getQueryParameter("sw"), 0);
        int slp = Utils.parseInt(uri.getQueryParameter("slp"), 0);

        String pn = uri.getQueryParameter("pn");

        Bundle bundle = new Bundle();
        bundle.putString("original_ifanli", getOriginalUrl(param));
        bundle.putString("ifanli", uri.toString());
        bundle.putString("scheme_name",
                uri.getQueryParameter("nn"));
        bundle.putString("package_name", packageName);
        bundle.putString("launch_mode", launchMode);
        bundle.putString("shop_id", shopId);
        bundle.putString("velrono", velrono);
        bundle.putString("shop_title", shopTitle);
        bundle.putLong("num_id", itemId);
        bundle.putInt("iswap", iswap);
        bundle.putInt("need_anim", need_anim);
        bundle.putString("url", url);
        bundle.putInt("nonav", nonav);
        bundle.putInt("noback", noback);
        bundle.putInt("tracking_sclick", tsc);
        bundle.putInt("wb", wb);
        bundle.putInt("noloading", noloading);
        bundle.putString("lc", lc);
        bundle.putString("nologin", nologin);
        bundle.putInt("style", style);
        bundle.putInt("sw", sw);
        bundle.putInt("slp", slp);
        bundle.putString("pn", pn);

        // A missing or non-numeric value makes Integer.parseInt throw, and the key is then left
        // out, so readers get getInt's default.
        try {
            bundle.putInt("default_id", Integer.parseInt(uri.getQueryParameter("default_id")));
        } catch (Exception e) {
            // Ignore intent error.
        }

        try {
            bundle.putInt("ths", Integer.parseInt(uri.getQueryParameter("ths")));
        } catch (Exception e) {
            // Ignore intent error.
        }

        // Unlike most keys, sclick, cb, cd and wechat_code are put only when non-empty.
        String sclick = uri.getQueryParameter("sclick");
        if (!TextUtils.isEmpty(sclick)) {
            bundle.putString("sclick", sclick);
        }

        String cb = uri.getQueryParameter("cb");
        if (!TextUtils.isEmpty(cb)) {
            bundle.putString("cb", cb);
        }

        String cd = uri.getQueryParameter("cd");
        if (!TextUtils.isEmpty(cd)) {
            bundle.putString("cd", cd);
        }
        String wechatCode = uri.getQueryParameter("wechat_code");
        if (!TextUtils.isEmpty(wechatCode)) {
            bundle.putString("wechat_code", wechatCode);
        }
        // True exactly when nologin is "1", which only inner pages can keep.
        bundle.putBoolean("original",
                !isNeedLogin);
        bundle.putString("alt", uri.getQueryParameter("alt"));
        bundle.putString("popid", uri.getQueryParameter("popid"));
        bundle.putString("rf", uri.getQueryParameter("rf"));
        bundle.putString("ci", uri.getQueryParameter("ci"));
        bundle.putString("gso", uri.getQueryParameter("gso"));
        bundle.putString("start_class", uri.getQueryParameter("start_class"));
        bundle.putString("uuid", uri.getQueryParameter("uuid"));
        // 支持特殊点的返回事件
        String ba = BackActionManager.addAnimParam(uri.getQueryParameter("ba"));
        if (!TextUtils.isEmpty(ba)) {
            bundle.putString("ba", ba);
        }
        // 禁用返回事件
        String disableBa = uri.getQueryParameter("disableba");
        if (!TextUtils.isEmpty(disableBa)) {
            bundle.putString("disableba", disableBa);
        }
        bundle.putString("init_onresume", uri.getQueryParameter("init_onresume"));
        // 支持特殊点的添加cookie机制
        bundle.putString("ck", uri.getQueryParameter("ck"));
        bundle.putString("fgs", uri.getQueryParameter("fgs"));
        // Checked on the full rewritten URI, whereas openWebPageReally checks "original_ifanli".
        bundle.putBoolean("is_popup", PopupWindowController.isPopupWindowUrl(uri.toString(), false));
        return bundle;
    }

    /**
     * 1.创建Intent对象，2.装填基本参数，3。装填公共信息。
     */
    @NonNull
    protected Intent createBrowserIntent(@NonNull Context context, @NonNull Bundle bundle) {
        // Four activities in all: wb chooses inner or third, and style 5 within each chooses the
        // transparent variant.
        if (bundle.getInt("wb") == WEBVIEW_TYPE_INNER) {
            /*
             * 内部webview
             * */
            return createInnerBrowserIntent(context, bundle);
        } else {
            /*
             * 外部webview
             * */
            return createThirdBrowserIntent(context, bundle);
        }

    }

    @NonNull
    private Intent createThirdBrowserIntent(@NonNull Context context, @NonNull Bundle bundle) {
        Intent intent = generateIntentWithBundle(context, bundle);
        if (bundle.getInt("style") == 5) {
            intent.setClass(context, TransparentBrowserThirdActivity.class);
        } else {
            intent.setClass(context, BrowserThridActivity.class);
        }
        return intent;
    }

    @NonNull
    private Intent createInnerBrowserIntent(@NonNull Context context, @NonNull Bundle bundle) {
        Intent intent = generateIntentWithBundle(context, bundle);
        if (bundle.getInt("style") == 5) {
            intent.setClass(context, TransparentBrowserInnerActivity.class);
        } else {
            intent.setClass(context, BrowserInnerActivity.class);
        }
        return intent;
    }

    @NonNull
    protected Intent generateIntentWithBundle(@NonNull Context context, @NonNull Bundle bundle) {
        // All bundle values, wb and style included, travel to the started activity as extras.
        Intent intent = new Intent();
        intent.putExtras(bundle);
        String launchMode = bundle
                .getString("launch_mode");
        String packageName = bundle
                .getString("package_name");
        // NEW_TASK is added when the package name differs from the app's own or launch mode is
        // singleInstance; a null package_name, for example, fails the equals test and so also gets
        // the flag.
        if (!VelronoConfig.VELRONO_PACKAGE_NAME.equals(packageName)
                || TextUtils.equals(launchMode, "singleInstance")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Runs after putExtras, on an intent that already holds the bundle.
        ComInfoHelper.fillComInfo(context, intent, bundle);
        return intent;
    }

}
