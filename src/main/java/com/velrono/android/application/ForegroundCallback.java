/*
 * Turns foreground, background and quit broadcasts delivered through BackgroundService's
 * FrogroundBackgroundReceiver into launch, logging and shutdown actions. It reads and sets that
 * receiver's status, so a repeated broadcast of the current state is ignored. It uses the
 * service's LaunchManager and main-thread handler, so BackgroundService.start() must have run
 * before any broadcast arrives.
 */
package com.velrono.android.application;

import android.content.Context;
import android.content.Intent;

import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.TBBaseVelronoHelper;
import com.velrono.android.module.dataloader.global.GlobalDataFetcher;
import com.velrono.android.module.receiver.FrogroundBackgroundReceiver;
import com.velrono.android.module.receiver.ReceiverCallback;
import com.velrono.android.module.splashad.SplashAdManager;
import com.velrono.android.module.splashad.SplashRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the service only to reach its receiver status, LaunchManager, context, handler and logging
 * helpers.
 */
class ForegroundCallback implements ReceiverCallback {

    final BackgroundService backgroundService;

    ForegroundCallback(BackgroundService backgroundService) {
        this.backgroundService = backgroundService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Const.BACK_TO_FORGROUND.equals(action)) {
            // Only a real change from another status runs; a second foreground broadcast in a row
            // does nothing.
            if (backgroundService.mForbackReceiver.getStatus() != FrogroundBackgroundReceiver.STATUS_FOREGROUND) {
                // 记录闪屏接口的请求原因
                SplashRecorder.recordRequestSplashSelfApi("reason_back_to_foreground");

                // 获取引流接口的数据
                GlobalDataFetcher.getInstance().fetchGlobalDataFromRemote();

                backgroundService.mForbackReceiver
                        .setStatus(FrogroundBackgroundReceiver.STATUS_FOREGROUND);
                // With mainFlag set, relaunch uses mode 1 and also shows the foreground splash ad;
                // otherwise it uses mode 0 with no splash.
                if (VelronoApplication.mainFlag) {
                    backgroundService.mLaunchManager
                            .launch(1);
                    backgroundService.recordLaunch(1);
                    // the splash of coming back: its displayer opens the pop page over the app
                    SplashAdManager.getInstance().startSplashAd(null, SplashAdManager.SCENE_TYPE_FOREGROUND, null);
                } else {
                    backgroundService.mLaunchManager
                            .launch(0);
                    backgroundService.recordLaunch(0);
                }

            }
        } else if (Const.BACK_TO_BACKGROUND.equals(action)) {
            // Like the foreground case, this runs only once per change into the background.
            if (backgroundService.mForbackReceiver.getStatus() != FrogroundBackgroundReceiver.STATUS_BACKGROUND) {
                backgroundService.mForbackReceiver
                        .setStatus(FrogroundBackgroundReceiver.STATUS_BACKGROUND);
                BackgroundService.mBeForGround = false;
                // 切到后台，恢复提交标志
                TBBaseVelronoHelper.recoveSubmitFlag();
                // 记录退出时间
                SplashAdManager.getInstance().saveToBackTime();
                // Behaviour logs are uploaded only when FIX_EXE_TYPE is 0.
                if (VelronoConfig.FIX_EXE_TYPE == 0) {
                    // 上传用户行为日志
                    backgroundService.mLaunchManager
                            .uploadUserActLog(0, null);
                }
            }
        } else if (Const.ACTIVITY_QUIT.equals(action)) {
            String ifanli_closeapp = intent.getStringExtra("ifanli_closeapp");
            // Cleared first so a kill posted from here is not cancelled by the foreground check in
            // killVelronoProgress.
            BackgroundService.mBeForGround = false;
            if (VelronoConfig.FIX_EXE_TYPE != 0) {
                // 同步保存退出日志后再杀进程
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", BackgroundService.TYPE_QUIT_FIX);
                // The kill runs in the save callback, so the "bg_quit" event is stored before the
                // process ends.
                UserActLogCenter.onEventWithSyncSave(backgroundService.mContext, "bg_quit", map,
                        () -> BackgroundService.killProcess(backgroundService.mContext));
            } else if ("1".equals(ifanli_closeapp)) {
                backgroundService.recordQuit(BackgroundService.TYPE_QUIT_IFANLI);
                backgroundService.mMainThreadHandler.post(() -> BackgroundService.finishAllActivities());
            }
        }
    }
}
