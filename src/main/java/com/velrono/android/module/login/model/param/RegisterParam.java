package com.velrono.android.module.login.model.param;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registration (or sign-in) by phone and SMS code: the fields every form of it posts. Subclasses
 * add their own fields through putPostField.
 */
public class RegisterParam extends AbstractCommonServerParams {

    private final Map<String, String> mPostFields = new LinkedHashMap<>();

    public RegisterParam(Context context) {
        super(context);
    }

    protected void putPostField(String name, String value) {
        mPostFields.put(name, value);
    }

    public void setCountryCode(String countryCode) {
        putPostField("countryCode", countryCode);
    }

    public void setSessionId(String sessionId) {
        putPostField("sessionId", sessionId);
    }

    public void setEncryptKey(String encryptKey) {
        putPostField("key", encryptKey);
    }

    public void setDeviceInfo(String deviceInfo) {
        putPostField("di", deviceInfo);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        return new LinkedHashMap<>();
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : mPostFields.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }
}
