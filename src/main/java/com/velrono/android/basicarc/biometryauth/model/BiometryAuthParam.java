/*
 * Builds the request for a biometric login call to a fixed passport endpoint. The constructor
 * stores the auth inputs and sets the URL. The superclass then obtains two things from it: a POST
 * bundle, in which session, user and device fields are signed and then encrypted with the caller's
 * key into one "fl" value, and a plain GET map carrying only sid, the source flag and the app
 * version.
 */
package com.velrono.android.basicarc.biometryauth.model;

import android.os.Build;
import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.exlibs.VelronoApiHelper;
import com.velrono.android.module.login.DeviceInfoHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class BiometryAuthParam extends AbstractCommonServerParams {
    private int type;
    private String uid;
    private String authData;
    private String key;
    private String sessionId;

    public BiometryAuthParam(int type, String uid, String authData, String key, String sessionId) {
        super(VelronoApplication.instance);
        this.type = type;
        this.uid = uid;
        this.authData = authData;
        this.key = key;
        this.sessionId = sessionId;
        setApi("https://api.example/passport/mobileapi/v1/applogin/biometryAuth");
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Map<String, String> keyValues = new LinkedHashMap<>();
        keyValues.put("type", String.valueOf(type));
        // Only type 1 sends the stored verify code as "token"; any other type leaves the field
        // out.
        if (type == 1) {
            keyValues.put("token", VelronoApplication.userAuthdata.verifyCode);
        }
        keyValues.put("sid", sessionId);
        keyValues.put("uid", uid);
        keyValues.put("devid", VelronoApiHelper.getInstance().getDeviceId());
        keyValues.put("imei", Utils.getIMEI(context));
        keyValues.put("di", DeviceInfoHelper.getDeviceInfo(context));
        keyValues.put("data", authData);
        keyValues.put("osv", Build.VERSION.RELEASE);
        // The signature covers every entry added above, in LinkedHashMap insertion order, so a
        // field added after this line would be encrypted but not signed.
        keyValues.put("sn", DeviceInfoHelper.sign(keyValues));
        String fl = DeviceInfoHelper.encrypt(key, keyValues);
        Bundle b = new Bundle();
        b.putString("fl", fl);
        return b;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> keyValues = new LinkedHashMap<String, String>();
        keyValues.put("sid", sessionId);
        keyValues.put("source", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
        keyValues.put("version", VelronoConfig.APP_VERSION_CODE);
        return keyValues;
    }
}
