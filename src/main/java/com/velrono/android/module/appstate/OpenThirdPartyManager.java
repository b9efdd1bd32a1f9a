package com.velrono.android.module.appstate;

/**
 * Remembers that the app is handing over to a third party (an SDK call or another app's
 * activity), so the next switch to the background is reported with that type. A callback saying
 * the third party did not open drops it again.
 */
public class OpenThirdPartyManager {

    private static final OpenThirdPartyManager sInstance = new OpenThirdPartyManager();

    private volatile SwitchType mPendingType;

    private OpenThirdPartyManager() {
    }

    public static OpenThirdPartyManager getInstance() {
        return sInstance;
    }

    public void dispatchSDKCalled(SwitchType type) {
        mPendingType = type;
    }

    public void dispatchStartThirdPartyActivity(SwitchType type) {
        mPendingType = type;
    }

    public void dispatchSDKCallback(SwitchType type, boolean opened) {
        if (!opened && mPendingType == type) {
            mPendingType = null;
        }
    }

    /** Takes the pending type; TYPE_NORMAL when none. */
    SwitchType consumePendingType() {
        SwitchType type = mPendingType;
        mPendingType = null;
        return type == null ? SwitchType.TYPE_NORMAL : type;
    }
}
