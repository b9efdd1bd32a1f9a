/*
 * Process-wide entry point for Taobao affiliate authorization. A single eagerly created instance
 * owns the AuthStorage cache, and each auth call runs a new AuthHandler against that cache and
 * adapts its callbacks to OnAuthListener. Helper methods say whether auth is wanted or will show
 * UI, manage the cache, and resolve default app key and pid values.
 */
package com.velrono.android.module.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.AlibabaSDKManager;
import com.velrono.android.basicarc.model.bean.AuthInfo;
import com.velrono.android.basicarc.model.bean.TaobaoKey;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoLog;

import java.util.List;

/**
 * 淘宝客授权管理器
 */
public class AuthManager {

    private static final String TAG = AuthManager.class.getSimpleName();

    private static AuthManager sInstance = new AuthManager();

    public static AuthManager getInstance() {
        return sInstance;
    }

    /**
     * Shared by every handler this manager creates, so results written by one flow are visible to
     * later lookups and flows.
     */
    private final AuthStorage mStorage = new AuthStorage();

    AuthManager() {

    }

    /**
     * Only the modes "1", "2" and "3" return true; null, empty or any other string returns false.
     */
    public boolean needAuth(String authMode) {
        if ("1".equals(authMode)
                || "2".equals(authMode)
                || "3".equals(authMode)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Predicts whether auth will show UI: always when there is no Baichuan login, and otherwise
     * whenever the cache lookup under the Baichuan nickname still needs affiliate auth.
     */
    public boolean willInteractWithUser(String appKey, String authType, boolean ignoreCache) {
        boolean bcLogin = AlibabaSDKManager.checklogin();
        if (!bcLogin) {
            return true;
        }
        String bcNickName = AuthUtils.getBcNick();
        AuthInfo info = mStorage.get(appKey, bcNickName);
        return AuthUtils.isTaokeAuthNeeded(ignoreCache, authType, appKey, bcNickName, info);
    }

    /**
     * Replaces every cached entry with the list; a null list leaves the cache empty.
     */
    public void updateAutoInfo(List<AuthInfo> list) {
        mStorage.update(list);
    }

    public void clearAuthInfo() {
        mStorage.clear();
    }

    /**
     * Uses the cache, with ignoreCache set to false.
     */
    public void auth(Activity activity, String appKey, String authType, String authMode, AuthManager.OnAuthListener listener) {
        auth(activity, appKey, authType, authMode, false, listener);
    }

    /**
     * authMode becomes the handler's forceAuth bit mask; the bcLogined flag is only logged and is
     * not passed on.
     */
    public void auth(Activity activity, String appKey, String authType, String authMode, boolean ignoreCache, AuthManager.OnAuthListener listener) {
        AuthHandler handler = new AuthHandler(activity, mStorage);
        handler.handleAuth(appKey, authType, authMode,ignoreCache, new AuthHandler.AuthListener() {

            @Override
            public void onSuccess(boolean userInteracted, boolean bcLogined, AuthInfo info) {
                VelronoLog.d(TAG, "auth.onSuccess: bcLogined = " + bcLogined);
                if (listener != null) {
                    listener.onSuccess(userInteracted, info);
                }
            }

            @Override
            public void onFail(int code, String msg, AuthError.Detail detail) {
                VelronoLog.d(TAG, "auth.onFail: code = " + code + "msg = " + msg);
                if (listener != null) {
                    listener.onFail(code, msg, detail);
                }
            }
        });
    }

    /**
     * Falls back in order: the given key, then the stored primary Taobao key if its key is
     * non-empty, then the configured default.
     */
    public String getAppKey(String curAppKey) {
        if (TextUtils.isEmpty(curAppKey)) {
            TaobaoKey taobaoKey = VelronoPerference.getTaobaoPrimaryKey(VelronoApplication.instance);
            if (taobaoKey != null && !TextUtils.isEmpty(taobaoKey.key)) {
                return taobaoKey.key;
            } else {
                return VelronoConfig.TAOBAO_APP_ID;
            }
        } else {
            return curAppKey;
        }
    }

    /**
     * A null or empty pid is replaced by a fixed constant string.
     */
    public String getAliPid(String pid) {
        String result;
        if (TextUtils.isEmpty(pid)) {
            result = "YOUR_ALI_PID";
        } else {
            result = pid;
        }
        return result;
    }

    /**
     * Looks up the cached auth info for the app key and the current user's nick.
     */
    public AuthInfo getAuthInfo(String appKey) {
        return mStorage.get(appKey, AuthUtils.getBcNick());
    }

    /**
     * tipShown receives the handler's userInteracted flag.
     */
    public interface OnAuthListener {
        void onSuccess(boolean tipShown, AuthInfo info);

        void onFail(int code, String msg, AuthError.Detail detail);
    }
}
