/*
 * Keeps the device MAC address for the process. init reads it once through Utils and saves it to
 * preferences. getMac falls back first to the saved preference value and then to a fixed
 * placeholder.
 */
package com.velrono.android.application.device;

import android.content.Context;

import com.velrono.android.base.general.logger.VelronoLog;
import com.velrono.android.base.model.storage.preference.VelronoPreference;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.util.Utils;

public class InfoManager {

    private static final String TAG = "InfoManager";

    static InfoManager sInstance;

    private final Context mContext;

    private boolean mInited;

    private String mMac;

    public static final String PREF_DEVICE_MAC = "pref_device_mac";

    /**
     * Only the context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static InfoManager getInstance(Context context) {
        synchronized (InfoManager.class) {
            if (sInstance == null) {
                sInstance = new InfoManager(context);
            }
            return sInstance;
        }
    }

    public InfoManager(Context context) {
        this.mContext = context;
    }

    public void init() {
        // After one successful init, repeat calls do nothing, so the MAC is read from the device
        // only once per instance.
        if (mInited) {
            return;
        }
        VelronoLog.d(TAG, "init: ");
        // If this returns null, nothing is saved, and any value stored by an earlier run stays in
        // preferences for getMac to use.
        mMac = Utils.getLocalMacAddress(mContext);
        if (mMac != null) {
            VelronoPreference.saveString(mContext, PREF_DEVICE_MAC, mMac);
        }
        mInited = true;
    }

    public String getMac() {

        VelronoLog.d(TAG, "getMac 1: mac = " + mMac);
        // The no_mac event is logged on every call that finds nothing in memory, even when the
        // preference lookup then succeeds.
        if (mMac == null) {
            UserActLogCenter.onEvent(mContext, "no_mac");
        }
        if (mMac == null) {
            // A value found in preferences is cached in mMac, so later calls skip both the event
            // and this lookup.
            mMac = VelronoPreference.getString(mContext, PREF_DEVICE_MAC, null);
        }
        if (mMac == null) {
            VelronoLog.d(TAG, "getMac: use default mac");
            // The placeholder is returned but never cached, so each later call logs no_mac and
            // checks preferences again.
            return "02:00:00:00:00:00";
        }

        VelronoLog.d(TAG, "getMac 2: mac = " + mMac);
        return mMac;
    }

}
