package com.velrono.android.module.main.brick.model.params;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.module.scenemodule.reqeustparam.AbstractSceneCommonServerParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 首页砖块布局请求参数
 */
public class MainLayoutParams extends AbstractSceneCommonServerParams {

    /** The abtest value of the last layout request, which the next request's validators belong to. */
    public static String lastAbtest;

    private final int mSource;

    /**
     * @param source what asked for the layout (app start, refresh, back to foreground...)
     */
    public MainLayoutParams(Context context, int source) {
        super(context);
        mSource = source;
        setApi("http://gateway.service-beta.example/gateway/app/v1/main/layout.htm");
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> bundle = new LinkedHashMap<>();
        Map<String, String> sceneParams = super.createGetRequestBundle();
        if (sceneParams != null) {
            bundle.putAll(sceneParams);
        }
        bundle.put("source", String.valueOf(mSource));
        return bundle;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
