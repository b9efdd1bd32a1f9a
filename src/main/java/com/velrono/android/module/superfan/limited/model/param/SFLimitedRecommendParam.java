package com.velrono.android.module.superfan.limited.model.param;

import android.content.Context;

import com.velrono.android.module.superfan.base.model.param.SFMixedDataParam;

import java.util.Map;

/**
 * Params of the products recommended on a limited-time sale page (named by its magic) after the
 * product pid was clicked.
 */
public class SFLimitedRecommendParam extends SFMixedDataParam {

    private final String mPid;

    public SFLimitedRecommendParam(Context context, String magic, String pid) {
        super(context, magic);
        mPid = pid;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = super.createGetRequestBundle();
        map.put("pid", mPid == null ? "" : mPid);
        return map;
    }
}
