package com.velrono.android.module.appstate;

import android.app.Activity;

/**
 * A listener of app state changes that hears nothing until a method is overridden.
 */
public abstract class OnAppStateChangeListenerAdapter implements AppStateManager.OnAppStateChangeListener {

    @Override
    public void onDestroyScene(Activity activity) {
    }

    @Override
    public void onEnterForeground(Activity activity, SwitchType switchType) {
    }

    @Override
    public void onEnterBackground(Activity activity, SwitchType switchType) {
    }
}
