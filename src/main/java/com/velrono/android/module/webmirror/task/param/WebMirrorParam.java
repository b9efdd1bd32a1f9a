package com.velrono.android.module.webmirror.task.param;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the web mirror task request: the task key and its cd.
 */
public class WebMirrorParam extends AbstractCommonServerParams {

    private String mKey;
    private String mCd;

    public WebMirrorParam(Context context) {
        super(context);
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setCd(String cd) {
        mCd = cd;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mKey != null) {
            map.put("key", mKey);
        }
        if (mCd != null) {
            map.put("cd", mCd);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
