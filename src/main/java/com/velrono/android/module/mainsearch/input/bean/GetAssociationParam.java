package com.velrono.android.module.mainsearch.input.bean;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 搜索联想词请求参数: the typed text, the search source, and the scene's mtc and config key when set.
 */
public class GetAssociationParam extends AbstractCommonServerParams {

    private final String mKeyword;
    private final String mSourceId;
    private final String mMtc;
    private final String mConfigKey;

    public GetAssociationParam(Context context, String keyword, String sourceId, String mtc, String configKey) {
        super(context);
        mKeyword = keyword;
        mSourceId = sourceId;
        mMtc = mtc;
        mConfigKey = configKey;
        setApi("http://gateway.service-a.example/gateway/public/search/association.htm");
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> bundle = new LinkedHashMap<>();
        bundle.put("keyword", mKeyword);
        bundle.put("sid", mSourceId);
        if (!TextUtils.isEmpty(mMtc)) {
            bundle.put("mtc", mMtc);
        }
        if (!TextUtils.isEmpty(mConfigKey)) {
            bundle.put("configKey", mConfigKey);
        }
        return bundle;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
