package com.velrono.android.module.mall.model;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Searches the shops by keyword, a page at a time.
 */
public class MallSearchParam extends AbstractCommonServerParams {

    private final String mKeyword;
    private final int mPage;

    public MallSearchParam(Context context, String keyword, int page) {
        super(context);
        mKeyword = keyword;
        mPage = page;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("keyword", mKeyword == null ? "" : mKeyword);
        map.put("page", String.valueOf(mPage));
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
