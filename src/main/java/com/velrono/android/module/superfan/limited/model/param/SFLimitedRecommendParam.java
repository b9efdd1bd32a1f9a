package com.velrono.android.module.superfan.limited.model.param;

import android.content.Context;

import com.velrono.android.module.superfan.base.model.param.SFMixedDataParam;

/**
 * Params of the recommended products of a limited-time sale page, named by its magic.
 */
public class SFLimitedRecommendParam extends SFMixedDataParam {

    public SFLimitedRecommendParam(Context context, String magic) {
        super(context, magic);
    }
}
