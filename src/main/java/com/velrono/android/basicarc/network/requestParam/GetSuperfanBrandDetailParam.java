package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API GetSuperfanBrandDetail
 */
public class GetSuperfanBrandDetailParam extends AbstractCommonServerParams {

    private String mBid;

    public GetSuperfanBrandDetailParam(Context context) {
        super(context);
    }

    public String getBid() {
        return mBid;
    }

    public void setBid(String bid) {
        mBid = bid;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mBid != null) {
            map.put("bid", mBid);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
