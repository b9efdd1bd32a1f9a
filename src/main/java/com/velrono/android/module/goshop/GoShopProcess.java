/*
 * Runs a go-shop request and, when needed, an auth step through AuthManager, optionally preceded
 * by a guide dialog, then reports the result to an OnGoShopListener. start resets the per-run
 * fields, reads an auth-off flag and auth parameters from the location URL, and either shows the
 * guide, authenticates first, or requests at once. Each response is checked in requestGoShop. If
 * it asks for auth and the limits allow it, the flow shows the guide or authenticates and may
 * request again. The fields are shared by all these callbacks. Only one GoshopTask is held at a
 * time, because each request cancels the previous one.
 */
package com.velrono.android.module.goshop;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.AuthInfo;
import com.velrono.android.basicarc.model.bean.ConfigTaokeAuth;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.auth.AuthError;
import com.velrono.android.module.auth.AuthManager;
import com.velrono.android.module.auth.AuthRecorder;
import com.velrono.android.module.auth.view.AuthErrorDialog;
import com.velrono.android.module.auth.view.AuthGuideDialog;
import com.velrono.android.module.webview.interfaces.UrlHttpListener;
import com.velrono.android.module.webview.model.bean.GoshopResponse;
import com.velrono.android.module.webview.task.GoshopTask;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * GoShop, Auth, show dialog
 */
public class GoShopProcess {

    private static final String TAG = "GoShopProcess";

    /**
     * Codes sent with Error.TYPE_AUTH; HTTP failures carry the task's category instead.
     */
    public static final int ERROR_AUTH_FAIL = 1000;
    private static final int ERROR_EXCEEDS_MAX_RETRY = 1001;
    private static final int ERROR_NOT_ACTIVITY = 1002;

    /**
     * mGoShopCounter is raised before each request, so the fifth response (counter 5, 5 < 5 false)
     * never triggers auth and is delivered as success.
     */
    private static final int MAX_GO_SHOP_COUNT = 5;
    /**
     * 控制请求接口的次数，认为 auth 和 gs 一起是一个事务，不能超过一定次数
     */
    private int mGoShopCounter;

    /**
     * 控制弹窗的显示，关闭时就不显示了
     */
    private boolean mHasShownUserGuide = false;


    /**
     * 标记 user guide 是否被手动关闭
     */
    private boolean mGuideCanceledByUser = false;

    /**
     * 是否只向用户展示一次淘宝授权窗口；也就是当用户手动进行授权后，onSuccess(interacted=true)，则后面自动的授权不再展示
     */
    private final boolean mAuthInteractOnce = true;
    /**
     * 用户手动进行淘宝授权的次数
     */
    private int mUserInteractCounter;

    /**
     * 标记淘宝授权是否被后台关闭了，如果被关闭了，针对淘宝的所有授权都会被跳过
     */
    private int mTbAuthOff;

    /**
     * store for {@link #cancel()}
     */
    private GoshopTask mTask;


    /**
     * Every outcome reported by this class goes through one of these methods, with
     * canShowAuthAgain() as evaluated at the moment of reporting.
     */
    public interface OnGoShopListener {
        /**
         *
         * @param response
         * @param canShowAuthAgain 指示是否需要外界重新进入淘宝授权
         */
        void onGoShopSuccess(@NonNull GoshopResponse response, boolean canShowAuthAgain);

        /**
         *
         * @param error
         * @param canShowAuthAgain 指示是否可以重新进入淘宝授权
         */
        void onGoShopFail(@NonNull Error error, boolean canShowAuthAgain);
    }


    public void start(@NonNull final Context context, final String goShopUrl, final String location,
                      boolean isAppend2Location, final Map<String, String> egVid, final OnGoShopListener listener) {
        // Cancels and drops any task left from an earlier run before the run counters reset;
        // mGuideCanceledByUser and mUserInteractCounter are not reset, so they carry over between
        // runs on the same instance.
        cancel();
        mGoShopCounter = 0;
        mHasShownUserGuide = false;

        // 0-开启，1-关闭
        Parameters parameters = UrlUtils.getParamsFromUrl(location);
        // Parsed once per run with 0 as the default; isAuthForbidden reads it both before the
        // first request and after each response.
        mTbAuthOff = Utils.parseInt(parameters.getParameter("nja"), 0);

        // appkey, auth, force, aliPid, rid
        final AuthParams param = buildAuthParams(location);
        // False only when configuration lists this app key without the permission the auth type
        // needs; see isAppKeyHashPerm.
        boolean hasPerm = isAppKeyHashPerm(param.appKey, param.authType);

        // Pre-request auth needs all four conditions; when any fails, the request goes out
        // directly and appends auth queries only if isAppend2Location is set.
        if (!isAuthForbidden() && isAppend2Location && hasPerm
                && AuthManager.getInstance().needAuth(param.authType)) {
            if (canShowGuide(context, param)) {
                showGuideBeforeGoShop(context, goShopUrl, param, egVid, listener);
            } else {
                authAndRequest(context, goShopUrl, param, egVid, listener);
            }
        } else {
            // 没有 auth，沿用以前的策略
            requestGoShop(context, goShopUrl, param, egVid, isAppend2Location, listener);
        }
    }

    private boolean isAuthForbidden() {
        // Only bit position 0 of the nja value decides this.
        return Utils.getBinaryValue(mTbAuthOff, 0) == 1;
    }

    /**
     * judge whether need to show the guide
     *
     * @param context   context
     * @param authParam params
     * @return true - the guide dialog can be shown
     */
    private boolean canShowGuide(@NonNull Context context, @Nonnull AuthParams authParam) {
        // The guide is offered only when the pre-pop is configured on, the context is an Activity
        // (showGuide casts it), AuthManager expects to interact with the user, and no guide has
        // been shown yet in this run.
        boolean willPop = AuthManager.getInstance()
                .willInteractWithUser(authParam.appKey, authParam.authType, false);
        return isGuideRequired(getAuthGuide()) && (context instanceof Activity)
                && willPop && !mHasShownUserGuide;
    }

    /**
     * Shows the guide dialog before auth.
     *
     * @param context      activity context. assume for not null
     * @return 返回创建的 dialog，如果无法创建，则返回 null
     */
    private AuthGuideDialog showGuide(@NonNull Context context) {
        ConfigTaokeAuth.AuthGuide authGuide = getAuthGuide();
        // canShowGuide already requires a non-null guide config; this guards direct callers.
        if (authGuide == null) {
            VelronoLog.d(TAG, "showGuide: authGuide should not be null!");
            return null;
        }
        // Safe cast only because canShowGuide checked instanceof Activity.
        final Activity activity = (Activity) context;
        final AuthGuideDialog dialog = new AuthGuideDialog(activity);
        dialog.updateView(authGuide.getPrePop());
        dialog.show();
        // Set before returning so any later canShowGuide in the same run is false, limiting each
        // start to one guide dialog.
        mHasShownUserGuide = true;
        AuthRecorder.recordShowPop("pre");
        return dialog;
    }

    /**
     * in this case, the GoShop request has no auth info;
     * 用户点击 goShop 之后，可能需要先弹窗之后才进行授权
     */
    private void showGuideBeforeGoShop(@NonNull final Context context, final String goShopUrl,
                                       final AuthParams authParam, final Map<String, String> egVid,
                                       final OnGoShopListener listener) {
        VelronoLog.d(TAG, "showGuideBeforeGoShop: ");
        final AuthGuideDialog dialog = showGuide(context);
        if (dialog != null) {
            dialog.setOnButtonClickListener(new AuthGuideDialog.OnButtonClickListener() {
                @Override
                public void onCloseClick() {
                    VelronoLog.d(TAG, "onCloseClick: ");
                    // Closing counts as a refusal: canShowAuthAgain turns false, and the request
                    // still goes out with queries appended but without auth.
                    mGuideCanceledByUser = true;
                    dialog.dismissSafely();
                    AuthRecorder.recordUserClosePop("pre");
                    requestGoShop(context, goShopUrl, authParam, egVid, true, listener);
                }

                @Override
                public void onButtonClick(ConfigTaokeAuth.ButtonConfig buttonConfig) {
                    if (buttonConfig != null) {
                        VelronoLog.d(TAG, "onButtonClick: type = " + buttonConfig.getType());
                    }
                    dialog.dismissSafely();
                    // Every button leads to auth; the button type is only logged.
                    authAndRequest(context, goShopUrl, authParam, egVid, listener);
                }
            });
        }
    }

    /**
     * @return null if no config for it
     */
    private ConfigTaokeAuth.AuthGuide getAuthGuide() {
        ConfigTaokeAuth config = VelronoApplication.configResource.getGeneral().getConfigTaokeAuth();
        if (config != null) {
            return config.getAuthGuide();
        }
        return null;
    }

    /**
     * @param appKey
     * @return true - 用户有这个 appKey 对应的权限
     */
    private boolean isAppKeyHashPerm(String appKey, String authType) {
        // Finds the first KeyPerm whose key equals appKey: auth type "2" needs sidPerm 1, "3"
        // needs ridPerm 1, "1" needs both. Any other type, a missing config or no matching key
        // yields true. Example: sidPerm 1, ridPerm 0 and type "1" give false, so start skips the
        // pre-request auth.
        ConfigTaokeAuth config = VelronoApplication.configResource.getGeneral().getConfigTaokeAuth();
        if (config != null) {
            List<ConfigTaokeAuth.KeyPerm> keyPermList = config.getKeyPermList();
            if (keyPermList != null) {
                for (ConfigTaokeAuth.KeyPerm perm : keyPermList) {
                    if (TextUtils.equals(appKey, perm.getKey())) {
                        int sidPerm = perm.getSidPerm();
                        int ridPerm = perm.getRidPerm();
                        if (TextUtils.equals("2", authType)) {
                            return sidPerm == 1;
                        } else if (TextUtils.equals("3", authType)) {
                            return ridPerm == 1;
                        } else if (TextUtils.equals("1", authType)) {
                            return sidPerm == 1 && ridPerm == 1;
                        }
                        return true;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Immutable bundle of the values used to call AuthManager.auth and to build the go-shop query
     * string.
     */
    private static class AuthParams {
        final String appKey;
        final String authType;
        final String forceAuth;
        final String aliPid;
        final String rid;

        AuthParams(String appKey, String authType, String forceAuth, String aliPid, String rid) {
            this.appKey = appKey;
            this.authType = authType;
            this.forceAuth = forceAuth;
            this.aliPid = aliPid;
            this.rid = rid;
        }
    }

    /**
     *
     * @param url value of parameter "location"
     * @return not null; build from url, then default config, otherwise {@link AuthManager#getAppKey(String)}
     */
    private AuthParams buildAuthParams(String url) {
        // URL values come first. appKey and aliPid are resolved through AuthManager from the URL
        // value, authType and forceAuth fall back to the default config only when empty, and rid
        // comes from the URL alone.
        Parameters parameters = UrlUtils.getParamsFromUrl(url);
        // appKey
        final String appKey = AuthManager.getInstance().getAppKey(parameters.getParameter("appkey"));
        // authtype
        String authType = parameters.getParameter("auth");
        // force auth
        String forceAuth = parameters.getParameter("forceAuth");
        // rid, this need to be passed by url
        String rid = parameters.getParameter("rid");
        // alipid
        String aliPid = AuthManager.getInstance().getAliPid(parameters.getParameter("aliPid"));

        ConfigTaokeAuth.DefaultConfig defaultConfig = getAuthConfig();
        if (defaultConfig != null) {
            if (TextUtils.isEmpty(authType)) {
                authType = defaultConfig.getAuthType();
            }
            if (TextUtils.isEmpty(forceAuth)) {
                forceAuth = defaultConfig.getForceAuth();
            }
        }
        return new AuthParams(appKey, authType, forceAuth, aliPid, rid);
    }

    /**
     * Calls auth with false as the fifth argument, unlike authByGoShop. On success it requests
     * with queries appended whatever authInfo is. On failure the error is reported only after the
     * error dialog is dismissed.
     */
    private void authAndRequest(@NonNull final Context context, final String goShopUrl,
                                @NonNull final AuthParams authParam, @Nullable final Map<String, String> egVid,
                                final OnGoShopListener listener) {
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            AuthManager.getInstance().auth(activity, authParam.appKey, authParam.authType,
                    authParam.forceAuth, false, new AuthManager.OnAuthListener() {
                        @Override
                        public void onSuccess(boolean interacted, AuthInfo authInfo) {
                            if (interacted) {
                                // A user-facing auth makes canShowAuthAgain false for the rest of
                                // this instance's life.
                                mUserInteractCounter++;
                            }
                            requestGoShop(context, goShopUrl, authParam, egVid, true, listener);
                        }

                        @Override
                        public void onFail(int type, final String msg, AuthError.Detail detail) {
                            // A null detail passes null title and message to the error dialog.
                            AuthErrorDialog.show(activity,
                                    detail != null ? detail.getTitle() : null,
                                    detail != null ? detail.getMsg() : null,
                                    new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            if (listener != null) {
                                                listener.onGoShopFail(new Error(Error.TYPE_AUTH,
                                                        ERROR_AUTH_FAIL, "授权失败"), canShowAuthAgain());
                                            }
                                        }
                                    });
                        }
                    });
        } else {
            if (listener != null) {
                listener.onGoShopFail(new Error(Error.TYPE_AUTH, ERROR_NOT_ACTIVITY,
                        "Context is not an activity"), canShowAuthAgain());
            }
        }
    }

    private void requestGoShop(final Context context, final String goShopUrl, @NonNull final AuthParams authParam,
                               @Nullable final Map<String, String> egVid, boolean isAppend2Location,
                               final OnGoShopListener listener) {
        // Counts every request in the run, including the first, so the counter equals the number
        // of requests sent since start.
        mGoShopCounter++;

        String url = isAppend2Location ? appendQueries(goShopUrl, authParam) : goShopUrl;
        // Replacing the task cancels the previous request, so only the newest request's listener
        // drives the flow.
        stopTask();
        mTask = new GoshopTask(context, url, egVid);
        mTask.setListener(new UrlHttpListener<GoshopResponse>() {
            @Override
            public void onSuccess(GoshopResponse response) {
                if (response == null) {
                    // A null response is reported as an HTTP failure with category -1 and an empty
                    // message.
                    onException(-1, "");
                    return;
                }
                String auth = response.getAuth();
                String sclickKey = response.getSclickKey();
                // Auth is considered only while under the request limit, when AuthManager says the
                // returned auth type needs it, and when a sclick key is present to use as the app
                // key.
                boolean needAuth = mGoShopCounter < MAX_GO_SHOP_COUNT
                        && AuthManager.getInstance().needAuth(auth)
                        && !TextUtils.isEmpty(sclickKey);
                // mAuthInteractOnce is always true, so once the user has interacted with auth or
                // closed a guide, later auth requests from responses are ignored.
                if (needAuth && mAuthInteractOnce && !canShowAuthAgain()) {
                    // 要求校验一次，但是用户已经手动授权过一次
                    needAuth = false;
                }
                // 如果淘宝授权被后台关闭了，那么不询问授权
                needAuth = isAuthForbidden() ? false : needAuth;
                if (needAuth) {
                    ConfigTaokeAuth.DefaultConfig config = getAuthConfig();
                    String forceAuth = config != null ? config.getGoShopForceAuth() : null;
                    UserActLogCenter.onEvent(context, "gs_auth");
                    // The response's sclick key and auth type replace the URL's app key and type,
                    // forceAuth comes from the go-shop setting in config, and aliPid and rid carry
                    // over.
                    AuthParams newParams = new AuthParams(sclickKey, auth, forceAuth, authParam.aliPid, authParam.rid);
                    if (canShowGuide(context, newParams)) {
                        showGuideAfterGoShop(response, newParams, context, listener, goShopUrl, egVid);
                    } else {
                        authByGoShop(context, goShopUrl, newParams, egVid, response, listener);
                    }
                } else {
                    // Logged whenever the limit is reached, even if auth would also have been
                    // skipped for another reason.
                    if (mGoShopCounter >= MAX_GO_SHOP_COUNT) {
                        UserActLogCenter.onEvent(context, "gs_auth_max");
                    }
                    if (listener != null) {
                        listener.onGoShopSuccess(response, canShowAuthAgain());
                    }
                }
            }

            @Override
            public void onException(int category, String message) {
                if (listener != null) {
                    listener.onGoShopFail(new Error(Error.TYPE_HTTP, category, message), canShowAuthAgain());
                }
            }
        });
        mTask.execute2();
    }

    /**
     * Unlike the pre-request guide, closing this one sends no new request: the response already
     * received is delivered as success.
     */
    private void showGuideAfterGoShop(final GoshopResponse response, AuthParams newParams,
                                      final Context context, final OnGoShopListener listener, String goShopUrl,
                                      @Nullable Map<String, String> egVid) {
        VelronoLog.d(TAG, "showGuideAfterGoShop: ");
        final AuthGuideDialog dialog = showGuide(context);
        if (dialog != null) {
            dialog.setOnButtonClickListener(new AuthGuideDialog.OnButtonClickListener() {
                @Override
                public void onCloseClick() {
                    VelronoLog.d(TAG, "onCloseClick: ");
                    mGuideCanceledByUser = true;
                    dialog.dismissSafely();
                    if (listener != null) {
                        listener.onGoShopSuccess(response, canShowAuthAgain());
                    }
                    AuthRecorder.recordUserClosePop("pre");
                }

                @Override
                public void onButtonClick(ConfigTaokeAuth.ButtonConfig buttonConfig) {
                    if (buttonConfig != null) {
                        VelronoLog.d(TAG, "onButtonClick: type = " + buttonConfig.getType());
                    }
                    dialog.dismissSafely();
                    authByGoShop(context, goShopUrl, newParams, egVid, response, listener);
                }
            });
        }
    }

    /**
     * Passes true as the fifth argument to auth. A success with auth info sends another request,
     * which raises the counter toward the limit. A success without auth info delivers the earlier
     * response as success.
     */
    private void authByGoShop(@NonNull final Context context, final String goShopUrl, @NonNull final AuthParams authParam,
                              @Nullable final Map<String, String> egVid, final GoshopResponse response,
                              final OnGoShopListener listener) {
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            AuthManager.getInstance().auth(activity, authParam.appKey, authParam.authType,
                    authParam.forceAuth, true, new AuthManager.OnAuthListener() {
                        @Override
                        public void onSuccess(boolean interacted, AuthInfo authInfo) {
                            if (interacted) {
                                mUserInteractCounter++;
                            }
                            if (authInfo != null) {
                                requestGoShop(context, goShopUrl, authParam, egVid, true, listener);
                            } else {
                                if (listener != null) {
                                    listener.onGoShopSuccess(response, canShowAuthAgain());
                                }
                            }
                        }

                        @Override
                        public void onFail(int type, final String msg, AuthError.Detail detail) {
                            AuthErrorDialog.show(activity,
                                    detail != null ? detail.getTitle() : null,
                                    detail != null ? detail.getMsg() : null,
                                    new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            if (listener != null) {
                                                listener.onGoShopFail(new Error(Error.TYPE_AUTH,
                                                        ERROR_AUTH_FAIL, "授权失败"), canShowAuthAgain());
                                            }
                                        }
                                    });
                        }
                    });
        } else {
            if (listener != null) {
                listener.onGoShopFail(new Error(Error.TYPE_AUTH, ERROR_NOT_ACTIVITY,
                        "Context is not an activity"), canShowAuthAgain());
            }
        }
    }

    /**
     * Adds appkey, aliPid and rid only when non-empty. When stored auth info for the app key has a
     * nickname, it is added as nn, Base64-encoded without line breaks. A null URL returns null,
     * and the task is then built with it.
     */
    private String appendQueries(String url, AuthParams authParam) {
        if (url == null) {
            return null;
        }
        VelronoUrl builder = new VelronoUrl(url);
        if (!TextUtils.isEmpty(authParam.appKey)) {
            builder.addOrIgnoreQuery("appkey", authParam.appKey);
        }
        if (!TextUtils.isEmpty(authParam.aliPid)) {
            builder.addOrIgnoreQuery("aliPid", authParam.aliPid);
        }
        if (!TextUtils.isEmpty(authParam.rid)) {
            builder.addOrIgnoreQuery("rid", authParam.rid);
        }
        AuthInfo authInfo = AuthManager.getInstance().getAuthInfo(authParam.appKey);
        if (authInfo != null) {
            String nick = authInfo.getTkNickName();
            if (!TextUtils.isEmpty(nick)) {
                builder.addOrIgnoreQuery("nn", Base64.encodeToString(nick.getBytes(), Base64.NO_WRAP));
            }
        }
        return builder.getUrl();
    }

    /**
     * Public stop hook; start calls it too, so a new run always drops the old task first.
     */
    public void cancel() {
        stopTask();
    }

    private void stopTask() {
        if (mTask != null) {
            mTask.cancelAndClean();
            mTask = null;
        }
    }

    /**
     * @return null if no config for it
     */
    private ConfigTaokeAuth.DefaultConfig getAuthConfig() {
        ConfigTaokeAuth config = VelronoApplication.configResource.getGeneral().getConfigTaokeAuth();
        if (config != null) {
            return config.getDefaultConfig();
        }
        return null;
    }

    /**
     * @return true - the pre-pop is configured to be shown
     */
    private boolean isGuideRequired(ConfigTaokeAuth.AuthGuide config) {
        // Both the guide config and its pre-pop must exist, and show must equal 1.
        return config != null && config.getPrePop() != null && config.getPrePop().getShow() == 1;
    }

    /**
     * @return true - the guide was not closed by the user and no manual auth has happened yet
     */
    private boolean canShowAuthAgain() {
        // Example: after one user-facing auth the counter is 1, so this returns false even if the
        // guide was never closed.
        return !mGuideCanceledByUser && mUserInteractCounter <= 0;
    }

    /**
     * Value object for failures passed to onGoShopFail. The type says which stage failed, and the
     * code is either an ERROR_ constant or the HTTP task's category.
     */
    public static class Error {
        public static final int TYPE_AUTH = 1;
        public static final int TYPE_GOSHOP = 2;
        public static final int TYPE_HTTP = 3;

        private final int mType;
        private final int mCode;
        private final String mMsg;

        public Error(int type, int code, String msg) {
            mType = type;
            mCode = code;
            mMsg = msg;
        }

        public int getType() {
            return mType;
        }

        public int getCode() {
            return mCode;
        }

        public String getMsg() {
            return mMsg;
        }
    }
}
