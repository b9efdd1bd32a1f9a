package com.velrono.android.module.actionscene.interfaces;

/**
 * A view showing an action scene (a campaign entry); its data gives the id events report.
 */
public interface ActionSceneView {

    ActionSceneData getActionSceneData();

    interface ActionSceneData {
        String getId();
    }
}
