package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;

import java.util.Map;

/**
 * Params of the java data services: the common gateway params plus the request time "t"
 * (seconds) those services check.
 */
public abstract class AbstractJavaServerParams extends AbstractCommonServerParams {

    public AbstractJavaServerParams(Context context) {
        super(context);
    }

    @Override
    protected Map<String, String> createCommonParams() {
        Map<String, String> map = super.createCommonParams();
        map.put("t", String.valueOf(System.currentTimeMillis() / 1000));
        return map;
    }
}
