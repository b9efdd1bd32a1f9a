package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API GetMappingRule
 */
public class GetMappingRuleParam extends AbstractCommonServerParams {

    public GetMappingRuleParam(Context context) {
        super(context);
    }

    /** The abtest value sent with the last request, to tell when the rules must be fetched again. */
    public static String lastAbtest;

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
