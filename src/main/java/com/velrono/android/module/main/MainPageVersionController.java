/*
 * Keeps track of which of two main-page variants, "brick" or "vista", this process runs, and moves
 * to the other by saving the new choice and restarting. init loads the saved choice, first from a
 * file cache and then from default shared preferences, and registers an app-state callback. When
 * the app goes to the background, that callback compares the configured home version with the
 * running one. If they differ, it saves the new one and kills the process, so init in the next
 * launch reads it. setVersion saves a choice and tells registered listeners, without restarting.
 */
package com.velrono.android.module.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.velrono.android.application.BackgroundService;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.system.AppStateChangeCallback;
import com.velrono.android.base.general.system.AppStatus;
import com.velrono.android.basicarc.manager.FileCache;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.module.dataloader.main.MainDataLoaderController;
import com.velrono.android.module.facade.DeviceBiz;
import com.velrono.android.module.splashad.SplashController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainPageVersionController {
    private static final String TAG = MainPageVersionController.class.getSimpleName();

    public static final String VERSION_BRICK = "brick";
    public static final String VERSION_VISTA = "vista";
    private static final String FILE_NAME = "main_page_version";
    private static final String PREF_MAIN_VERSION = "main_page_version";

    public static final int CONFIG_VISTA = 1;
    public static final int CONFIG_BRICK = 2;

    /**
     * Created eagerly when the class loads; the constructor is package-private, so code outside
     * this package reaches the controller through getInstance.
     */
    private static MainPageVersionController sInstance = new MainPageVersionController();
    /**
     * Application context, so the static singleton holds no activity; it stays null if init is
     * never called with a non-null context, and the preference and logging calls then receive
     * null.
     */
    private Context mContext;
    /**
     * The version this process runs: the one saved before the last switch (read in init), else
     * "brick".
     */
    private String mCurrentVersionName = VERSION_BRICK;
    /**
     * Listeners that setVersion notifies; addOnVersionChangeListener refuses null and duplicates.
     */
    private final List<OnVersionChangeListener> mOnVersionChangeListeners = new ArrayList<>();

    /**
     * Only backToBackground does any work; the other app-state hooks are left empty.
     */
    private AppStateChangeCallback mAppStateChangeCallback = new AppStateChangeCallback() {

        @Override
        public void backToForeground(boolean justStartFromBackground) {
        }

        @Override
        public void backToBackground() {
            // Config values map through configToStr: 1 gives "vista", 2 gives "brick", and
            // anything else gives null, which the validity check below rejects.
            final int configVersion = VelronoApplication.configResource.getSwitchs().getHomeVersion();
            final String configVersionName = configToStr(configVersion);

            VelronoLog.d(TAG, "backToBackground: config version name = " + configVersionName
                    + ", mCurrentVersionName = " + mCurrentVersionName);

            // While DeviceBiz reports that a forced registration is needed, the version is left as
            // it is and the process keeps running.
            if (DeviceBiz.needDoForceRegister()) {
                return;
            }

            if (!isVersionNameValid(configVersionName)) {
                // return if the config's version name is not valid.
                return;
            }

            // kill the process if needed.
            if (!TextUtils.equals(mCurrentVersionName, configVersionName)) {
                VelronoLog.d(TAG, "backToBackground: need to switch to new version");
                // The choice must be saved before the kill so that init in the next process reads
                // it; for example, running "brick" with config 1 saves "vista", and the next
                // launch starts as vista.
                saveVersionName(configVersionName);
                logSwitchVersion("dev_main_resource_switch", configVersionName);
                SplashController.getInstance().clearSplashCache();
                // mCurrentVersionName has not been updated, so this event records the version
                // being left, not the new one.
                logAppSwitch();
                BackgroundService.killProcess(mContext);
            } else {
                VelronoLog.d(TAG, "backToBackground: do not need to restart");
            }
        }

        @Override
        public void backByHomeKey(boolean needQuitApp) {

        }

        @Override
        public void lastActivityHide(Activity activity) {
            // do nothing
        }

        @Override
        public void onAppUICreated(Activity activity, Bundle stateInstance) {
        }

        @Override
        public void onAppQuit() {

        }
    };

    MainPageVersionController() {
    }

    public static MainPageVersionController getInstance() {
        return sInstance;
    }

    /**
     * A null context skips loading and keeps the default "brick", but the app-state callback is
     * still registered; init must run before the saving and logging paths, which use mContext.
     */
    public void init(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
            String savedVersionName = loadVersionName();
            mCurrentVersionName = savedVersionName == null ? VERSION_BRICK : savedVersionName;
        }

        VelronoLog.d(TAG, "init: mCurrentVersionName = " + mCurrentVersionName);
        AppStatus.defaultStatusObj().registerAppStateChangeCallback(mAppStateChangeCallback);
    }

    /**
     * Saves a valid, different name and notifies listeners, but leaves mCurrentVersionName
     * unchanged, so isCurrentVistaVersion and isCurrentBrickVersion keep reporting the version
     * this process started with until a restart; an invalid or null name is ignored.
     */
    public void setVersion(String versionName) {
        if (!isVersionNameValid(versionName)) {
            VelronoLog.d(TAG, "setVersion: invalid version name = " + versionName);
            return;
        }

        if (!TextUtils.equals(mCurrentVersionName, versionName)) {
            VelronoLog.d(TAG, "setVersion: versionName = " + versionName);
            saveVersionName(versionName);
            // Iterates over a copy, so a listener may add or remove listeners from inside its
            // callback without a ConcurrentModificationException.
            for (OnVersionChangeListener listener : new ArrayList<>(mOnVersionChangeListeners)) {
                listener.onVersionChanged(versionName);
            }
        } else {
            VelronoLog.d(TAG, "setVersion: version = " + versionName + " is not changed");
        }
    }

    /**
     * Writes the same value to both the file cache and default shared preferences; apply() commits
     * the preferences asynchronously.
     */
    private void saveVersionName(String versionName) {
        VelronoLog.d(TAG, "saveVersionName: versionName = " + versionName);
        if (!isVersionNameValid(versionName)) {
            return;
        }

        FileCache.get(VelronoApplication.instance, "").put(PREF_MAIN_VERSION, versionName);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        preferences.edit().putString(PREF_MAIN_VERSION, versionName).apply();
    }

    /**
     * Prefers the file cache; a missing or invalid value there falls back to shared preferences,
     * and if neither holds "brick" or "vista" it returns null, which init turns into "brick".
     */
    private String loadVersionName() {
        VelronoLog.d(TAG, "loadVersionName: ");
        String fileCache = FileCache.get(VelronoApplication.instance, "").getAsString(PREF_MAIN_VERSION);
        if (!isVersionNameValid(fileCache)) {
            fileCache = null;
        }

        if (fileCache == null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            final String prefVersionName = preferences.getString(PREF_MAIN_VERSION, (String) null);
            if (isVersionNameValid(prefVersionName)) {
                fileCache = prefVersionName;
            }
        }

        return fileCache;
    }

    /**
     * Only the exact strings "brick" and "vista" pass; null, empty or differently cased names
     * fail.
     */
    public static boolean isVersionNameValid(String versionName) {
        return TextUtils.equals(versionName, VERSION_BRICK) || TextUtils.equals(versionName, VERSION_VISTA);
    }

    /**
     * Readiness comes from the data loader's completion flags and does not depend on which version
     * is current.
     */
    public boolean isBrickReadyToShow() {
        return MainDataLoaderController.getInstance().isBrickDataLoadingCompleted();
    }

    public boolean isVistaReadyToShow() {
        return MainDataLoaderController.getInstance().isVistaDataLoadingCompleted();
    }

    public boolean isCurrentVistaVersion() {
        return TextUtils.equals(mCurrentVersionName, VERSION_VISTA);
    }

    public boolean isCurrentBrickVersion() {
        return TextUtils.equals(mCurrentVersionName, VERSION_BRICK);
    }

    /**
     * A new listener is called at once with the current version, so it does not wait for a change;
     * adding an equal listener again does nothing and triggers no second call.
     */
    public void addOnVersionChangeListener(OnVersionChangeListener listener) {
        if (listener == null || mOnVersionChangeListeners.contains(listener)) {
            return;
        }

        mOnVersionChangeListeners.add(listener);
        if (isVersionNameValid(mCurrentVersionName)) {
            listener.onVersionChanged(mCurrentVersionName);
        }
    }

    public void removeOnVersionChangeListener(OnVersionChangeListener listener) {
        if (listener == null) {
            return;
        }

        mOnVersionChangeListeners.remove(listener);
    }

    /**
     * Sends the given event with the version under key "version"; backToBackground uses it to
     * record the target of a switch.
     */
    @Deprecated
    public void logSwitchVersion(String event, String version) {
        Map<String, String> params = new HashMap<>();
        params.put("version", version);
        UserActLogCenter.onEvent(mContext, event, params);
    }

    /**
     * Reports the version this process is running under key "v".
     */
    public void logAppSwitch() {
        Map<String, String> params = new HashMap<>();
        params.put("v", mCurrentVersionName);
        UserActLogCenter.onEvent(mContext, "app_switch_home", params);
    }

    /**
     * Unknown config values give null rather than a default, so callers check the result with
     * isVersionNameValid.
     */
    private String configToStr(int configVersion) {
        if (configVersion == CONFIG_VISTA) {
            return VERSION_VISTA;
        } else if (configVersion == CONFIG_BRICK) {
            return VERSION_BRICK;
        } else {
            return null;
        }
    }

    public String getCurrentVersionName() {
        return mCurrentVersionName;
    }

    public interface OnVersionChangeListener {
        void onVersionChanged(String versionName);
    }
}
