package com.velrono.android.basicarc.manager;

import android.content.Intent;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.SFResource;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.module.scenemodule.ModuleParamsController;
import com.velrono.android.module.scenemodule.SceneModuleDictionary;

/**
 * The entrance of the brand-sale (superfan) module: counts its pages (through BaseEntrance),
 * keeps its scene parameters and gives its page style and resources.
 */
public class EntranceSuperfan extends BaseEntrance {

    private static final String POS = "super";
    /** Index style of the switches that selects the "b" page style. */
    private static final int SF_INDEX_STYLE_B = 2;

    private static EntranceSuperfan sInstance;

    private final ModuleParamsController mParamsController = new ModuleParamsController();

    public static synchronized EntranceSuperfan getInstance() {
        if (sInstance == null) {
            sInstance = new EntranceSuperfan();
        }
        return sInstance;
    }

    /** The page style, "a" or "b", from the brand-sale index switch of the config. */
    public static String getVersionStyle() {
        if (VelronoApplication.configResource != null && VelronoApplication.configResource.getSwitchs() != null
                && VelronoApplication.configResource.getSwitchs().getSfindex() == SF_INDEX_STYLE_B) {
            return "b";
        }
        return "a";
    }

    /** Whether the module shows its first-use guides. */
    public static boolean getShowHintEnable() {
        return VelronoConfig.NEED_SHOW_GUIDE;
    }

    /** The module's resources (backgrounds) as last fetched, or null. */
    public SFResource getSFResource() {
        if (VelronoApplication.instance == null) {
            return null;
        }
        Object o = FileCache.get(VelronoApplication.instance).getAsObject("sf_resource");
        return o instanceof SFResource ? (SFResource) o : null;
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
        mParamsController.clearWithType(SceneModuleDictionary.SCENE_TYPE_SF);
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
}
