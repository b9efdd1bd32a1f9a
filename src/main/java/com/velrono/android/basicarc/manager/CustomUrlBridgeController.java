/*
 * Turns one custom-scheme URI into an IfanliAction that says where to navigate: an Intent to start
 * (target type 1), a Bundle of web-view settings (target type 2), or no screen at all. The
 * constructor parses the URI once into its path and query parameters, and getNavigatorTarget then
 * branches on that path. Native screens go through fillNativeAction, which keys on the "name"
 * parameter. Web pages go through goWebviewBundle and initWebParams, and order pages go through
 * fillOrderAction or fullGetShopOrderInfoAction. The helpers also write the shared requestCode,
 * webMode, webParams and needLogin fields, so getRequestCode, getWb and getWebParams only show the
 * final routing after getNavigatorTarget has run.
 */
package com.velrono.android.basicarc.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.apps.WackUpActivity;
import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.base.general.util.UIUtils;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.basicarc.ui.activity.AboutActivity;
import com.velrono.android.basicarc.ui.activity.DrawActivity;
import com.velrono.android.basicarc.ui.activity.DrawRecordActivity;
import com.velrono.android.basicarc.ui.activity.ForceRegisterMainActivity;
import com.velrono.android.basicarc.ui.activity.MsgSettingActivity;
import com.velrono.android.basicarc.ui.activity.OrdersActivity;
import com.velrono.android.basicarc.ui.activity.PhoneFeeActivity;
import com.velrono.android.basicarc.ui.activity.SplashActivity;
import com.velrono.android.basicarc.ui.activity.TbVisitHistoryActivity;
import com.velrono.android.basicarc.ui.activity.UserVelronoActivity;
import com.velrono.android.basicarc.util.ActivityHelper;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.basicarc.util.ifanli.base.IfanliAction;
import com.velrono.android.basicarc.util.ifanli.base.IfanliException;
import com.velrono.android.lib.R;
import com.velrono.android.module.flt.activity.FltActivity;
import com.velrono.android.module.login.activity.BindingPhoneActivity;
import com.velrono.android.module.login.activity.RegActivity;
import com.velrono.android.module.login.activity.WebLoginActivity;
import com.velrono.android.module.main.activity.BrickMainProductsActivity;
import com.velrono.android.module.main.brick.guide.BrickMainGuideManager;
import com.velrono.android.module.main.brick.guide.BrickMainGuideRecorder;
import com.velrono.android.module.mainsearch.SearchSuggestion;
import com.velrono.android.module.mainsearch.input.MainSearchInputActivity;
import com.velrono.android.module.mainsearch.input.bean.MainSearchInputIntentParam;
import com.velrono.android.module.mainsearch.result.MainSearchResultActivity;
import com.velrono.android.module.mainsearch.result.bean.MainSearchResultIntentParam;
import com.velrono.android.module.mall.ui.SearchShopActivity;
import com.velrono.android.module.screenshot.activity.ScreenshotFeedbackActivity;
import com.velrono.android.module.superfan.activity.ContainerActivity;
import com.velrono.android.module.superfan.activity.SfLimitActivity;
import com.velrono.android.module.superfan.activity.SuperFanActivity;
import com.velrono.android.module.superfan.activity.SuperfanBrandDetailActivity;
import com.velrono.android.module.superfan.activity.SuperfanCategoryActivity;
import com.velrono.android.module.superfan.activity.SuperfanRemindActivity;
import com.velrono.android.module.superfan.activity.SuperfanSearchActivity;
import com.velrono.android.module.superfan.activity.TodayBrandsActivity;
import com.velrono.android.module.superfan.msf.SFMixedActivity;
import com.velrono.android.module.superfan.search.input.SFSearchInputActivity;
import com.velrono.android.module.superfan.search.result.SFSearchResultActivity;
import com.velrono.android.module.warden.activity.QuickSearchSettingActivity;
import com.velrono.android.module.webview.module.refetchorder.RefetchController;
import com.velrono.android.module.webview.ui.activity.BrowserSimpleActivity;

/**
 * 自定义url解析请求
 *
 */

public class CustomUrlBridgeController {


    /**
     * Values of the nologin parameter. NO_NEED_LOGIN ("1") is the only value that lets a web page
     * skip the login check, and initWebParams overwrites nologin with NEED_LOGIN for pages that
     * are not inside pages or that are goshop pages.
     */
    public static final String NEED_LOGIN = "0";
    public static final String NO_NEED_LOGIN = "1";

    /**
     * Only ever set to true, in initWebParams, when nologin is anything but "1"; nothing resets
     * it. The web bundle stores its negation under "original".
     */
    private boolean needLogin = false;
    private Context context;
    /**
     * The full URI text, parsed once for query parameters and passed on as the action's original
     * URL and as the "ifanli_data" and refetch inputs.
     */
    private String ifanli = null;
    private Parameters mParameters;
    /**
     * The "lc" query parameter, read once in init and forwarded to the brand, remind and web
     * targets when it is present.
     */
    private String lc;
    /**
     * Stays null when the controller is built with a non-Activity context.
     */
    private ActivityHelper mActivityHelper;
    /**
     * The URI path that getNavigatorTarget branches on; an empty or null path means either the
     * splash screen or the wake-up screen.
     */
    private String path;
    private String packageName;
    private Uri mUri;
    /**
     * The last bundle built by initWebParams; it stays null until a web or cop path has been
     * handled.
     */
    private Bundle webParams;

    /**
     * Starts as the constructor's value and is overwritten on some routes: getLoginIntent sets it
     * to its argument, and native login, registration and the order branches set their own codes.
     * The final value is copied into the action.
     */
    private int requestCode; // startActivityForResult
    /**
     * Defaults to 2. initWebParams sets it to 1 for pages that are not inside pages, for goshop
     * pages, or when style is 2.
     */
    private int webMode = 2;

    /**
     * All parsing happens here, so getParameters and getUri are usable before getNavigatorTarget.
     * A URI that cannot be used is reported as an IfanliException.
     */
    public CustomUrlBridgeController(Context context, String uri, String packageName, int requestCode) throws IfanliException {
        super();
        init(context, Uri.parse(uri), packageName, requestCode);
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Bundle getWebParams() {
        return webParams;
    }

    /**
     * Returns webMode. It is the default 2 unless a web or cop path has run initWebParams.
     */
    public int getWb() {
        return webMode;
    }


    public Parameters getParameters() {
        return mParameters;
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * The null check on mUri has to come before toString and getPath, which are called on it. The
     * parameters and lc are read from the string form of the URI, not from Uri's own query
     * accessors.
     */
    private void init(Context context, Uri uri, String packageName, int requestCode) throws IfanliException {
        this.context = context;
        this.packageName = packageName;
        this.requestCode = requestCode;
        mUri = uri;
        if (mUri == null) {
            // 为null 代表uri格式不适合 启动不了activity
            throw new IfanliException("mUri is null in CustomUrlBridgeController.class");
        }
        // An ActivityHelper can only be created from an Activity. Other contexts, such as a
        // Service, leave it null.
        if (context instanceof Activity) {
            mActivityHelper = ActivityHelper.createInstance((Activity) context);
        }

        ifanli = mUri.toString();
        if (ifanli == null) {
            throw new IfanliException("ifanli is null in CustomUrlBridgeController.class");
        }

        // getPath can be null or empty for URIs without a path. TextUtils.isEmpty in
        // getNavigatorTarget treats both as no path.
        path = mUri.getPath();
        mParameters = UrlUtils.getParamsFromUrl(this.ifanli);
        lc = mParameters.getParameter("lc");
    }

    /**
     * Used when the app is already running and the URI has no path. It starts WackUpActivity and,
     * unlike the other routes, does not copy requestCode into the action.
     */
    private IfanliAction getWakeUpAction(IfanliAction action) {
        Intent intent = new Intent(context, WackUpActivity.class);
        action.setTarget(intent);
        action.setTargetType(1);
        return action;
    }

    /**
     * 网页上的ifanli 地址转换成 具体地址
     *
     * @param isRunForeground 前台是否已经有app
     */
    @NonNull
    public IfanliAction getNavigatorTarget(boolean isRunForeground, boolean isForceMainUiProcess)
            throws IfanliException {

        // The original URL is attached before any branch, so even actions that return early, or
        // that end up with no target, still carry it.
        IfanliAction action = new IfanliAction();
        action.setOriginalUrl(ifanli);

        // Cold start: the app is not in the foreground and the main flag is not set. A URI with a
        // path is handed to the main tab activity as its data, so it can be resolved there once
        // the main screen exists. A URI without a path only opens the splash screen. No login
        // check or path dispatch happens on this route.
        if (!isRunForeground && !VelronoApplication.mainFlag) {
            // 主页尚未启动：有路径时跳主页并带上目标，否则跳开屏页
            if (!TextUtils.isEmpty(path)) {
                Intent intent = new Intent(context, VelronoApplication.mIGetActivityClass
                        .getMainTabActivity());
                intent.setData(mUri);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK. FLAG_ACTIVITY_CLEAR_TASK only exists from Honeycomb on,
                // so older systems fall back to CLEAR_TOP.
                if (!(context instanceof Activity)) {
                    if (UIUtils.hasHoneycomb()) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                } else {
                    // From an Activity no new task is needed. setFlags replaces any flags rather
                    // than adding to them, so only the clear flag is set.
                    if (UIUtils.hasHoneycomb())
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    else
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                action.setTarget(intent);
            } else {
                Intent intent = new Intent(context, SplashActivity.class);
                action.setTarget(intent);
            }
            action.setTargetType(1);
            return action;
        }

        Intent intent = null;

        // With the app running, a URI without a path only wakes the app. Paths that match no
        // branch below fall through to the end with no target set.
        if (TextUtils.isEmpty(path)) {
            return getWakeUpAction(action);
        } else if (path.equals("/app/show/native") || path.equals("/app/openNative")) {
            fillNativeAction(action);
        } else if (path.equals("/app/show/web") || path.equals("/exec/openWeb")) {
            Bundle bundle = goWebviewBundle();
            final String nologin = bundle == null ? "" : bundle.getString("nologin");
            if (!isForceMainUiProcess && !"1".equals(nologin)) {
                // getLoginIntent returns null for a logged-in user, and then the web bundle is
                // used. Otherwise it has already set requestCode to 36, which the action takes.
                intent = getLoginIntent(36);
                if (intent != null) {
                    action.setForceKeepCurrentActivity(true);
                    action.setTarget(intent);
                    action.setTargetType(1);
                    action.setRequestCode(requestCode);
                    return action;
                }
            }
            action.setTarget(bundle);
            // Only the stored style 5 lets the current activity be replaced. For example, style=5
            // in the query gives forceKeep false, while style=0 on an outside page is stored as 2
            // and gives true.
            action.setForceKeepCurrentActivity(bundle.getInt("style") != 5);
            action.setTargetType(2);
        } else if (path.equals("/app/show/cop") || path.equals("/app/open/cop")) {
            // Same login rule as the web path. The bundle is additionally marked with webView_type
            // 3, and forceKeep is left at the action's default.
            Bundle bundle = goWebviewBundle();
            final String nologin = bundle == null ? "" : bundle.getString("nologin");
            if (!isForceMainUiProcess && !"1".equals(nologin)) {
                intent = getLoginIntent(36);
                if (intent != null) {
                    action.setForceKeepCurrentActivity(true);
                    action.setTarget(intent);
                    action.setTargetType(1);
                    action.setRequestCode(requestCode);
                    return action;
                }
            }
            if (bundle != null)
                bundle.putInt("webView_type", 3);

            action.setTarget(bundle);
            action.setTargetType(2);
        } else if (path.equals("/exec/login")) {
            intent = getLoginIntent(37);
            if (intent != null) {
                action.setForceKeepCurrentActivity(true);
                action.setTarget(intent);
                action.setTargetType(1);
            }
        } else if (path.equals("/app/action/getTbOrderInfo")) {
            String nologin = mParameters.getParameter("nologin");
            if (TextUtils.isEmpty(nologin) || !nologin.equals("1")) {
                intent = getLoginIntent(36);
                if (intent != null) {
                    action.setForceKeepCurrentActivity(true);
                    action.setTarget(intent);
                    action.setTargetType(1);
                    action.setRequestCode(requestCode);
                    return action;
                }
            }

            fillOrderAction(action);

        } else if (path.equals("/app/action/getShopOrderInfo")) {
            String nologin = mParameters.getParameter("nologin");
            if (TextUtils.isEmpty(nologin) || !nologin.equals("1")) {
                intent = getLoginIntent(36);
                if (intent != null) {
                    action.setForceKeepCurrentActivity(true);
                    action.setTarget(intent);
                    action.setTargetType(1);
                    action.setRequestCode(requestCode);
                    return action;
                }
            }
            fullGetShopOrderInfoAction(action);
        }

        // Every branch that does not return early ends here, so requestCode includes any value
        // written by getLoginIntent or by the fill helpers.
        action.setRequestCode(this.requestCode);
        return action;
    }

    /**
     * Returns a login Intent only when the user's OAuth state is not valid, and only then changes
     * requestCode. Callers treat null as "already logged in" and continue to the real target.
     */
    private Intent getLoginIntent(int loginRequestCode) {
        if (!Utils.isUserOAuthValid()) {
            // 还未登录
            Intent intent = new Intent(context, WebLoginActivity.class);
            intent.setData(mUri);
            this.requestCode = loginRequestCode;
            return intent;
        }
        return null;
    }

    /**
     * Branches on the "name" parameter. An unknown name leaves intent null, so the action gets a
     * null target with type 1. The microCustomerService, mreg-when-logged-in and mainguide names
     * return early without a target.
     */
    private void fillNativeAction(IfanliAction action) {
        Intent intent = null;
        String value = mParameters.getParameter("name");
        // mycash and myfb open the same screen and differ only by velrono_type, 1 or 2. draw and
        // drawfb below follow the same pattern with cash_type.
        if ("mycash".equals(value)) {
            intent = new Intent(context, UserVelronoActivity.class);
            intent.putExtra("BridgeFlag", true);
            intent.putExtra("needlogin", true);
            intent.putExtra("velrono_type", 1);
        } else if ("myfb".equals(value)) {
            intent = new Intent(context, UserVelronoActivity.class);
            intent.putExtra("BridgeFlag", true);
            intent.putExtra("needlogin", true);
            intent.putExtra("velrono_type", 2);
        } else if ("about".equals(value)) {
            intent = new Intent(context, AboutActivity.class);
        } else if ("more".equals(value)) {
            intent = new Intent(context, VelronoApplication.mIGetActivityClass.getOptionActivity());
        } else if ("order".equals(value)) {
            intent = new Intent(context, OrdersActivity.class);
            intent.putExtra("needlogin", true);
        } else if ("splash".equals(value)) {
            intent = new Intent(context, SplashActivity.class);
        } else if ("login".equals(value)) {
            // This name always opens the login screen, even for a logged-in user, unlike the
            // getLoginIntent route. The URI goes along as data.
            intent = new Intent(context, WebLoginActivity.class);
            intent.setData(mUri);
            requestCode = 37;
        } else if ("reg".equals(value)) {
            // reg and upgradevuser share RegActivity and request code 1 and differ only in
            // visual_bind.
            intent = new Intent(context, RegActivity.class);
            intent.putExtra("visual_bind", false);
            requestCode = 1;
        } else if ("upgradevuser".equals(value)) {
            intent = new Intent(context, RegActivity.class);
            intent.putExtra("visual_bind", true);
            requestCode = 1;
        } else if ("drawrecord".equals(value)) {
            intent = new Intent(context, DrawRecordActivity.class);
            intent.putExtra("needlogin", true);
        } else if ("search".equals(value)) {
            SearchSuggestion suggestion = null;
            String placeholder = mParameters.getParameter("placeholder");
            String searchword = mParameters.getParameter("searchword");
            // A suggestion is built only when at least one of placeholder or searchword is
            // non-empty. Otherwise the builder gets null.
            if (!TextUtils.isEmpty(placeholder) || !TextUtils.isEmpty(searchword)) {
                suggestion = new SearchSuggestion(placeholder, searchword);
            }
            String sourceId = mParameters.getParameter("sourceid");// 可空
            String mtc = mParameters.getParameter("mtc");//可空
            String configKey = mParameters.getParameter("ck");//可空

            MainSearchInputIntentParam.Builder builder = new MainSearchInputIntentParam.Builder(context);
            builder.setSourceId(sourceId);
            builder.setSuggestion(suggestion);
            builder.setMtc(mtc);
            builder.setConfigKey(configKey);
            intent = MainSearchInputActivity.makeIntent(builder.create());
        } else if ("searchshop".equals(value)) {
            intent = new Intent(context, SearchShopActivity.class);
        } else if ("msgset".equals(value)) {
            intent = new Intent(context, MsgSettingActivity.class);
        } else if ("draw".equals(value)) {
            intent = new Intent(context, DrawActivity.class);
            intent.putExtra("cash_type", 1);
            intent.putExtra("BridgeFlag", true);
            intent.putExtra("needlogin", true);
            intent.putExtra("needvirtua", true);
        } else if ("drawfb".equals(value)) {
            intent = new Intent(context, DrawActivity.class);
            intent.putExtra("cash_type", 2);
            intent.putExtra("BridgeFlag", true);
            intent.putExtra("needlogin", true);
            intent.putExtra("needvirtua", true);
        } else if ("phonefee".equals(value)) {
            intent = new Intent(context, PhoneFeeActivity.class);
            intent.putExtra("needlogin", true);
            intent.putExtra("needvirtua", true);
        } else if ("searchresult".equals(value)) {
            String keyword = mParameters.getParameter("keyword");
            String sourceId = mParameters.getParameter("sourceid");
            String configKey = mParameters.getParameter("ck");
            String mtc = mParameters.getParameter("mtc");
            MainSearchResultIntentParam.Builder builder = new MainSearchResultIntentParam.Builder(context);
            builder.setKeyword(keyword);
            builder.setSourceId(sourceId);
            builder.setConfigKey(configKey);
            builder.setMtc(mtc);
            builder.setOrigin("ifanli");
            // backsearch is added only when it is non-empty. CLEAR_TOP makes an existing result
            // screen in the stack come to the front instead of a new one being stacked.
            intent = MainSearchResultActivity.makeIntent(builder.Create());
            String back = mParameters.getParameter("backsearch");
            if (!TextUtils.isEmpty(back)) {
                intent.putExtra("backsearch", back);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if ("sfbrand".equals(value)) {
            String brandId = mParameters.getParameter("bid");
            String mtc = mParameters.getParameter("mtc");
            String pid = mParameters.getParameter("pid");
            intent = new Intent(context, SuperfanBrandDetailActivity.class);
            // bid is passed as a long. Each optional extra is added only when its parameter is
            // non-empty.
            if (!TextUtils.isEmpty(brandId))
                intent.putExtra("bid", Long.parseLong(brandId));
            if (!TextUtils.isEmpty(mtc))
                intent.putExtra("mtc", mtc);
            if (!TextUtils.isEmpty(lc))
                intent.putExtra("lc", lc);
            if (!TextUtils.isEmpty(pid)) {
                intent.putExtra("pid", pid);
            }
        } else if ("sfsearch".equals(value)) {
            final String keyword = mParameters.getParameter("keyword");
            String showtxt = mParameters.getParameterSpec("showtxt");
            // A non-empty keyword goes straight to results, and an empty one opens the input
            // screen. The keyword extra is put in either case, possibly as null.
            if (!TextUtils.isEmpty(keyword)) {
                intent = new Intent(context, SFSearchResultActivity.class);
            } else {
                intent = new Intent(context, SFSearchInputActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("keyword", keyword);
            intent.putExtra("sf_search_result_key", mParameters.getParameter("sf_search_result_key"));
            if (showtxt != null)
                intent.putExtra("showtxt", showtxt);
        } else if ("sfCategoty".equals(value) || "sfcat".equals(value)) { //超返分类
            final String cid = mParameters.getParameter("cid");
            final String adPos = mParameters.getParameter("adPos");
            intent = new Intent(context, SuperfanCategoryActivity.class);
            if (!TextUtils.isEmpty(cid)) {
                // A cid that is not a number is skipped and the screen opens without it.
                try {
                    intent.putExtra("cid", Integer.parseInt(cid));
                } catch (Exception e) {
                }
            }
            if (!TextUtils.isEmpty(adPos))
                intent.putExtra("adPos", adPos);
        } else if ("reminder".equals(value)) {
            // A user who is not logged in is sent to login with requestCode 36. Only a logged-in
            // user reaches the remind screen.
            intent = getLoginIntent(36);
            if (intent == null) {
                intent = new Intent(context, SuperfanRemindActivity.class);
                if (!TextUtils.isEmpty(lc)) {
                    intent.putExtra("SuperfanRemindActivity.LC", lc);
                }
            }
        } else if ("microCustomerService".equals(value)) {
            // No screen is opened for this name; the action only keeps the current activity.
            action.setForceKeepCurrentActivity(true);
            return;
        } else if ("sfmain".equals(value)) {
            String cid = mParameters.getParameter("cid");
            String key = mParameters.getParameter("key");
            final String pid = mParameters.getParameter("pid");
            intent = new Intent(context, SuperFanActivity.class);
            intent.putExtra("selected_tab", key);
            intent.putExtra("pid", pid);
            if (!TextUtils.isEmpty(cid)) {
                try {
                    intent.putExtra("cid", Integer.parseInt(cid));
                } catch (Exception e) {
                }
            }
        } else if ("sflimit".equals(value)) {
            final String pid = mParameters.getParameter("pid");
            final String magic = mParameters.getParameter("magic");
            intent = SfLimitActivity.makeIntent(context, pid, magic, value);
        } else if ("product_browser_history".equals(value)) {
            intent = new Intent(context, TbVisitHistoryActivity.class);
        } else if ("sfallcats".equals(value)) {
            intent = new Intent(context, SuperfanSearchActivity.class);
        } else if ("mreg".equals(value)) {

            // An already-logged-in user gets no target and forceKeep false. Everyone else is sent
            // to the forced registration screen with the type parameter.
            if (Utils.isUserOAuthValid()) {
                action.setForceKeepCurrentActivity(false);
                return;
            }

            String type = mParameters.getParameter("type");
            intent = new Intent(context, ForceRegisterMainActivity.class);
            intent.putExtra("type", type);

        } else if ("bind_phone".equals(value)) {
            intent = new Intent(context, BindingPhoneActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        } else if ("tdbrands".equals(value)) {
            // When the sfindex switch equals 3, the limit screen opens with a null pid in place of
            // the today-brands screen.
            boolean closeShow = VelronoApplication.configResource.getSwitchs().getSfindex() == 3;
            if (closeShow) {
                String magic = mParameters.getParameter("magic");
                intent = SfLimitActivity.makeIntent(context, null, magic, value);
            } else {
                intent = new Intent(context, TodayBrandsActivity.class);
            }
        } else if ("main".equals(value)) {
            String refer = mParameters.getParameter("refer");
            String mtc = mParameters.getParameter("mtc");
            // Asks the main tab to reselect the tab named by "key". CLEAR_TOP brings an existing
            // main activity forward.
            intent = EntranceMain.makeMainActivityIntent(context, refer, mtc);
            intent.putExtra("reset_tab_select", true);
            intent.putExtra("tab_key", mParameters.getParameter("key"));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if ("sflast".equals(value)) {
            intent = new Intent(context, ContainerActivity.class);
            intent.putExtra("extra_activity", 1);
        } else if ("sfnext".equals(value)) {
            intent = new Intent(context, ContainerActivity.class);
            intent.putExtra("extra_activity", 2);
        } else if ("screenshot_feedback".equals(value)) { // 截屏反馈
            intent = new Intent(context, ScreenshotFeedbackActivity.class);
            intent.putExtra("bitmap", mParameters.getParameter("bitmap"));
        } else if ("flt".equals(value)) {
            intent = getLoginIntent(36);
            if (intent == null) { // 已登录
                intent = new Intent(context, FltActivity.class);
            }
        } else if ("switch".equals(value)) {
            final String name = mParameters.getParameter("type");
            // Only type quick_search produces a screen. Any other type leaves intent null.
            if ("quick_search".equals(name)) {
                intent = new Intent(context, QuickSearchSettingActivity.class);
            }
        } else if ("msf".equals(value)) { // 混合超返
            String magic = mParameters.getParameter("magic");
            intent = SFMixedActivity.makeIntent(context, magic);
        } else if ("mapp".equals(value)) {
            String magic = mParameters.getParameter("magic");
            // The lc query parameter is re-read here and passed as the magic parameter.
            String magicParam = mParameters.getParameter("lc");
            intent = BrickMainProductsActivity.makeIntent(context, magic, magicParam);
        } else if ("mainguide".equals(value)) { // 新手引导
            final String type = mParameters.getParameter("type");
            final String msg = mParameters.getParameter("title");
            // type falls back to 1 when it is missing or not a number. The guide is shown and
            // recorded right away, and target type 0 means nothing is started.
            final int t = Utils.parseInt(type, 1);
            BrickMainGuideManager.getInstance().showGuide(t, msg);
            BrickMainGuideRecorder.recordBrickMainGuideShowByUri(t, msg);
            action.setTargetType(0);
            return;
        }
        // Every intent produced by this method keeps the current activity and carries
        // init_onresume, which may be null.
        if (intent != null) {
            action.setForceKeepCurrentActivity(true);
            intent.putExtra("init_onresume", mParameters.getParameter("init_onresume"));
        }
        action.setTarget(intent);
        action.setTargetType(1);
    }

    /**
     * Stores the bundle in webParams as a side effect, so getWebParams can return it later. The
     * result is null only when no parameters were parsed.
     */
    private Bundle goWebviewBundle() {

        webParams = initWebParams();
        if (webParams == null) {
            return null;
        }

        return webParams;
    }


    /**
     * Reads the query parameters, applies defaults, decides webMode and whether login is needed,
     * then copies everything the web view uses into a new Bundle. Each call builds a fresh bundle
     * but updates the shared webMode and needLogin fields.
     */
    private Bundle initWebParams() {

        if (mParameters == null) {
            return null;
        }

        String url = mParameters.getParameter("url");
        String launchMode = mParameters.getParameter("launch_mode");
        String nologin = mParameters.getParameter("nologin");
        String shopId = mParameters.getParameter("shop_id");
        String velrono = mParameters.getParameter("velrono");
        String shopTitle = mParameters.getParameter("shop_title");
        String key = mParameters.getParameter("key");
        // Integer.parseInt throws NumberFormatException for null or non-numeric text. Each catch
        // keeps the default, 0 here, or 1 for iswap.
        int guide = 0;
        try {
            guide = Integer.parseInt(mParameters.getParameter("guide"));
        } catch (Exception e) {
        }
        int noloading = 0;
        try {
            noloading = Integer.parseInt(mParameters.getParameter("noloading"));
        } catch (Exception e) {
        }
        int style = Utils.parseInt(mParameters.getParameter("style"), 0);
        // With style 5 the fallback for nonav is 1. The fallback for noback depends on nonav: with
        // style 0 and nonav=1, noback falls back to 1; with style 5 and no nonav, nonav is 1 and
        // noback falls back to 0.
        int defaultNav = style == 5 ? 1 : 0;
        int nonav = Utils.parseInt(mParameters.getParameter("nonav"), defaultNav);
        int noback = nonav != 0 ? Utils.parseInt(mParameters.getParameter("noback"), defaultNav ^ 1) : Utils.parseInt(mParameters.getParameter("noback"), 0);
        int tscOption = 0;
        try {
            tscOption = Integer.parseInt(mParameters.getParameter("tsc"));
        } catch (Exception e) {
        }
        int iswap = 1;
        try {
            iswap = Integer.parseInt(mParameters.getParameter("iswap"));
        } catch (Exception e) {
        }

        long numId = 0;
        try {
            numId = Long.parseLong(mParameters.getParameter("num_id"));
        } catch (Exception e) {
        }

        // When num_id is missing or zero and the isGendanInside switch is on, the item id is taken
        // from the page URL using regexes from raw resource 2.
        if (numId == 0 && VelronoApplication.configResource.getSwitchs().isGendanInside()) {
            numId = WebUtils.getTaobaoItemId(url, VelronoBusiness.getInstance(context).preferRegexs(Utils.getFromRaw(context, 2), 2));
        }
        // Only positive ids are added to the shared tbidBuffer.
        if (numId > 0) {
            VelronoApplication.tbidBuffer.add(String.valueOf(numId));
        }

        boolean isInside = WebUtils.isInsidePage(url);
        // Inside pages that are not goshop pages use mode 2. Every other page uses mode 1 and has
        // nologin forced to NEED_LOGIN, which makes needLogin true below. style 2 forces mode 1
        // but leaves nologin as given.
        if (isInside && !WebUtils.isGoshop(url)) {
            webMode = 2;
        } else {
            webMode = 1;
            nologin = NEED_LOGIN;
        }
        if (style == 2) {
            webMode = 1;
        }

        if (TextUtils.isEmpty(nologin) || !nologin.equals(NO_NEED_LOGIN)) {
            needLogin = true;
        }


        final Bundle bundle = new Bundle();

        bundle.putString("scheme_name", mParameters.getParameter("nn"));
        bundle.putString("package_name", packageName);


        bundle.putString("launch_mode", launchMode);

        bundle.putString("shop_id", shopId);
        bundle.putString("velrono", velrono);

        bundle.putString("shop_title", shopTitle);

        bundle.putLong("num_id", numId);
        bundle.putInt("iswap", iswap);

        bundle.putString("key", key);

        bundle.putInt("guide", guide);

        // need_anim defaults to 1. A non-numeric value is logged and the default is kept.
        int need_anim = 1;
        String need_anim_param = mParameters.getParameter("need_anim");
        if (!TextUtils.isEmpty(need_anim_param)) {
            try {
                need_anim = Integer.parseInt(need_anim_param);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        bundle.putInt("need_anim", need_anim);

        // In mode 1, styles below 5 are stored as 2. For example, style 0 on an outside page is
        // stored as 2, while style 5 or 6 is kept as is.
        bundle.putInt("style", (webMode == 1 && style < 5) ? 2 : style);
        bundle.putString("url", url);
        bundle.putInt("nonav", nonav);
        bundle.putInt("noback", noback);
        bundle.putInt("tracking_sclick", tscOption);
        bundle.putInt("wb", webMode);
        bundle.putInt("noloading", noloading);
        bundle.putString("lc", lc);
        bundle.putString("nologin", nologin);
        // default_id and ths are only added when they parse as integers. Otherwise the keys are
        // absent, not 0.
        try {
            bundle.putInt("default_id", Integer.parseInt(mParameters.getParameter("default_id")));
        } catch (Exception e) {
        }

        try {
            bundle.putInt("ths", Integer.parseInt(mParameters.getParameter("ths")));
        } catch (Exception e) {
        }

        // sclick, cb, cd and wechat_code are only added when non-empty. Most of the other string
        // keys below are stored even when null.
        String sclick = mParameters.getParameter("sclick");
        if (!TextUtils.isEmpty(sclick))
            bundle.putString("sclick", sclick);

        String cb = mParameters.getParameter("cb");
        if (!TextUtils.isEmpty(cb))
            bundle.putString("cb", cb);

        String cd = mParameters.getParameter("cd");
        if (!TextUtils.isEmpty(cd))
            bundle.putString("cd", cd);

        String wechat_code = mParameters.getParameter("wechat_code");
        if (!TextUtils.isEmpty(wechat_code))
            bundle.putString("wechat_code", wechat_code);
        bundle.putBoolean("original", !needLogin);
        bundle.putString("alt", mParameters.getParameter("alt"));
        bundle.putString("popid", mParameters.getParameter("popid"));
        bundle.putString("rf", mParameters.getParameter("rf"));

        bundle.putString("ci", mParameters.getParameter("ci"));
        bundle.putString("gso", mParameters.getParameter("gso"));

        bundle.putString("start_class", mParameters.getParameter("start_class"));

        bundle.putString("uuid", mParameters.getParameter("uuid"));

        String ba = mParameters.getParameter("ba");
        // ba is first passed through BackActionManager.addAnimParam, and the emptiness check
        // applies to that result.
        ba = BackActionManager.addAnimParam(ba);
        if (!TextUtils.isEmpty(ba)) {
            bundle.putString("ba", ba);
        }

        String disableba = mParameters.getParameter("disableba");
        if (!TextUtils.isEmpty(disableba)) {
            bundle.putString("disableba", disableba);
        }
        bundle.putString("init_onresume", mParameters.getParameter("init_onresume"));

        String ck = mParameters.getParameter("ck");
        bundle.putString("ck", ck);

        String fgs = mParameters.getParameter("fgs");
        bundle.putString("fgs", fgs);

        bundle.putInt("sw", Utils.parseInt(mParameters.getParameter("sw"), 0));
        bundle.putInt("slp", Utils.parseInt(mParameters.getParameter("slp"), 0));

        String pn = mParameters.getParameter("pn");
        bundle.putString("pn", pn);

        return bundle;
    }


    /**
     * Opens a browser page for a Taobao order. type "list" uses the list URL from config; any
     * other type formats the detail URL with id and archive. When the needed config URL is empty,
     * the method returns with forceKeep false and no target.
     */
    private void fillOrderAction(IfanliAction action) {
        Intent intent = new Intent(context, BrowserSimpleActivity.class);
        String id = mParameters.getParameter("id");
        String archive = mParameters.getParameter("archive");
        String type = mParameters.getParameter("type");
        String bus = mParameters.getParameter("bus");
        // bus defaults to "bd" when the query does not give one.
        if (TextUtils.isEmpty(bus)) {
            bus = "bd";
        }
        String url = null;
        if ("list".equals(type)) {
            if (TextUtils.isEmpty(VelronoApplication.configResource.getTaobao().getOrderinfolisturl())) {
                action.setForceKeepCurrentActivity(false);
                return;
            }
            url = VelronoApplication.configResource.getTaobao().getOrderinfolisturl();
        } else {
            if (TextUtils.isEmpty(VelronoApplication.configResource.getTaobao().getOrderinfourl())) {
                action.setForceKeepCurrentActivity(false);
                return;
            }
            url = String.format(VelronoApplication.configResource.getTaobao().getOrderinfourl(), id, archive);
        }

        intent.putExtra("url", url);
        intent.putExtra("title", context.getString(R.string.taobao_order_title));
        intent.putExtra("ifanli_data", ifanli);
        intent.putExtra("bus", bus);
        intent.putExtra("bd_type", "/app/action/getTbOrderInfo");

        // Set only on the success route, after a URL was found.
        requestCode = 38;

        action.setForceKeepCurrentActivity(true);
        action.setTarget(intent);
        action.setTargetType(1);
    }


    /**
     * Takes the refetch intent for key and qs and redirects it to BrowserSimpleActivity. When no
     * intent comes back, the action gets a null target and forceKeep false. requestCode becomes 54
     * either way.
     */
    private void fullGetShopOrderInfoAction(IfanliAction action) {
        Intent intent = RefetchController.getRefetchIntent(mParameters.getParameter("key"),
                mParameters.getParameter("qs"),
                ifanli);
        if (intent != null) {
            intent.setClass(context, BrowserSimpleActivity.class);
            intent.putExtra("bd_type", "/app/action/getShopOrderInfo");
            action.setForceKeepCurrentActivity(true);
        } else {
            action.setForceKeepCurrentActivity(false);
        }

        requestCode = 54;

        action.setTarget(intent);
        action.setTargetType(1);
    }
}
