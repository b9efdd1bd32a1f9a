package com.velrono.android.module.superfan.model.provider.requestparam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;

import java.util.Map;

/**
 * Params of the limited-time sale recommendation shown in the brand sale header; the API takes
 * only the common params.
 */
public class SfLimitRecParam extends AbstractCommonServerParams {

    public SfLimitRecParam(Context context) {
        super(context);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        return null;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
