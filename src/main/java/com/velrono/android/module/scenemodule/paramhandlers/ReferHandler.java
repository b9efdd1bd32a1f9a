package com.velrono.android.module.scenemodule.paramhandlers;

/**
 * The "refer" parameter (where the user came from): only the first request of each api after it
 * was set (or the counts reset) carries it; leaving the scene clears it.
 */
public class ReferHandler extends BaseModuleParamHandler {

    @Override
    protected String valueForRead(String value, int previousReads) {
        return previousReads == 0 ? value : null;
    }

    @Override
    public boolean needClear(int type) {
        return true;
    }
}
