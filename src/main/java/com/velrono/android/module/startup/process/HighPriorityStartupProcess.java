/*
 * A startup step that reports it runs on the main thread and does early work. It reads the channel
 * info and the app key from ChannelManager, logs whether the user has accepted the privacy
 * agreement and initialises crash handling. It then applies the housekeeping for a new install or
 * an upgrade.
 */
package com.velrono.android.module.startup.process;

import android.content.Context;

import com.velrono.android.application.CrashException;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.logger.VelronoLog;
import com.velrono.android.basicarc.manager.ChannelManager;
import com.velrono.android.basicarc.manager.FileCache;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.module.location.FLLocationHelper;
import com.velrono.android.module.startup.Startup;
import com.velrono.android.module.upgrade.manager.UpgradeManager;

/**
 * Description 启动过程中的高优任务
 */

public class HighPriorityStartupProcess implements Startup.StartupProcess{

    private final static String TAG = HighPriorityStartupProcess.class.getSimpleName();

    @Override
    public boolean processOnMainThread() {
        return true;
    }

    @Override
    public void process(Context context) {
        // Both results are discarded, so these calls matter only for what ChannelManager does
        // while computing them.
        ChannelManager.getInstance().getChannelNameInfo();
        ChannelManager.getInstance().getAppKey();

        // Both branches only log; the privacy flag reads as false if it was never saved.
        if (VelronoPerference.getBoolean(VelronoApplication.instance, "user_has_allowed_privacy_agreement", false)) {
            VelronoLog.d(TAG, "process: umeng init");
        } else {
            VelronoLog.d(TAG, "process: delay umeng init");
        }

        //初始化CrashException
        CrashException.getInstance().init(context);

        // 处理版本升级
        handleVersionUpgrade(context);
    }

    /**
     * A new install clears the file cache, and an upgrade sets the home-guide flag and updates the
     * location permission flag; onUpgrade runs in every case, after both checks have been read.
     */
    private void handleVersionUpgrade(Context context) {
        if (UpgradeManager.getInstance().isNewInstall()) {
            FileCache.get(context).clear();
        }
        if (UpgradeManager.getInstance().isUpgrade()) {
            VelronoPerference.saveBoolean(context, "should_shown_sf_home_guide", true);
            FLLocationHelper.updateRequestPermFlag();
        }
        UpgradeManager.getInstance().onUpgrade();
    }


}
