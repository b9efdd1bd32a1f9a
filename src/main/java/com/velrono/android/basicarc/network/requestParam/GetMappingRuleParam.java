package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.module.abtest.manager.AbTestManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API GetMappingRule
 */
public class GetMappingRuleParam extends AbstractCommonServerParams {

    public GetMappingRuleParam(Context context) {
        super(context);
    }

    /** The api whose A/B group is sent; BackgroundService compares the group under this name. */
    private static final String AB_API = "http://api.stpetrol.com/app/v1/protocol/ifanlimapping.htm";

    /** The abtest value sent with the last request, to tell when the rules must be fetched again. */
    public static String lastAbtest;

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("ab", AbTestManager.getsInstance().getAbtest(AB_API));
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
