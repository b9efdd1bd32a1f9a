package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API GetSuperInfo
 */
public class GetSuperInfoParam extends AbstractCommonServerParams {

    private String mUid;
    private String mLast_visit_time_type;
    private String mLast_visit_api_time;

    public GetSuperInfoParam(Context context) {
        super(context);
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public void setLast_visit_time_type(String last_visit_time_type) {
        mLast_visit_time_type = last_visit_time_type;
    }

    public void setLast_visit_api_time(String last_visit_api_time) {
        mLast_visit_api_time = last_visit_api_time;
    }

    private String mUrl;

    /** The address the info is fetched from. */
    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mUid != null) {
            map.put("uid", mUid);
        }
        if (mLast_visit_time_type != null) {
            map.put("last_visit_time_type", mLast_visit_time_type);
        }
        if (mLast_visit_api_time != null) {
            map.put("last_visit_api_time", mLast_visit_api_time);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
