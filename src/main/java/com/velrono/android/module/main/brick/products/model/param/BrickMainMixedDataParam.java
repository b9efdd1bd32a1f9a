package com.velrono.android.module.main.brick.products.model.param;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Params of a category page of the brick main page: the page is named by its magic, and carries
 * the scene params it was opened with.
 */
public class BrickMainMixedDataParam extends AbstractCommonServerParams {

    private final String mMagic;
    private Map<String, String> mSceneParams;

    public BrickMainMixedDataParam(Context context, String magic) {
        super(context);
        mMagic = magic;
    }

    public void setSceneParams(Map<String, String> sceneParams) {
        mSceneParams = sceneParams;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("magic", mMagic == null ? "" : mMagic);
        if (mSceneParams != null) {
            map.putAll(mSceneParams);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    /** The dynamic layout template ids the page already has, comma-joined, or null for none. */
    static String joinIds(List<Integer> ids) {
        return ids == null || ids.isEmpty() ? null : TextUtils.join(",", ids);
    }
}
