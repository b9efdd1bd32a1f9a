package com.velrono.android.base.general.system;

/**
 * A screen made of sub scenes (tabs) that report entering and leaving each sub scene
 * themselves, so the app status skips the screen's own scene events while told to.
 */
public interface SubSceneContainer {

    boolean hasSubScenes();

    /** While set, the next enter event of the current sub scene is not reported. */
    void setIgnoreOnSceneEnter(boolean ignore);

    /** While set, the next exit event of the current sub scene is not reported. */
    void setIgnoreOnSceneExit(boolean ignore);

    void dispatchOnSceneEnter(String pageName, String pageDes);

    void dispatchOnSceneExit(String pageName, String pageDes);
}
