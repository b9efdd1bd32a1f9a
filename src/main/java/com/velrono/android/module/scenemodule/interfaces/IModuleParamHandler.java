package com.velrono.android.module.scenemodule.interfaces;

/**
 * Keeps one scene parameter of a module (its last value) and counts how often each api has
 * read it since the last reset.
 */
public interface IModuleParamHandler {

    /** Clear types passed to needClear: the scene was left, or the app was restarted. */
    int CLEAR_TYPE_LEAVE_SCENE = 1;
    int CLEAR_TYPE_RESTART = 2;

    void setValue(String value);

    String getValue();

    /** The value an api's request should carry; the read is counted for that api. */
    String getValueAndIncrease(String api);

    void resetIncreaseCount();

    boolean needClear(int type);

    void clear();
}
