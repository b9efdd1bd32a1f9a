package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API GetSuperfanBrandRelated
 */
public class GetSuperfanBrandRelatedParam extends AbstractCommonServerParams {

    private String mBrandId;

    public GetSuperfanBrandRelatedParam() {
        super(VelronoApplication.instance);
    }

    public void setBrandId(String brandId) {
        mBrandId = brandId;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mBrandId != null) {
            map.put("brandId", mBrandId);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
