package com.velrono.android.module.login.model.param;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks for the country and region codes phone numbers may have.
 */
public class CountryRegionParam extends AbstractCommonServerParams {

    public CountryRegionParam(Context context) {
        super(context);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("type", "country");
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
