/*
 * Runs the optional upgrade flow, in which refusing only closes the prompts and the app keeps
 * running. The suggest and install prompts come from UpgradeViewUtils, or are skipped when
 * automatic install is configured. Download progress goes to a system notification rather than a
 * dialog. The notification manager and builder set up in initDownLoadView mark a download in
 * progress. While they are set, couldBeCovered returns true and pageDestroy leaves the performer
 * running. destroy dismisses any held dialogs and cancels the notification.
 */
package com.velrono.android.basicarc.upgrade;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.NewUpdateInfoBean;

public class NormalUpgradePerformer extends BaseUpgradePerformer {


    /**
     * The same id is used to post, update and cancel the progress notification, so it is replaced
     * in place rather than stacked.
     */
    private static final int NOTIFICATION_ID = 2001;
    public static final int PERFORM_TYPE_NORMAL = 1;

    private CustomDialog mUpgradeSuggestDialog;
    private CustomDialog mInstallSuggestDialog;
    private NotificationManager mNotificationManager;
    /**
     * This field and the manager are non-null only between initDownLoadView and destroy;
     * isDownloading checks exactly this pair.
     */
    private NotificationCompat.Builder mBuilder;

    public NormalUpgradePerformer(String owner, @NonNull NewUpdateInfoBean bean) {
        super(owner, bean);
    }

    @Override
    boolean couldBeCovered() {
        // True only while the download notification exists; it is false before the download starts
        // and after destroy.
        return isDownloading();
    }

    @Override
    void showUpgradeSuggest(Activity activity, NewUpdateInfoBean bean) {
        if(mUpgradeConfig.isAutoGoInstall()){
            // 直接下载
            startDownload(activity, bean);
            return;
        }
        mUpgradeSuggestDialog = UpgradeViewUtils.createNormalUpgradeDialog(activity,
                bean,
                v -> {
                    AppUpgradeRecorder.recordPermitDownloadSuggest(true);
                    startDownload(activity, bean);
                    mUpgradeSuggestDialog.dismiss();
                    mUpgradeSuggestDialog = null;
                },
                v -> {
                    AppUpgradeRecorder.recordPermitDownloadSuggest(false);
                    callbackRefuse();
                    // Unlike in the forced flow, a refusal only tears down the performer and the
                    // app stays open.
                    destroy();
                });
        mUpgradeSuggestDialog.show();
        // The normal performer passes false here, where the forced one passes true.
        AppUpgradeRecorder.recordShowDownloadSuggest(false);
    }

    @Override
    void showInstallSuggest(Activity activity, NewUpdateInfoBean bean) {
        if(mUpgradeConfig.isAutoGoInstall()){
            // 直接安装
            gotoInstallApk();
            destroy();
            return;
        }
        mInstallSuggestDialog = UpgradeViewUtils.createNormalInstallDialog(activity,
                v -> {
                    AppUpgradeRecorder.recordPermitInstallSuggest(true);
                    gotoInstallApk();
                    destroy();
                },
                v -> {
                    AppUpgradeRecorder.recordPermitInstallSuggest(false);
                    callbackRefuse();
                    destroy();
                });
        mInstallSuggestDialog.show();
        AppUpgradeRecorder.recordShowInstallSuggest();
    }

    @Override
    public void destroy() {
        super.destroy();
        if(mInstallSuggestDialog != null){
            mInstallSuggestDialog.dismiss();
            mInstallSuggestDialog = null;
        }

        if(mUpgradeSuggestDialog != null){
            mUpgradeSuggestDialog.dismiss();
            mUpgradeSuggestDialog = null;
        }

        if (mNotificationManager != null) {
            // The notification is cancelled by its shared id, and clearing the pair makes
            // isDownloading false afterwards.
            mNotificationManager.cancel(NOTIFICATION_ID);
            mNotificationManager = null;
            mBuilder = null;
        }
    }

    @Override
    void initDownLoadView(@NonNull Activity activity) {
        // The application context is used, so the notification does not depend on the activity,
        // which may be destroyed while the download continues.
        mNotificationManager = (NotificationManager)
                VelronoApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = UpgradeViewUtils.createNormalDownloadView(VelronoApplication.instance);
        // From Android O a notification needs a channel, so the channel is created and set on the
        // builder before the first notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channel = "channel_default";
            String channelName = "通知";
            NotificationChannel notificationChannel = new NotificationChannel(channel, channelName, NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId(channel);

        }
        // The first post shows 0%, taken from the builder's initial values.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Ignored unless the notification has been set up and not yet destroyed.
        if(mNotificationManager != null && mBuilder != null){
            // The maximum is fixed at 100, so progress is read as a percentage: a value of 42
            // fills the bar to 42 of 100 and the text ends in 42%.
            mBuilder.setProgress(100, progress, false);
            mBuilder.setContentText("下载进度:" + progress + "%");
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }

    private boolean isDownloading() {
        return mNotificationManager != null && mBuilder != null;
    }

    @Override
    void pageDestroy() {
        // While a download is running, leaving the page keeps the performer alive so the
        // notification download can finish.
        if(isDownloading()){
            return;
        }
        cancel();
    }

    @Override
    int getPerformType() {
        return PERFORM_TYPE_NORMAL;
    }
}
