/*
 * Lazily created singleton that stores the OAuth token in preferences and reports authorization
 * outcomes to the server. authSuccess records the local time and sends the OAuth info with code 1;
 * on a server reply it stores the server's auth time. authFail sends the given info with code 0
 * and ignores the reply. Both go through auth, which builds a TBAuthFeedbackParam keyed "oauth"
 * and runs a TBAuthFeedbackTask. The saved times are read back as strings, and are empty when
 * absent.
 */
package com.velrono.android.module.auth;

import android.support.annotation.NonNull;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.AccessToken;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.VelronoUtils;

public class OauthInfoManager {
    private static OauthInfoManager sManager;
    private static final String O_AUTH_SUC_SERVER_TIME = "o_auth_suc_server_time";
    private static final String O_AUTH_SUC_CLIENT_TIME = "o_auth_suc_client_time";

    private OauthInfoManager() {
    }

    /**
     * The instance is created on the first call, under the class lock.
     */
    public static OauthInfoManager getInstance() {
        if (sManager == null) {
            synchronized (OauthInfoManager.class) {
                if (sManager == null) {
                    sManager = new OauthInfoManager();
                }
            }
        }
        return sManager;
    }

    public void authSuccess(AccessToken token) {
        // The client time is saved before the request is sent, so it is set even if the request
        // fails.
        saveOAuthSuccessClientTime();
        auth(AuthUtils.obtainOAuthInfo(token), 1, new TBAuthFeedbackTask.Listener() {
            @Override
            public void onSuccess(TBAuthFeedbackResponseBean result) {
                if (result != null) {
                    // The server auth time is stored as a string, and only when a non-null result
                    // arrives.
                    saveOAuthSuccessServerTime(String.valueOf(result.getAuthTime()));
                }
            }

            @Override
            public void onFail(int statusCode, String errorMsg) {
                // ignore
            }
        });
    }

    public void authFail(String authInfo) {
        auth(authInfo, 0, null);
    }

    private void auth(String authInfo, int code, final TBAuthFeedbackTask.Listener listener) {
        TBAuthFeedbackParam params = new TBAuthFeedbackParam(VelronoApplication.instance);
        params.setAuthInfo(authInfo);
        params.setCode(code);
        params.setKey(AuthUtils.KEY_OAUTH);
        // Wraps the caller's listener so that a null listener, as passed by authFail, is allowed.
        TBAuthFeedbackTask task = new TBAuthFeedbackTask(VelronoApplication.instance, params, new TBAuthFeedbackTask
                .Listener() {
            @Override
            public void onSuccess(TBAuthFeedbackResponseBean result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onFail(int statusCode, String errorMsg) {
                if (listener != null) {
                    listener.onFail(statusCode, errorMsg);
                }
            }
        });
        task.execute2();
    }

    public AccessToken getOauthInfo() {
        return VelronoPerference.getTaobaoOauthToken(VelronoApplication.instance);
    }

    /**
     * Writes every token field; clearOauthInfo passes nulls and zero expiries to the same setter.
     */
    public void saveOauthInfo(@NonNull AccessToken token) {
        VelronoPerference.setTaobaoOauth(VelronoApplication.instance, token.openId, token.token,
                token.expiringTime, token.nickName, token.oauthInfo, token.refreshExpiringTime, token.refreshToken,
                token.clientId, token.secretId);

    }

    public void clearOauthInfo() {
        VelronoPerference.setTaobaoOauth(VelronoApplication.instance, null, null, 0L, null, null, 0L, null, null, null);
    }

    private void saveOAuthSuccessServerTime(String oauthSuccessTime) {
        VelronoPerference.saveString(VelronoApplication.instance, O_AUTH_SUC_SERVER_TIME, oauthSuccessTime);
    }

    private void saveOAuthSuccessClientTime() {
        VelronoPerference.saveString(VelronoApplication.instance, O_AUTH_SUC_CLIENT_TIME, String.valueOf(VelronoUtils
                .getCurrentLocalTimeSeconds()));
    }

    public String getOAuthSuccessServerTime() {
        return VelronoPerference.getString(VelronoApplication.instance, O_AUTH_SUC_SERVER_TIME, "");
    }

    public String getOAuthSuccessClientTime() {
        return VelronoPerference.getString(VelronoApplication.instance, O_AUTH_SUC_CLIENT_TIME, "");
    }

    /**
     * Removes both success times, after which both getters return "".
     */
    public void clearOAuthSuccessTime() {
        VelronoPerference.remove(VelronoApplication.instance, O_AUTH_SUC_SERVER_TIME);
        VelronoPerference.remove(VelronoApplication.instance, O_AUTH_SUC_CLIENT_TIME);
    }
}
