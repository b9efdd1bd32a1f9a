package com.velrono.android.module.ad.model.bean;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Signed GET to the grab link of a red envelope, sending the envelope's key.
 */
public class RedEnvelopeParam extends AbstractCommonServerParams {

    private final String mKey;

    public RedEnvelopeParam(Context context, String url, String key) {
        super(context);
        setApi(url);
        mKey = key;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mKey != null) {
            map.put("key", mKey);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
