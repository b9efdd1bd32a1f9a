/*
 * Helpers shared by the authorization flow. getParams turns a return URL's fragment into TKParams.
 * saveTkParams and getSavedTkParams round-trip those values through toJSON and fromJSON under a
 * single preference key. isTaokeAuthNeeded compares cached AuthInfo with the current user and app
 * to decide whether a new authorization is required, and obtainOAuthInfo builds the OAuth info
 * JSON sent to the server. The key constants are used by the feedback request for signing and
 * encryption.
 */
package com.velrono.android.module.auth;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.model.storage.preference.VelronoPreference;
import com.velrono.android.basicarc.model.bean.AccessToken;
import com.velrono.android.basicarc.model.bean.AuthInfo;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthUtils {
    public static final String MD_5_KEY = "YOUR_MD5_KEY"; // MD5签名密钥
    /**
     * Passed as the position limit to CommonDecryptUtil.signWithMD5.
     */
    public static final int MD5_MAX_POSITION = 120; // md5最大取值范围
    public static final String EDS_KEY = "YOUR_DES_KEY"; // DES加密密钥
    public static final String KEY_OAUTH = "oauth";
    public static final String KEY_TB = "tb";


    /**
     * 淘客授权需要的参数
     */
    public static class TKParams {

        private static final String NICK = "nick";
        private static final String TOKEN = "token";
        private static final String EXPIRE = "expire";

        /**
         * When built by getParams this is an absolute time in seconds: the current time plus the
         * returned lifetime.
         */
        public final String nickName;
        public final String token;
        public final long expiresIn;

        public TKParams(String nickName, String token, long expiresIn) {
            this.nickName = nickName;
            this.token = token;
            this.expiresIn = expiresIn;
        }

        /**
         * Missing fields default through optString and optLong to an empty string and 0. Malformed
         * JSON returns null, so callers must handle null.
         */
        public static TKParams fromJSON(String tkJson) {
            JSONObject tkobj;
            try {
                tkobj = new JSONObject(tkJson);
                final String nick = tkobj.optString(NICK);
                final String token = tkobj.optString(TOKEN);
                final long expiresIn = tkobj.optLong(EXPIRE);
                final TKParams tkParams = new TKParams(nick, token, expiresIn);
                return tkParams;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * A JSON error is printed and the partly filled object is still returned.
         */
        public JSONObject toJSON() {
            final JSONObject obj = new JSONObject();

            try {
                obj.put(NICK, nickName);
                obj.put(TOKEN, token);
                obj.put(EXPIRE, expiresIn);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj;
        }
    }

    /**
     * 清除本地保存的淘宝授权token参数
     */
    public static void clearSavedTkParams() {
        saveTkParams(null);
    }

    /**
     * 保存淘宝授权token参数
     *
     * @param params 为null时清除
     */
    public static void saveTkParams(TKParams params) {
        // Passing null stores null under the preference key, after which getSavedTkParams returns
        // null.
        String tkJson = null;
        if (params != null) {
            tkJson = params.toJSON().toString();
        }
        VelronoPreference.saveString(VelronoApplication.instance, "pref_tk_auth_params", tkJson);
    }

    /**
     * 获取淘宝已保存的授权token参数
     */
    public static TKParams getSavedTkParams() {
        final String tkJson = VelronoPreference.getString(VelronoApplication.instance, "pref_tk_auth_params", null);
        if (tkJson != null) {
            return TKParams.fromJSON(tkJson);
        }
        return null;
    }

    /**
     * 是否需要授权
     *
     * @param forceIfNeeded 为true时不检查本地保存的授权，直接需要授权
     * @param reauth        重新授权开关
     * @param appKey        淘宝应用appkey
     * @param bcNick        淘宝昵称
     * @param authInfo      本地保存的授权信息
     */
    public static boolean isTaokeAuthNeeded(boolean forceIfNeeded, String reauth, String appKey, String bcNick,
            AuthInfo authInfo) {
        // need starts true. When forceIfNeeded is set, the cache check and its record are both
        // skipped.
        boolean need = true;

        if (!forceIfNeeded) {
            if (authInfo != null) {
                final String uid = String.valueOf(VelronoApplication.userAuthdata.id);
                // Switcher "3" gates the rid check and "2" gates the sid check; "1" enables both.
                final boolean rid_invalid = isAuthValueInvalid(reauth, "3", authInfo.getRid());
                final boolean sid_invalid = isAuthValueInvalid(reauth, "2", authInfo.getSid());

                // Any mismatch in nick, user id or app key, or an empty required id, demands a new
                // authorization. With null authInfo, need stays true.
                need = !TextUtils.equals(bcNick, authInfo.getBcNickName())
                        || !TextUtils.equals(uid, authInfo.getUid())
                        || !TextUtils.equals(appKey, authInfo.getAppKey())
                        || rid_invalid
                        || sid_invalid;
            }

            AuthRecorder.recordCheckBindCached(need, appKey, reauth);
        }
        return need;
    }

    /**
     * True only when value is empty and the switcher is either "1" or equal to sourceType. For
     * example, switcher "3" with an empty rid gives true for the rid check, while the sid check
     * ("2") gives false even if sid is empty.
     */
    public static boolean isAuthValueInvalid(String switcher, String sourceType, String value) {
        return ("1".equals(switcher) || TextUtils.equals(sourceType, switcher))
                && TextUtils.isEmpty(value);
    }

    /**
     * A null token gives isLogin false and null fields. putOpt skips null values, so then only
     * isLogin and loginTime appear in the output.
     */
    public static String obtainOAuthInfo(@Nullable AccessToken token) {
        boolean isLogin = false;
        String userId = null;
        String nickName = null;
        String oauthInfo = null;

        if (token != null) {
            isLogin = true;
            nickName = token.nickName;
            userId = token.openId;
            oauthInfo = token.oauthInfo;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("isLogin", isLogin);
            jsonObject.putOpt("loginTime", "");
            jsonObject.putOpt("userId", userId);
            JSONObject userObj = new JSONObject();
            userObj.putOpt("nick", nickName);
            userObj.putOpt("uid", userId);
            jsonObject.putOpt("user", userObj);
            jsonObject.putOpt("oauthInfo", oauthInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();

    }

    public static String obtainTbAuthInfo() {
        return null;
    }

    /**
     * Any error query parameter yields TKParams with null nick and token and expiresIn 0.
     * Otherwise fragment pairs are split on & and =, and pairs that do not give exactly two parts
     * are skipped. For example, fragment "access_token=abc&expires_in=3600" gives token "abc" and
     * expiresIn equal to now plus 3600 seconds.
     */
    public static TKParams getParams(String url) {
        String taobaoUserNick = null;
        String accessToken = null;
        long expiresIn = 0;

        Uri uri = Uri.parse(url);
        final String error = uri.getQueryParameter("error");
        if (error == null) {
            final String fragment = uri.getFragment();
            if (fragment != null) {
                final String[] p = fragment.split("&");
                for (String part : p) {
                    final String[] value = part.split("=");
                    if (value.length == 2) {
                        if ("taobao_user_nick".equals(value[0])) {
                            taobaoUserNick = value[1];
                        } else if ("access_token".equals(value[0])) {
                            accessToken = value[1];
                        } else if ("expires_in".equals(value[0])) {
                            expiresIn = VelronoUtils.getCurrentTimeSeconds() + Utils.parseLong(value[1]);
                        }
                    }
                }
            }
        }

        final TKParams tkParams = new TKParams(taobaoUserNick, accessToken, expiresIn);
        return tkParams;
    }

    @Nullable
    public static String getBcNick() {
        return null;
    }

}
