/*
 * Keeps AuthInfo entries in a map in memory and mirrors them as JSON in preferences under one key.
 * Entries are keyed by app key, Baichuan nickname and the current user's id, and each method that
 * changes the map writes the whole map back.
 */
package com.velrono.android.module.auth;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.AuthInfo;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.basicarc.util.gson.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthStorage {

    private static final String TAG = AuthStorage.class.getSimpleName();
    private static final String CACHE_KEY = "auth_taobao_ke_key";
    /**
     * Loaded during field initialization, before the constructor body runs, and that body replaces
     * a null result with an empty map.
     */
    private Map<String, AuthInfo> mMap = load();

    public AuthStorage() {
        if (mMap == null) {
            mMap = new HashMap<>();
        }
        VelronoLog.d(TAG, "AuthStorage: " + GsonUtils.toJson(mMap));
    }

    public void add(AuthInfo info) {
        if (info != null) {
            String key = generateKey(info.getAppKey(), info.getBcNickName());
            if (key != null) {
                mMap.put(key, info);
                save(mMap);
            }
        }
    }

    /**
     * Clears existing entries before adding, so this replaces rather than merges. Entries whose
     * key cannot be built are dropped, and the map is saved even when it ends up empty.
     */
    public void update(List<AuthInfo> list) {
        mMap.clear();
        if (list != null) {
            for (AuthInfo info : list) {
                String key = generateKey(info.getAppKey(), info.getBcNickName());
                if (key != null) {
                    mMap.put(key, info);
                }
            }
        }
        save(mMap);
    }

    @Nullable
    private Map<String, AuthInfo> load() {
        // A null default is used when nothing has been saved yet.
        String json = VelronoPerference.getString(VelronoApplication.instance, CACHE_KEY, null);
        Type type = new TypeToken<Map<String, AuthInfo>>() {
        }.getType();
        return GsonUtils.fromJson(json, type);
    }

    private void save(Map<String, AuthInfo> map) {
        String json = GsonUtils.toJson(map);
        VelronoPerference.saveString(VelronoApplication.instance, CACHE_KEY, json);
        VelronoLog.d(TAG, "save: json = " + json);
    }

    /**
     * Lets callers persist entries they changed in place after get, as AuthHandler.updateStorage
     * does.
     */
    public void save() {
        save(mMap);
    }

    public void clear() {
        if (mMap != null) {
            mMap.clear();
        }
        save(mMap);
    }

    @Nullable
    public AuthInfo get(String appKey, String bcNickName) {
        // Returns null without touching the map when no key can be built.
        String key = generateKey(appKey, bcNickName);
        if (key == null) {
            return null;
        }
        return mMap.get(key);
    }

    public void remove(String appKey, String bcNickName) {
        String key = generateKey(appKey, bcNickName);
        if (key != null) {
            mMap.remove(key);
            save(mMap);
        }
    }

    @Nullable
    private static String generateKey(String appKey, String bcNick) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(bcNick)) {
            return null;
        }
        if (!Utils.isUserOAuthValid()) {
            return null;
        }
        return appKey + '-' + bcNick + '-' + VelronoApplication.userAuthdata.id;
    }
}
