package com.velrono.android.basicarc.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.module.scenemodule.ModuleParamsController;
import com.velrono.android.module.scenemodule.SceneModuleDictionary;

import java.util.Map;

/**
 * The entrance of the main tabs module: counts its pages (through BaseEntrance) and keeps the
 * scene parameters (mtc, refer) the app was opened with, which the module's requests carry.
 */
public class EntranceMain extends BaseEntrance {

    private static final String POS = "main";

    private static EntranceMain sInstance;

    private final ModuleParamsController mParamsController = new ModuleParamsController();

    public static synchronized EntranceMain getInstance() {
        if (sInstance == null) {
            sInstance = new EntranceMain();
        }
        return sInstance;
    }

    /** An intent to the main activity carrying the scene parameters of the link. */
    public static Intent makeMainActivityIntent(Context context, Uri data) {
        String refer = data == null ? null : data.getQueryParameter(ModuleParamsController.NAME_PARAM_REFER);
        String mtc = data == null ? null : data.getQueryParameter(ModuleParamsController.NAME_PARAM_MTC);
        return makeMainActivityIntent(context, refer, mtc);
    }

    public static Intent makeMainActivityIntent(Context context, String refer, String mtc) {
        Intent intent = new Intent(context, VelronoApplication.mIGetActivityClass.getMainTabActivity());
        if (!TextUtils.isEmpty(refer)) {
            intent.putExtra(ModuleParamsController.NAME_PARAM_REFER, refer);
        }
        if (!TextUtils.isEmpty(mtc)) {
            intent.putExtra(ModuleParamsController.NAME_PARAM_MTC, mtc);
        }
        return intent;
    }

    /** Takes the scene parameters of a new intent; true if it carried any. */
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
        mParamsController.clearWithType(SceneModuleDictionary.SCENE_TYPE_MAIN);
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

    /** Keeps a map of scene parameters; returns the key to take it back with. */
    public String saveSceneParams(Map<String, String> params) {
        return mParamsController.putSceneParams(params);
    }

    public Map<String, String> removeSceneParams(String key) {
        return mParamsController.removeSceneParams(key);
    }
}
