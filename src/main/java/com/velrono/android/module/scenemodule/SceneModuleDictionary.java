/*
 * Maps a scene type constant to the BaseEntrance singleton that owns that scene's parameters.
 * Request builders use it to find the manager whose mtc and refer values should be attached.
 */
package com.velrono.android.module.scenemodule;

import com.velrono.android.basicarc.manager.BaseEntrance;
import com.velrono.android.basicarc.manager.EntranceMain;
import com.velrono.android.basicarc.manager.EntranceSuperfan;
import com.velrono.android.module.mainsearch.MainSearchModuleManager;

public class SceneModuleDictionary {
    public static final int SCENE_TYPE_MAIN = 1;
    public static final int SCENE_TYPE_MAIN_SEARCH = 2;
    public static final int SCENE_TYPE_SF = 3;

    /**
     * Any value other than 1, 2 or 3 falls through the switch and returns null, so callers must
     * check for null.
     */
    public static BaseEntrance getSceneModuleManager(int sceneType) {
        BaseEntrance manager = null;
        switch (sceneType) {
            case SCENE_TYPE_MAIN:
                manager = EntranceMain.getInstance();
                break;
            case SCENE_TYPE_MAIN_SEARCH:
                manager = MainSearchModuleManager.getInstance();
                break;
            case SCENE_TYPE_SF:
                manager = EntranceSuperfan.getInstance();
                break;
        }
        return manager;
    }
}
