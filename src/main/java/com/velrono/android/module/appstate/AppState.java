package com.velrono.android.module.appstate;

/**
 * A snapshot of the app's state: whether it is in the foreground and why it last switched.
 */
public class AppState {

    private final boolean mForeground;
    private final SwitchType mSwitchType;

    public AppState(boolean foreground, SwitchType switchType) {
        mForeground = foreground;
        mSwitchType = switchType;
    }

    public boolean isForeground() {
        return mForeground;
    }

    public SwitchType getSwitchType() {
        return mSwitchType;
    }
}
