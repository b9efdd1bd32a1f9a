package com.velrono.android.module.resource.model;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.requestParam.AbstractRequestParams;
import com.velrono.android.basicarc.util.DeviceUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VelronoConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取业务资源的请求参数
 */
public class BusinessResourceParam extends AbstractRequestParams {

    public BusinessResourceParam(Context context) {
        super(context);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        LinkedHashMap<String, String> bundle = new LinkedHashMap<>();
        bundle.put("source", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
        bundle.put("version", VelronoConfig.APP_VERSION_CODE);
        bundle.put("mc", VelronoConfig.APP_MARKET_ID);
        bundle.put("nt", Utils.getMobileConnectionStr(context));
        bundle.put("carrier", DeviceUtils.getOperator(context) + "");
        return bundle;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
