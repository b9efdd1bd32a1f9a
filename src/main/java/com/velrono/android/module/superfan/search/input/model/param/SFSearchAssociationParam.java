package com.velrono.android.module.superfan.search.input.model.param;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the brand sale search suggestions for the words typed so far.
 */
public class SFSearchAssociationParam extends AbstractCommonServerParams {

    private final String mKeyword;

    public SFSearchAssociationParam(Context context, String keyword) {
        super(context);
        mKeyword = keyword;
    }

    public String getKeyword() {
        return mKeyword;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("keyword", mKeyword == null ? "" : mKeyword);
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
