package com.velrono.android.module.superfan.base.model.param;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

/**
 * Params of the details of a mixed brand sale page: the brands (bids) and products (pids) whose
 * details are wanted, each a comma-joined id list.
 */
public class SFMixedDetailDataParam extends SFMixedDataParam {

    private final String mBids;
    private final String mPids;

    public SFMixedDetailDataParam(Context context, String magic, String bids, String pids) {
        super(context, magic);
        mBids = bids;
        mPids = pids;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = super.createGetRequestBundle();
        if (!TextUtils.isEmpty(mBids)) {
            map.put("bids", mBids);
        }
        if (!TextUtils.isEmpty(mPids)) {
            map.put("pids", mPids);
        }
        return map;
    }
}
