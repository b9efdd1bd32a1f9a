/*
 * Runs the blocking upgrade flow, in which the user can only update or leave the app. It overrides
 * the base performer's hooks for the suggest prompt, the download view, progress updates and the
 * install prompt. Each hook either shows a dialog built by UpgradeViewUtils or acts at once when
 * automatic install is configured. Every refuse path reports the refusal, tears down through
 * destroy and quits the app.
 */
package com.velrono.android.basicarc.upgrade;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.widget.ProgressBar;

import com.velrono.android.basicarc.model.bean.NewUpdateInfoBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;

public class ForceUpgradePerformer extends BaseUpgradePerformer {

    /**
     * Returned by getPerformType; the normal performer uses 1.
     */
    public static final int PERFORM_TYPE_FORCE = 2;

    /**
     * Each dialog field is non-null only while that dialog is held, and destroy relies on null to
     * skip dialogs that are already gone.
     */
    private CustomDialog mUpgradeSuggestDialog;
    private CustomDialog mInstallSuggestDialog;
    private CustomDialog mDownloadDialog;
    /**
     * Cleared together with the download dialog, so progress callbacks that arrive after destroy
     * are ignored.
     */
    private ProgressBar mDownloadProgressBar;

    public ForceUpgradePerformer(String owner, @NonNull NewUpdateInfoBean bean) {
        super(owner, bean);
    }

    @Override
    boolean couldBeCovered() {
        // Always false here, while the normal performer returns true during its notification
        // download.
        return false;
    }

    @Override
    void showUpgradeSuggest(Activity activity, NewUpdateInfoBean bean) {
        // With automatic install configured, no dialog is shown and nothing is recorded; the
        // download starts at once.
        if(mUpgradeConfig.isAutoGoInstall()){
            // 直接下载
            startDownload(activity, bean);
            return;
        }
        mUpgradeSuggestDialog = UpgradeViewUtils.createForceUpgradeDialog(activity,
                bean,
                v -> {
                    AppUpgradeRecorder.recordPermitDownloadSuggest(true);
                    startDownload(activity, bean);
                    mUpgradeSuggestDialog.dismiss();
                    // Cleared here so that a later destroy does not dismiss this dialog a second
                    // time.
                    mUpgradeSuggestDialog = null;
                },
                v -> {
                    // A refusal ends the app: it is reported, the performer is torn down, and then
                    // the app quits.
                    AppUpgradeRecorder.recordPermitDownloadSuggest(false);
                    callbackRefuse();
                    destroy();
                    Utils.quitApp(activity);
                });
        mUpgradeSuggestDialog.show();
        // The forced performer passes true here, where the normal one passes false.
        AppUpgradeRecorder.recordShowDownloadSuggest(true);
    }

    @Override
    void showInstallSuggest(Activity activity, NewUpdateInfoBean bean) {
        if(mUpgradeConfig.isAutoGoInstall()){
            // 直接安装
            gotoInstallApk();
            // Nothing else is shown after the installer starts, so the performer releases itself
            // right away.
            destroy();
            return;
        }
        mInstallSuggestDialog = UpgradeViewUtils.createForceInstallDialog(activity,
                v -> {
                    AppUpgradeRecorder.recordPermitInstallSuggest(true);
                    gotoInstallApk();
                    destroy();
                },
                v -> {
                    AppUpgradeRecorder.recordPermitInstallSuggest(false);
                    callbackRefuse();
                    destroy();
                    Utils.quitApp(activity);
                });
        mInstallSuggestDialog.show();
        AppUpgradeRecorder.recordShowInstallSuggest();
    }

    @Override
    void initDownLoadView(@NonNull Activity activity) {
        // Progress is shown in a dialog whose only bound button quits the app.
        mDownloadDialog = UpgradeViewUtils.createForceDownloadView(activity,
            v -> {
                callbackRefuse();
                destroy();
                Utils.quitApp(activity);
            });
        // The progress bar is cached so that onDownloadProgress can update it directly.
        mDownloadProgressBar = mDownloadDialog.findViewById(R.id.progressBar);
        mDownloadDialog.show();
    }

    @Override
    protected void destroy() {
        // Base cleanup runs first; then each dialog still held is dismissed, each one checked on
        // its own.
        super.destroy();

        if (mInstallSuggestDialog != null) {
            mInstallSuggestDialog.dismiss();
            mInstallSuggestDialog = null;
        }

        if (mUpgradeSuggestDialog != null) {
            mUpgradeSuggestDialog.dismiss();
            mUpgradeSuggestDialog = null;
        }

        if (mDownloadDialog != null) {
            mDownloadDialog.dismiss();
            mDownloadDialog = null;
            mDownloadProgressBar = null;
        }

    }

    @Override
    public void onDownloadProgress(int progress) {
        if (mDownloadProgressBar != null) {
            mDownloadProgressBar.setProgress(progress);
        }
    }

    @Override
    void pageDestroy() {
        // Leaving the page always cancels a forced upgrade, even during a download.
        cancel();
    }

    @Override
    int getPerformType() {
        return PERFORM_TYPE_FORCE;
    }
}
