package com.velrono.android.basicarc.network.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velrono.android.basicarc.db.HistoryDao;
import com.velrono.android.basicarc.model.bean.AccessToken;
import com.velrono.android.basicarc.model.bean.SearchResultBean;
import com.velrono.android.basicarc.model.bean.TaobaoKey;
import com.velrono.android.basicarc.model.bean.UserInfo;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.model.bean.UserLoginData;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's stored settings and user data (one SharedPreferences file): plain values, the
 * signed-in user's auth data, third-party oauth tokens, the last login and the search history.
 * Beans are kept as JSON.
 */
public class VelronoPerference {

    private static final String PREF_NAME = "velrono_preference";

    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_OAUTH_PREFIX = "oauth_token_";
    private static final String KEY_NICK_PREFIX = "oauth_nick_";
    private static final String KEY_LOGIN_DATA = "user_login_data";
    private static final String KEY_USER_INFO = "user_info_v4";
    private static final String KEY_TAOBAO_PRIMARY_KEY = "taobao_primary_key";
    private static final String KEY_GOSHOP_TIME = "goshop_time";
    private static final String KEY_PHONE_NUM = "user_phone_num";
    private static final String KEY_COUNTRY = "user_country";
    private static final String KEY_MOBILE = "user_mobile";
    private static final String KEY_CHEAPER_ALERT = "cheaper_alert";
    private static final String KEY_LOCAL_VERSION = "taobao_loc_version";
    private static final String KEY_DEVICE_VERSION = "device_version";

    static final String TYPE_TAOBAO = "taobao";
    static final String TYPE_QQ = "qq";
    static final String TYPE_WEIBO = "sina";
    static final String TYPE_WECHAT = "wechat";

    private static final Gson GSON = new Gson();

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // ---- plain values ----

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    /** A value of another preference file (the web view's, ...). */
    public static String getString(Context context, String key, String def, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return sp(context).getInt(key, def);
    }

    public static void saveLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    private static <T> T getBean(Context context, String key, Class<T> cls) {
        String json = getString(context, key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void saveBean(Context context, String key, Object bean) {
        if (bean == null) {
            remove(context, key);
        } else {
            saveString(context, key, GSON.toJson(bean));
        }
    }

    // ---- signed-in user ----

    public static void saveAuthToken(Context context, UserOAuthData data) {
        saveBean(context, KEY_AUTH_TOKEN, data);
    }

    /** The stored auth data of the signed-in user, or an empty one (id -1) when nobody is signed in. */
    public static UserOAuthData getAuthToken(Context context) {
        UserOAuthData data = getBean(context, KEY_AUTH_TOKEN, UserOAuthData.class);
        return data != null ? data : new UserOAuthData();
    }

    /** Forgets the count of shop visits of the current user. */
    public static void clearGoshopTime(Context context) {
        remove(context, KEY_GOSHOP_TIME);
    }

    /**
     * The user info last fetched from the server (saved by the API under "user_info_v4"), or null
     * when there is none or it can't be read.
     */
    public static UserInfo getUserInfo(Context context) {
        String data = Utils.spCheck(KEY_USER_INFO, context, "");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return new UserInfo(data);
        } catch (HttpException e) { // the stored copy is unreadable: no user info, as before a fetch
            return null;
        }
    }

    public static void saveUserLoginData(Context context, UserLoginData data) {
        saveBean(context, KEY_LOGIN_DATA, data);
    }

    /** Keeps a third-party token under its type ("sina", "qq", "taobao", "wechat"), with the nick. */
    public static void saveUserLoginData(Context context, AccessToken token, String type, String nick) {
        saveBean(context, KEY_OAUTH_PREFIX + type, token);
        saveString(context, KEY_NICK_PREFIX + type, nick);
    }

    public static void saveUserPhoneNum(Context context, String phone) {
        saveString(context, KEY_PHONE_NUM, phone);
    }

    public static String getUserPhoneNum(Context context) {
        return getString(context, KEY_PHONE_NUM, "");
    }

    public static void saveUserCountry(Context context, String country) {
        saveString(context, KEY_COUNTRY, country);
    }

    public static String getUserCountry(Context context) {
        return getString(context, KEY_COUNTRY, "");
    }

    public static void saveUserMobile(Context context, String mobile) {
        saveString(context, KEY_MOBILE, mobile);
    }

    // ---- oauth tokens ----

    private static AccessToken getOauthToken(Context context, String type) {
        AccessToken token = getBean(context, KEY_OAUTH_PREFIX + type, AccessToken.class);
        return token != null ? token : new AccessToken();
    }

    public static AccessToken getTaobaoOauthToken(Context context) {
        return getOauthToken(context, TYPE_TAOBAO);
    }

    public static AccessToken getQQOauthToken(Context context) {
        return getOauthToken(context, TYPE_QQ);
    }

    public static AccessToken getWeiboOauthToken(Context context) {
        return getOauthToken(context, TYPE_WEIBO);
    }

    public static AccessToken getWechatOauthToken(Context context) {
        return getOauthToken(context, TYPE_WECHAT);
    }

    /** Stores the taobao oauth token; all nulls (and zero times) clear it. */
    public static void setTaobaoOauth(Context context, String openId, String token, long expiringTime, String nickName,
                                      String oauthInfo, long refreshExpiringTime, String refreshToken, String clientId,
                                      String secretId) {
        if (openId == null && token == null && refreshToken == null) {
            remove(context, KEY_OAUTH_PREFIX + TYPE_TAOBAO);
            return;
        }
        AccessToken t = new AccessToken();
        t.openId = openId;
        t.token = token;
        t.expiringTime = expiringTime;
        t.nickName = nickName;
        t.oauthInfo = oauthInfo;
        t.refreshExpiringTime = refreshExpiringTime;
        t.refreshToken = refreshToken;
        t.clientId = clientId;
        t.secretId = secretId;
        saveBean(context, KEY_OAUTH_PREFIX + TYPE_TAOBAO, t);
    }

    public static TaobaoKey getTaobaoPrimaryKey(Context context) {
        return getBean(context, KEY_TAOBAO_PRIMARY_KEY, TaobaoKey.class);
    }

    public static void saveTaobaoPrimaryKey(Context context, TaobaoKey key) {
        saveBean(context, KEY_TAOBAO_PRIMARY_KEY, key);
    }

    // ---- misc settings ----

    public static void saveCheaperAlert(Context context, boolean alert) {
        saveBoolean(context, KEY_CHEAPER_ALERT, alert);
    }

    public static boolean getCheaperAlert(Context context) {
        return getBoolean(context, KEY_CHEAPER_ALERT, true);
    }

    public static float getLocalVersion(Context context) {
        return sp(context).getFloat(KEY_LOCAL_VERSION, 0f);
    }

    public static void setLocalVersion(Context context, float version) {
        sp(context).edit().putFloat(KEY_LOCAL_VERSION, version).apply();
    }

    public static String getDeviceVersion(Context context) {
        return getString(context, KEY_DEVICE_VERSION, "");
    }

    // ---- search history: the history table, newest first ----

    /** Adds a search (type, keyword, source) as the newest of its source, dropping its older copy. */
    public static void appendSearchHistory(Context context, String type, String key, String sourceId) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        HistoryDao dao = new HistoryDao(context);
        dao.delete("keyword = ? AND source_id = ?", new String[]{key, sourceId == null ? "" : sourceId});
        SearchResultBean bean = new SearchResultBean();
        bean.setContent(key);
        bean.setSourceId(sourceId);
        dao.insert(bean);
    }

    /** The searches of the given sources (all when null), newest first. */
    public static List<SearchResultBean> getSearchHistory(Context context, List<String> sourceIds) {
        HistoryDao dao = new HistoryDao(context);
        if (sourceIds == null) {
            return dao.query(null, null, "updated DESC");
        }
        if (sourceIds.isEmpty()) {
            return new ArrayList<>();
        }
        StringBuilder where = new StringBuilder("source_id IN (");
        for (int i = 0; i < sourceIds.size(); i++) {
            where.append(i == 0 ? "?" : ",?");
        }
        where.append(')');
        return dao.query(where.toString(), sourceIds.toArray(new String[0]), "updated DESC");
    }

    /** Keeps only the newest max entries of the history. */
    public static void removeOvermuchHistories(Context context, int max) {
        new HistoryDao(context).delete(
                "_id NOT IN (SELECT _id FROM history ORDER BY updated DESC LIMIT ?)",
                new String[]{String.valueOf(max)});
    }
}
