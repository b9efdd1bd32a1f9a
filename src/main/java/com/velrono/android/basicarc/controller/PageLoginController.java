package com.velrono.android.basicarc.controller;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app does when the user signs in, registers or signs out: keeps (or forgets) the
 * auth data, hands it to the API layer, drops the old user's cached data and tells the pages.
 */
public class PageLoginController {

    /** Where Utils keeps the last fetched user info (read by VelronoPerference.getUserInfo). */
    private static final String KEY_USER_INFO = "user_info_v4";

    public static void onLoginSuccess(Context context, UserOAuthData data) {
        onLoginSuccess(context, data, "login");
    }

    public static void onLoginSuccess(Context context, UserOAuthData data, String from) {
        if (context == null || data == null) {
            return;
        }
        VelronoApplication.userAuthdata = data;
        VelronoPerference.saveAuthToken(context, data);
        VelronoApi.getInstance(context).setAuthData(data);
        Utils.recordAuthDataChange(context, from);
        Map<String, String> map = new HashMap<String, String>();
        map.put("from", from);
        UserActLogCenter.onEvent(context, "login_success", map);
    }

    public static void onRegSuccess(Context context) {
        UserActLogCenter.onEvent(context, "register_success");
    }

    public static void onLogout(Context context) {
        onLogout(context, false);
    }

    /**
     * Signs the user out. fromGourl marks a sign-out forced by a go-url answer; pages keep their
     * tabs for it.
     */
    public static void onLogout(Context context, boolean fromGourl) {
        if (context == null) {
            return;
        }
        UserOAuthData empty = new UserOAuthData();
        VelronoApplication.userAuthdata = empty;
        VelronoPerference.saveAuthToken(context, null);
        VelronoPerference.clearGoshopTime(context);
        deleteVisualData();
        VelronoApi.getInstance(context).setAuthData(empty);
        Utils.recordAuthDataChange(context, "logout");
        Intent intent = new Intent(Const.ACTION_LOGOUT_SUCCESS);
        intent.putExtra(Const.EXTRA_LOGOUT_FROM, fromGourl ? "gourl" : "");
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /** Forgets the user data shown on pages (the account info last fetched). */
    public static void deleteVisualData() {
        if (VelronoApplication.instance != null) {
            Utils.spSave(KEY_USER_INFO, "", VelronoApplication.instance);
        }
    }
}
