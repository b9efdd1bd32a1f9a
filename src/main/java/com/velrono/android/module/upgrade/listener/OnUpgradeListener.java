package com.velrono.android.module.upgrade.listener;

/**
 * Hears that the app runs a new version for the first time.
 */
public interface OnUpgradeListener {

    void onUpgrade(int oldVersionCode, int newVersionCode);
}
