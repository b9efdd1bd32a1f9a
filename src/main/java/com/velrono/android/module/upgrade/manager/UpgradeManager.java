package com.velrono.android.module.upgrade.manager;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.module.upgrade.listener.OnUpgradeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares the running version with the one the app last ran: none means a new install, a lower
 * one an upgrade. onUpgrade records the running version and tells the listeners of an upgrade.
 */
public class UpgradeManager {

    private static final String KEY_LAST_VERSION = "upgrade_last_version_code";

    private static final UpgradeManager sInstance = new UpgradeManager();

    private final List<OnUpgradeListener> mListeners = new ArrayList<>();

    private UpgradeManager() {
    }

    public static UpgradeManager getInstance() {
        return sInstance;
    }

    private int getLastVersion() {
        return VelronoPerference.getInt(VelronoApplication.instance, KEY_LAST_VERSION, 0);
    }

    public boolean isNewInstall() {
        return getLastVersion() == 0;
    }

    public boolean isUpgrade() {
        int last = getLastVersion();
        return last != 0 && last < Utils.parseInt(VelronoConfig.APP_VERSION_CODE, 0);
    }

    public synchronized void addOnUpgradeListener(OnUpgradeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void onUpgrade() {
        int last = getLastVersion();
        int current = Utils.parseInt(VelronoConfig.APP_VERSION_CODE, 0);
        if (last == current) {
            return;
        }
        VelronoPerference.saveInt(VelronoApplication.instance, KEY_LAST_VERSION, current);
        if (last == 0) {
            return;
        }
        List<OnUpgradeListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners);
        }
        for (OnUpgradeListener listener : listeners) {
            listener.onUpgrade(last, current);
        }
    }
}
