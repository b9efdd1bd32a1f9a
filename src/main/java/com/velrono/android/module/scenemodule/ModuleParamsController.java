/*
 * Collects scene parameters from an Intent and hands them out again when requests are built. Each
 * parameter name ("mtc", "refer") maps to its own handler, so setModuleParams, the getters,
 * clearWithType and resetParamIncreaseCount all fan out over the same map. Whole parameter maps
 * are kept apart in a SceneModuleParamsCache and looked up again by the key that putSceneParams
 * returns.
 */
package com.velrono.android.module.scenemodule;

import android.content.Intent;
import android.text.TextUtils;

import com.velrono.android.module.scenemodule.interfaces.IModuleParamHandler;
import com.velrono.android.module.scenemodule.paramhandlers.MtcHandler;
import com.velrono.android.module.scenemodule.paramhandlers.ReferHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ModuleParamsController {
    public static final String NAME_PARAM_MTC = "mtc";
    public static final String NAME_PARAM_REFER = "refer";

    /**
     * Handlers are keyed by the Intent extra name, which is also the name callers pass to getValue
     * and getValueAndIncrease.
     */
    private HashMap<String, IModuleParamHandler> mModuleHandlerMap = new HashMap<>();
    private SceneModuleParamsCache mModuleParamsCache = new SceneModuleParamsCache();

    public ModuleParamsController() {
        mModuleHandlerMap.put(NAME_PARAM_MTC, new MtcHandler());
        mModuleHandlerMap.put(NAME_PARAM_REFER, new ReferHandler());
    }

    public boolean setModuleParams(Intent intent) {
        if (intent == null) {
            return false;
        }
        boolean hasValue = false;
        String key;
        String value;
        // Only extras that are present and non-empty overwrite a handler, so a missing extra
        // leaves the earlier value in place. The result is true if at least one handler received a
        // value. For example, an Intent with only "refer" set updates the refer handler and
        // returns true.
        Set<Entry<String, IModuleParamHandler>> set = mModuleHandlerMap.entrySet();
        for (Entry<String, IModuleParamHandler> entry : set) {
            key = entry.getKey();
            IModuleParamHandler handler = entry.getValue();
            // Empty keys are skipped because they cannot name an Intent extra.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            value = intent.getStringExtra(key);
            if (!TextUtils.isEmpty(value)) {
                handler.setValue(value);
                hasValue = true;
            }
        }
        return hasValue;
    }

    /**
     * Each handler decides through needClear whether the given type affects it, so one call can
     * clear some parameters and keep others.
     */
    public void clearWithType(int type) {
        Set<Entry<String, IModuleParamHandler>> set = mModuleHandlerMap.entrySet();
        for (Entry<String, IModuleParamHandler> entry : set) {
            IModuleParamHandler handler = entry.getValue();
            if (handler.needClear(type)) {
                handler.clear();
            }
        }
    }

    public String getValue(String typeName) {
        if (TextUtils.isEmpty(typeName)) {
            return null;
        }
        IModuleParamHandler handler = mModuleHandlerMap.get(typeName);
        if (handler != null) {
            return handler.getValue();
        } else {
            return null;
        }
    }

    /**
     * Same lookup as getValue, but the api string goes to the handler's getValueAndIncrease. An
     * unknown or empty name returns null.
     */
    public String getValueAndIncrease(String typeName, String api) {
        if (TextUtils.isEmpty(typeName)) {
            return null;
        }
        IModuleParamHandler handler = mModuleHandlerMap.get(typeName);
        if (handler != null) {
            return handler.getValueAndIncrease(api);
        } else {
            return null;
        }
    }

    public void resetParamIncreaseCount() {
        // The handlers are copied into an array before the loop, so the reset calls never walk the
        // map itself.
        IModuleParamHandler[] handlers = new IModuleParamHandler[mModuleHandlerMap.size()];
        mModuleHandlerMap.values().toArray(handlers);
        for (IModuleParamHandler handler : handlers) {
            handler.resetIncreaseCount();
        }
    }

    /**
     * A null map returns null without touching the cache. Otherwise the cache's key is returned
     * for a later removeSceneParams call.
     */
    public String putSceneParams(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        return mModuleParamsCache.put(params);
    }

    public Map<String, String> removeSceneParams(String key) {
        return mModuleParamsCache.remove(key);
    }

}
