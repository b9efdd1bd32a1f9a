package com.velrono.android.module.login.model.param;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;
import com.velrono.android.basicarc.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Opens a sign-in session for this device.
 */
public class SessionParam extends AbstractCommonServerParams {

    public SessionParam(Context context) {
        super(context);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("fluuid", Utils.getUUID(context));
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
