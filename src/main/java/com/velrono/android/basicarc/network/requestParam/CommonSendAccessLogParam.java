package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of an access log entry: any named values put by the caller.
 */
public class CommonSendAccessLogParam extends AbstractCommonServerParams {

    public CommonSendAccessLogParam(Context context) {
        super(context);
    }

    private final Map<String, String> mParams = new LinkedHashMap<>();

    public void putParam(String name, String value) {
        mParams.put(name, value);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        return new LinkedHashMap<>(mParams);
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
