package com.velrono.android.module.mainsearch;

import android.content.Intent;

import com.velrono.android.basicarc.manager.BaseEntrance;
import com.velrono.android.module.scenemodule.ModuleParamsController;
import com.velrono.android.module.scenemodule.SceneModuleDictionary;

import java.util.HashMap;
import java.util.Map;

/**
 * The search scene: its scene parameters (mtc, refer) while search pages are open, and the search
 * data caught from the shop's web search, kept per search until the scene ends.
 */
public class MainSearchModuleManager extends BaseEntrance {

    private static final String POS = "search";

    private static MainSearchModuleManager sInstance;

    private final ModuleParamsController mParamsController = new ModuleParamsController();
    private final Map<String, String> mSearchH5Data = new HashMap<>();

    public static synchronized MainSearchModuleManager getInstance() {
        if (sInstance == null) {
            sInstance = new MainSearchModuleManager();
        }
        return sInstance;
    }

    @Override
    public boolean onReRegister(Intent intent) {
        boolean has = mParamsController.setModuleParams(intent);
        if (has) {
            mParamsController.resetParamIncreaseCount();
        }
        return has;
    }

    @Override
    public void doWhenModuleStart() {
        mParamsController.resetParamIncreaseCount();
    }

    @Override
    public void doWhenModuleEnd() {
        mParamsController.clearWithType(SceneModuleDictionary.SCENE_TYPE_MAIN_SEARCH);
        synchronized (mSearchH5Data) {
            mSearchH5Data.clear();
        }
    }

    @Override
    public String getPos() {
        return POS;
    }

    @Override
    public String getValue(String key) {
        return mParamsController.getValue(key);
    }

    @Override
    public String getValueAndIncrease(String key, String api) {
        return mParamsController.getValueAndIncrease(key, api);
    }

    public String getSearchH5Data(String key) {
        synchronized (mSearchH5Data) {
            return mSearchH5Data.get(key);
        }
    }

    public void putSearchH5Data(String key, String data) {
        synchronized (mSearchH5Data) {
            mSearchH5Data.put(key, data);
        }
    }
}
