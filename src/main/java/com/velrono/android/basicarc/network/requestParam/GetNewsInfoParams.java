package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API.
 */
public class GetNewsInfoParams extends AbstractCommonServerParams {

    public GetNewsInfoParams(Context context) {
        super(context);
    }

    /** The address the news are fetched from: the API's. */
    public String getUrl() {
        return getApi();
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
