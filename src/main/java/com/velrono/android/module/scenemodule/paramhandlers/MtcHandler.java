package com.velrono.android.module.scenemodule.paramhandlers;

/**
 * The "mtc" parameter (the scene's tracking code): every request of the scene carries it; it is
 * cleared only when the app restarts.
 */
public class MtcHandler extends BaseModuleParamHandler {

    @Override
    protected String valueForRead(String value, int previousReads) {
        return value;
    }

    @Override
    public boolean needClear(int type) {
        return type == CLEAR_TYPE_RESTART;
    }
}
