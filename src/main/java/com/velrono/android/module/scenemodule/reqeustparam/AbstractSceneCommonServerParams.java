/*
 * Adds the current scene's mtc and refer values to a request's GET parameters. appendSceneParams
 * gathers them from the scene manager into a map. createGetRequestBundle then copies that map into
 * the bundle that the common server-params base class sends.
 */
package com.velrono.android.module.scenemodule.reqeustparam;

import android.content.Context;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.velrono.android.basicarc.manager.BaseEntrance;
import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;
import com.velrono.android.module.scenemodule.SceneModuleDictionary;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractSceneCommonServerParams extends AbstractCommonServerParams {
    /**
     * Filled only by appendSceneParams. It starts empty, so a request that never appends sends no
     * scene parameters.
     */
    private Map<String, String> mSceneParams = new HashMap<>();

    public AbstractSceneCommonServerParams(Context context) {
        super(context);
    }

    /**
     * 在主线程中使用
     */
    @MainThread
    public void appendSceneParams(int sceneType) {
        // Nothing is added if the scene type has no manager or the manager is not active.
        BaseEntrance manager = SceneModuleDictionary.getSceneModuleManager(sceneType);
        if (manager == null || !manager.isActive()) {
            return;
        }
        // Both values are read through getValueAndIncrease with this request's API. An empty
        // result is not put, so the key is left out and no blank value is sent.
        String mtc = manager.getValueAndIncrease("mtc", getApi());
        String refer = manager.getValueAndIncrease("refer", getApi());
        if (!TextUtils.isEmpty(mtc)) {
            mSceneParams.put("mtc", mtc);
        }
        if (!TextUtils.isEmpty(refer)) {
            mSceneParams.put("refer", refer);
        }
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        // Returns a LinkedHashMap copy of the scene params, or null when none were appended.
        if (mSceneParams != null && !mSceneParams.isEmpty()) {
            Map<String, String> requestParams = new LinkedHashMap<String, String>();
            requestParams.putAll(mSceneParams);
            return requestParams;
        }
        return null;
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers also change what
     * createGetRequestBundle sends.
     */
    public Map<String, String> getSceneParams() {
        return mSceneParams;
    }
}
