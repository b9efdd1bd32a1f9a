package com.velrono.android.module.mainsearch.result.bean;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 个性化推荐请求参数: products like the one the user looked at, for the searched keyword.
 */
public class MainSearchIndividuationRecParam extends AbstractCommonServerParams {

    private final String mKeyword;
    private final String mPid;
    private final String mSourceId;

    public MainSearchIndividuationRecParam(Context context, String api, String keyword, String pid, String sourceId) {
        super(context);
        setApi(api);
        mKeyword = keyword;
        mPid = pid;
        mSourceId = sourceId;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> bundle = new LinkedHashMap<>();
        bundle.put("wd", mKeyword);
        bundle.put("pid", mPid);
        bundle.put("sid", mSourceId);
        return bundle;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
