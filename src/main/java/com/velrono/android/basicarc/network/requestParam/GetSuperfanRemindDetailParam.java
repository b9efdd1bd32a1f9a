package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API GetSuperfanRemindDetail
 */
public class GetSuperfanRemindDetailParam extends AbstractCommonServerParams {

    private String mUserId;
    private String mType;
    private String mPageIndex;
    private String mPageSize;

    public GetSuperfanRemindDetailParam(Context context) {
        super(context);
    }

    public GetSuperfanRemindDetailParam setUserId(String userId) {
        mUserId = userId;
        return this;
    }

    public GetSuperfanRemindDetailParam setType(String type) {
        mType = type;
        return this;
    }

    public GetSuperfanRemindDetailParam setPageIndex(String pageIndex) {
        mPageIndex = pageIndex;
        return this;
    }

    public GetSuperfanRemindDetailParam setPageSize(String pageSize) {
        mPageSize = pageSize;
        return this;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mUserId != null) {
            map.put("userId", mUserId);
        }
        if (mType != null) {
            map.put("type", mType);
        }
        if (mPageIndex != null) {
            map.put("pageIndex", mPageIndex);
        }
        if (mPageSize != null) {
            map.put("pageSize", mPageSize);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
