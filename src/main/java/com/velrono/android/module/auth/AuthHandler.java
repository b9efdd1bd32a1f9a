/*
 * Runs one Taobao affiliate authorization flow for an activity and ends it by calling
 * callbackSuccess or callbackFail on the stored AuthListener. When the Taobao app can be opened,
 * the flow first checks or shows the Alibaba Baichuan login; otherwise it goes straight to the
 * affiliate check. That check either reuses a cached AuthInfo from AuthStorage or starts
 * AuthTaoke, whose result URL is uploaded by AuthTaokeTask, and the server reply is merged back
 * into storage. A failing step ends the flow only when its bit is set in forceAuth (see AuthStep);
 * otherwise the flow moves on to the next step.
 */
package com.velrono.android.module.auth;

import android.app.Activity;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.model.storage.preference.VelronoPreference;
import com.velrono.android.basicarc.manager.AlibabaSDKManager;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.AuthInfo;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.auth.bean.AuthTaokeUploadResultBean;
import com.velrono.android.module.auth.view.AuthLoadingWindow;

import org.json.JSONObject;

public class AuthHandler {

    private static final String TAG = AuthHandler.class.getSimpleName();

    /**
     * Host activity, which may be null; in that case authTaoke fails with code 102 and no loading
     * popup is ever shown.
     */
    private final Activity mActivity;
    private final AuthStorage mStorage;
    /**
     * Set on each handleAuth call and passed to every AuthUtils.isTaokeAuthNeeded call in the
     * flow.
     */
    private boolean mIgnoreCache;
    private AuthListener mAuthListener;
    /**
     * Becomes true once the login dialog or the affiliate authorization page is started, and is
     * reported to the listener on success.
     */
    private boolean mUserInteracted;
    /**
     * True once a Baichuan login is confirmed, either an existing session or one from the dialog;
     * it stays false on the path without the Taobao app.
     */
    private boolean mBcLogin;
    /**
     * Computed once in the constructor; it decides both the login path and where the nickname
     * comes from for the whole flow.
     */
    private boolean mTbInstalled;
    /**
     * Popup currently on screen, or null; showLoading replaces it and hideLoading clears it.
     */
    private PopupWindow mLoadingPopup;

    public AuthHandler(Activity activity, AuthStorage storage) {
        mActivity = activity;
        mStorage = storage;
        mTbInstalled = Utils.canOpenTaobao(mActivity);
    }

    /**
     * Listener and ignoreCache are kept in fields because the asynchronous callbacks read them
     * later, so one handler serves one flow at a time. Example: with Taobao installed and
     * forceAuth "3", a failed login ends with code 101, while with forceAuth "2" the flow
     * continues to the affiliate check.
     */
    public void handleAuth(String appKey, String authType, String forceAuth,
                           boolean ignoreCache,AuthListener listener) {
        mIgnoreCache = ignoreCache;
        mAuthListener = listener;
        if (mTbInstalled) {
            checkBCLogin(authType, appKey, forceAuth);
        }else {
            checkTaokeAuth(authType, appKey, forceAuth);
        }
    }

    private void checkBCLogin(String authType, String appKey, String forceAuth) {
        boolean bcLogin = AlibabaSDKManager.checklogin();
        VelronoLog.d(TAG, "checkBCLogin: bcLogin = " + bcLogin);
        // An existing session is recorded as a non-new login, and the flow continues without
        // showing any UI.
        if (bcLogin) {
            AuthRecorder.recordBcLogin(true, false, forceAuth);
            mBcLogin = true;
            checkTaokeAuth(authType, appKey, forceAuth);
        } else {
            // Set before the dialog opens, so a later success still reports interaction even if
            // the login failed and the flow went on.
            mUserInteracted = true;
            AlibabaSDKManager.showLogin(new AlibcLoginCallback() {

                @Override
                public void onSuccess(int i, String s, String s1) {
                    VelronoLog.d(TAG, "checkBCLogin.onSuccess: code = " + i);
                    mBcLogin = true;
                    AuthRecorder.recordBcLogin(true, true, forceAuth);
                    checkTaokeAuth(authType, appKey, forceAuth);
                }

                @Override
                public void onFailure(int i, String s) {
                    VelronoLog.d(TAG, "checkBCLogin.onFailure: code = " + i);
                    AuthRecorder.recordBcLogin(false, true, forceAuth);
                    // A login failure is fatal only when bit 1 of forceAuth is set; otherwise the
                    // affiliate check runs with mBcLogin still false.
                    if (AuthStep.isStepRequired(AuthStep.STEP_BC_LOGIN, forceAuth)) {
                        AuthError.Detail detail = new AuthError.Detail(i, null, null);
                        callbackFail(101, "\u963f\u91cc\u767e\u5ddd\u767b\u5f55\u5931\u8d25", detail);
                    }else{
                        checkTaokeAuth(authType, appKey, forceAuth);
                    }
                }
            });
        }
    }

    private void checkTaokeAuth(String authType, String appKey, String forceAuth) {
        String bcNickName = AuthUtils.getBcNick();
        // Without the Taobao app, the nickname saved from an earlier authorization URL replaces
        // the Baichuan one; if nothing was saved, the Baichuan nickname is kept.
        if(!mTbInstalled) {
            AuthUtils.TKParams params = AuthUtils.getSavedTkParams();
            if(params !=null)
                bcNickName = params.nickName;
        }
        // When the key cannot be built, storage returns null, and isTaokeAuthNeeded receives that
        // as the cached entry.
        AuthInfo info = mStorage.get(appKey, bcNickName);
        boolean needToAuth = AuthUtils.isTaokeAuthNeeded(mIgnoreCache, authType, appKey, bcNickName, info);
        VelronoLog.d(TAG, "checkTaokeAuth: needToAuth = " + needToAuth);
        if (needToAuth) {
            authTaoke(appKey, authType, forceAuth);
        } else {
            // The cached entry satisfies the request, so success is reported without any network
            // call.
            callbackSuccess(info);
        }
    }

    private void authTaoke(String appKey, String authType, String forceAuth) {
        VelronoLog.d(TAG, "authTaoke: ");
        // Without an activity the authorization page cannot be opened, so the flow fails with 102
        // whatever forceAuth says.
        if (mActivity == null) {
            AuthError.Detail detail = new AuthError.Detail(102, null, null);
            callbackFail(102, "\u6dd8\u5b9d\u5ba2\u6388\u6743\u5931\u8d25", detail);
            return;
        }
        mUserInteracted = true;
        new AuthTaoke().auth(mActivity, appKey, new AuthTaoke.AuthListener() {

            @Override
            public void onAuthSuccess(String url) {
                // the url carries the access token, so it is not logged
                VelronoLog.d(TAG, "authTaoke.onAuthSuccess: ");
                // Without the Taobao app, the URL's parameters are the only source of identity. A
                // token is persisted both through AuthUtils and as JSON under a preference key,
                // and a nickname allows a second cache lookup that can end the flow before the
                // upload.
                if(!mTbInstalled) {
                    AuthUtils.TKParams params = AuthUtils.getParams(url);
                    if(params.token !=null) {
                        AuthUtils.saveTkParams(params);
                        JSONObject param = params.toJSON();
                        VelronoPreference.saveString(mActivity, "pref_go_shop_tao_bao_access_token", param.toString());
                    }
                    if(params.nickName != null) {
                        AuthInfo info = mStorage.get(appKey, params.nickName);
                        boolean store = AuthUtils.isTaokeAuthNeeded(mIgnoreCache,authType,appKey,params.nickName,info);
                        // store is false when the cached entry for the new nickname already
                        // suffices, so that entry is returned and nothing is uploaded.
                        if(!store) {
                            callbackSuccess(info);
                            return;
                        }
                    }
                }
                // Reached when Taobao is installed, when the URL carried no nickname, or when the
                // cache did not suffice; the raw URL goes to the server.
                uploadAuthInfo(authType, appKey, url, forceAuth);
            }

            @Override
            public void onAuthFail() {
                VelronoLog.d(TAG, "authTaoke.onAuthFail: ");
                // An authorization failure is fatal only when bit 2 of forceAuth is set; otherwise
                // an empty URL is still uploaded.
                if (AuthStep.isStepRequired(AuthStep.STEP_TAOKE, forceAuth)) {
                    AuthError.Detail detail = new AuthError.Detail(102, null, null);
                    callbackFail(102, "\u6dd8\u5b9d\u5ba2\u6388\u6743\u5931\u8d25", detail);
                } else {
                    uploadAuthInfo(authType, appKey, "", forceAuth);
                }
            }
        });
    }

    private void uploadAuthInfo(final String authType, final String appKey, String authUrl, final String forceAuth) {
        VelronoLog.d(TAG, "uploadAuthInfo: ");
        // The popup stays up until one of the two task callbacks hides it.
        showLoading();
        AuthTaokeTask task = new AuthTaokeTask(VelronoApplication.instance, appKey, AuthUtils.getBcNick(), authType, authUrl, new AuthTaokeTask.Listener() {

            @Override
            public void onSuccess(AuthTaokeUploadResultBean bean) {
                hideLoading();
                // A null bean and a bean that carries an error both go through handleUploadFail;
                // only the latter passes the server's title and message.
                if (bean == null) {
                    handleUploadFail(forceAuth, null, null);
                    return;
                }
                AuthTaokeUploadResultBean.Error error = bean.getError();
                if (error != null) {
                    handleUploadFail(forceAuth, error.getErrorTitle(), error.getErrorMsg());
                    return;
                }
                String rid = bean.getRid();
                String sid = bean.getSid();
                String bcNickName = AuthUtils.getBcNick();
                // Uses the same nickname rule as checkTaokeAuth, so the entry is stored under the
                // key later lookups will build.
                if (!mTbInstalled) {
                    AuthUtils.TKParams params = AuthUtils.getSavedTkParams();
                    if (params != null)
                        bcNickName = params.nickName;
                }
                AuthInfo info = new AuthInfo(bean.getUid(), appKey, bcNickName, bean.getTkNick(), bean.getTkOpenId(), rid, sid);
                // Storage is updated before rid and sid are validated, so the server values stay
                // cached even when the check below fails the flow.
                updateStorage(info);

                UserActLogCenter.onEvent(VelronoApplication.instance, "taoke_auth_cache_update");

                // rid is checked against auth value "3" and sid against "2"; if either is invalid,
                // the result is handled as an upload failure.
                boolean ridInvalid = AuthUtils.isAuthValueInvalid(authType, "3", rid);
                boolean ridSid = AuthUtils.isAuthValueInvalid(authType, "2", sid);
                if (ridInvalid || ridSid) {
                    handleUploadFail(forceAuth, null, null);
                } else {
                    callbackSuccess(info);
                }
            }

            @Override
            public void onFailure(int httpStatusCode, String errorMsg) {
                hideLoading();
                // A transport failure records a failed upload with no sid or rid.
                AuthRecorder.recordUpdateResult(false, authType, null, null);
                handleUploadFail(forceAuth, null, null);
            }
        });
        task.execute2();
    }

    /**
     * Merges a server result into the cache. A new key is added as is; otherwise each non-empty
     * field overwrites the stored one in place. Example: an old entry with rid "r1" and a reply
     * with rid "" keeps "r1", while a non-empty new sid replaces the old sid. oldInfo is the
     * object held in the storage map, so the save() at the end persists these edits.
     */
    private void updateStorage(@NonNull AuthInfo newInfo) {
        AuthInfo oldInfo= mStorage.get(newInfo.getAppKey(), newInfo.getBcNickName());
        if (oldInfo == null) {
            mStorage.add(newInfo);
        } else {
            String uid = newInfo.getUid();
            String appKey = newInfo.getAppKey();
            String bcNickName = newInfo.getBcNickName();
            String tkNickName = newInfo.getTkNickName();
            String tkOpenId = newInfo.getTkOpenId();
            String rid = newInfo.getRid();
            String sid = newInfo.getSid();

            if (!TextUtils.isEmpty(uid)) {
                oldInfo.setUid(uid);
            }
            if (!TextUtils.isEmpty(appKey)) {
                oldInfo.setAppKey(appKey);
            }
            if (!TextUtils.isEmpty(bcNickName)) {
                oldInfo.setBcNickName(bcNickName);
            }
            if (!TextUtils.isEmpty(tkNickName)) {
                oldInfo.setTkNickName(tkNickName);
            }
            if (!TextUtils.isEmpty(tkOpenId)) {
                oldInfo.setTkOpenId(tkOpenId);
            }
            if (!TextUtils.isEmpty(rid)) {
                oldInfo.setRid(rid);
            }
            if (!TextUtils.isEmpty(sid)) {
                oldInfo.setSid(sid);
            }
            mStorage.save();
        }
    }

    private void handleUploadFail(String forceAuth, String errorTitle, String errorMsg) {
        VelronoLog.d(TAG, "handleUploadFail: title = " + errorTitle + ", msg = " + errorMsg);
        // Bit 4 of forceAuth makes an upload failure fatal with code 103; otherwise the flow
        // succeeds with null info, so listeners must accept a null AuthInfo.
        if (AuthStep.isStepRequired(AuthStep.STEP_SUBMIT_AUTH_INFO, forceAuth)) {
            AuthError.Detail detail = new AuthError.Detail(0, errorTitle, errorMsg);
            callbackFail(103, "\u4e0a\u4f20\u6dd8\u5b9d\u5ba2\u6388\u6743\u7ed3\u679c\u5931\u8d25", detail);
        } else {
            callbackSuccess(null);
        }
    }

    /**
     * Every failure is logged to analytics with its code before the listener, which may be null,
     * is told.
     */
    private void callbackFail(int code, String msg, AuthError.Detail detail) {
        AuthRecorder.recordAuthResult(false, code);
        if (mAuthListener != null) {
            mAuthListener.onFail(code, msg, detail);
        }
    }

    private void callbackSuccess(AuthInfo info) {
        // -1 is only a filler value, since recordAuthResult adds the code only for failures.
        AuthRecorder.recordAuthResult(true, -1);
        if (mAuthListener != null) {
            mAuthListener.onSuccess(mUserInteracted, mBcLogin, info);
        }
    }

    /**
     * Does nothing when the activity has no attached window, because a popup cannot be shown
     * without a window token.
     */
    private void showLoading() {
        if (!isActivityAlive()) {
            return;
        }
        // Dismisses any earlier popup first, so at most one is tracked in mLoadingPopup.
        hideLoading();
        AuthLoadingWindow popup = new AuthLoadingWindow(mActivity);
        popup.update();
        View parent = mActivity.getWindow().getDecorView();
        popup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        mLoadingPopup = popup;
    }

    private void hideLoading() {
        if (!isActivityAlive()) {
            return;
        }
        if (mLoadingPopup == null) {
            return;
        }
        mLoadingPopup.dismiss();
        mLoadingPopup = null;
    }

    /**
     * The activity counts as alive only while its decor view has a window token, that is, while it
     * is attached to a window.
     */
    private boolean isActivityAlive() {
        if (mActivity == null) {
            return false;
        }
        Window window = mActivity.getWindow();
        if (window == null) {
            return false;
        }
        View view = window.getDecorView();
        IBinder windowToken = view.getWindowToken();
        return windowToken != null;
    }

    /**
     * onSuccess may receive null info when an upload fails and that step is not required; onFail
     * gets code 101, 102 or 103 from this class.
     */
    public interface AuthListener {
        /**
         * @param userInteracted 用户是否有过交互
         * @param bcLogined 百川是否登录过（该值为true时， userInteracted不一定为true）
         */
        void onSuccess(boolean userInteracted, boolean bcLogined, AuthInfo info);

        void onFail(int code, String msg, AuthError.Detail detail);
    }
}
