/*
 * Drives one upgrade attempt for a single activity: perform checks off the main thread whether an
 * APK matching the expected MD5 already exists, then asks the subclass to show an install or an
 * upgrade prompt. Subclasses start the download through startDownload. Downloader callbacks arrive
 * on arbitrary threads and are posted to a main-looper Handler, which routes them to progress,
 * finish or error handling. After a finished download the file's MD5 is checked again before
 * installing, and a Wi-Fi receiver pauses or resumes the download. destroy is the single exit: it
 * stops messages, the download and the receiver, notifies the listener, and moves mState to
 * STATE_DESTROY, which async results check before acting.
 */
package com.velrono.android.basicarc.upgrade;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.runtimepermission.PermissionManager;
import com.velrono.android.base.ui.dialog.CommonDialog;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.ApkDownloadBean;
import com.velrono.android.basicarc.model.bean.NewUpdateInfoBean;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.downloader.ConnectionListener;
import com.velrono.android.basicarc.util.downloader.ConnectionUtil;
import com.velrono.android.basicarc.util.downloader.FileDownloaderSimple;
import com.velrono.android.lib.R;
import com.velrono.android.module.util.SlinkKeyEncoder;
import com.velrono.android.module.appstate.AppStateManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

/**
 * 基础 或 通用升级行为
 */

public abstract class BaseUpgradePerformer {

    /**
     * Handler message codes for the downloader callbacks relayed to the main thread.
     */
    private static final int MSG_WHAT_DOWNLOAD_START = 1;
    private static final int MSG_WHAT_DOWNLOAD_PROGRESS = 2;
    private static final int MSG_WHAT_DOWNLOAD_FINISH = 3;
    private static final int MSG_WHAT_DOWNLOAD_ERROR = 4;

    public static final int STATE_INIT = 0;
    public static final int STATE_PERFORMING = 1;
    public static final int STATE_DESTROY = 2;

    /**
     * Goes from STATE_INIT to STATE_PERFORMING in perform and to STATE_DESTROY in destroy. Async
     * callbacks use STATE_DESTROY to drop late results.
     */
    private int mState = STATE_INIT;
    private String mApkPath;
    /**
     * True from startDownload until a finish arrives. destroy uses it to delete a partial file and
     * keep a completed one.
     */
    private boolean mIsDownLoading;

    protected UpgradeConfig mUpgradeConfig;
    protected NewUpdateInfoBean mUpdateInfoBean;
    protected Listener mListener;

    private ConnectionUtil.NetworkStateReceiver mNetworkReceiver;

    /**
     * The manager uses these callbacks to clear its cache, record refusals and forget the finished
     * performer.
     */
    public interface Listener {

        void onPerformStart();

        void onPerformRefuse();

        void onPerformFinish();
    }

    public BaseUpgradePerformer(String apkPath, @NonNull NewUpdateInfoBean updateInfoBean) {
        mApkPath = apkPath;
        mUpdateInfoBean = updateInfoBean;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public NewUpdateInfoBean getUpdateInfoBean() {
        return mUpdateInfoBean;
    }

    /**
     * 开始升级行为
     */
    public void perform(@NonNull Activity activity, UpgradeConfig upgradeConfig) {

        // Set before callbackStart so the listener and later callbacks see an active performer.
        mState = STATE_PERFORMING;
        this.mUpgradeConfig = upgradeConfig;

        callbackStart();

        // 参数异常
        if (TextUtils.isEmpty(mUpdateInfoBean.getMd5())) {
            // Without an expected MD5, no existing file can be verified, so the upgrade prompt is
            // shown directly.
            showUpgradeSuggest(activity, mUpdateInfoBean);
            return;
        }

        // 检测包是否已经下载
        Observable.create((ObservableEmitter<Boolean> emitter) -> emitter.onNext(isApkDownloaded(mUpdateInfoBean)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isApkDownloaded -> {
                    // 已销毁则不再处理
                    if (mState == STATE_DESTROY) {
                        return;
                    }

                    if (isApkDownloaded) {
                        showInstallSuggest(activity, mUpdateInfoBean);
                    } else {
                        showUpgradeSuggest(activity, mUpdateInfoBean);
                    }
                });
    }

    public void cancel() {

        // Makes cancel idempotent, so destroy and its listener callback run at most once through
        // this path.
        if (mState == STATE_DESTROY) {
            return;
        }

        destroy();
    }

    abstract void pageDestroy();

    abstract boolean couldBeCovered();

    abstract void showUpgradeSuggest(Activity activity, NewUpdateInfoBean updateInfoBean);

    abstract void showInstallSuggest(Activity activity, NewUpdateInfoBean updateInfoBean);

    abstract int getPerformType();

    abstract void initDownLoadView(@NonNull Activity activity);

    abstract void onDownloadProgress(int progress);

    /**
     * Records a failed download, shows a toast and ends the attempt. Subclasses may override it
     * but reach it through the Handler.
     */
    protected void onDownloadError() {
        AppUpgradeRecorder.recordDownloadFinish(false);
        Toast.makeText(VelronoApplication.instance, "下载失败", Toast.LENGTH_LONG).show();
        destroy();

    }

    private void onDownloadFinish() {
        // Cleared before anything else so a later destroy does not delete the APK that just
        // finished.
        mIsDownLoading = false;
        final NewUpdateInfoBean updateInfoBean = mUpdateInfoBean;
        // With no expected MD5 the file is accepted without a check; otherwise it must hash to
        // exactly getMd5.
        final boolean hasMd5 = updateInfoBean != null && !TextUtils.isEmpty(updateInfoBean.getMd5());

        // 校验下载包后再安装
        Observable.create((ObservableEmitter<Boolean> emitter) -> emitter.onNext(!hasMd5 || isApkDownloaded(updateInfoBean)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isApkVerified -> {
                    if (isApkVerified) {
                        AppUpgradeRecorder.recordDownloadFinish(true);
                        gotoInstallApk();
                        // Installation has already been handed off, so the attempt ends unless
                        // something destroyed it while the hash was running.
                        if (mState != STATE_DESTROY) {
                            destroy();
                        }
                    } else {
                        // A file whose hash does not match is removed so a later perform will not
                        // offer it for install.
                        deleteApkFile();
                        if (mState != STATE_DESTROY) {
                            onDownloadError();
                        }
                    }
                });
    }

    @CallSuper
    protected void destroy() {
        // Set first so async results that arrive during or after teardown see the destroyed state.
        mState = STATE_DESTROY;
        if (mHandler != null) {
            // Drops queued download messages so none reach subclass views after teardown; the null
            // also makes the downloader listener ignore later callbacks.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        // Must run before mUpdateInfoBean is cleared, because cancelDownload reads its link.
        cancelDownload();
        unregisterConnection();
        mUpdateInfoBean = null;
        // Notifies the listener before it is cleared; the manager then forgets this performer.
        callbackFinish();
        mListener = null;

        // Only a download still in progress leaves a partial file to remove.
        if (mIsDownLoading) {
            deleteApkFile();
        }
    }

    protected void callbackStart() {

        if (mListener != null) {
            mListener.onPerformStart();
        }
    }

    protected void callbackRefuse() {
        if (mListener != null) {
            mListener.onPerformRefuse();
        }
    }

    protected void callbackFinish() {
        if (mListener != null) {
            mListener.onPerformFinish();
        }
    }

    private void deleteApkFile() {
        File apkFile = new File(mApkPath + AppUpgradeManager.VELRONO_UDPATE_APK_FN);
        if (apkFile.exists()) {
            apkFile.delete();
        }
    }

    /**
     * True only when the file exists and its MD5 equals the bean's; a null hash counts as not
     * downloaded.
     */
    private boolean isApkDownloaded(@NonNull NewUpdateInfoBean updateInfoBean) {

        File oldApkFile = new File(mApkPath + AppUpgradeManager.VELRONO_UDPATE_APK_FN);
        // 文件存在
        if (oldApkFile.exists()) {
            // 校验成功
            String md5 = SlinkKeyEncoder.getFileMd5(oldApkFile);
            return md5 != null && md5.equals(updateInfoBean.getMd5());
        }

        return false;
    }

    protected void startDownload(@NonNull Activity activity, @NonNull NewUpdateInfoBean updateInfoBean) {

        AppUpgradeRecorder.recordStartDownload();

        // Any existing file is removed first, so the download never builds on a stale or
        // mismatched APK.
        deleteApkFile();

        mIsDownLoading = true;

        // 初始化下载进度视图
        initDownLoadView(activity);
        // 下载
        download(updateInfoBean);
        // The receiver is registered after the download has started, so a Wi-Fi change can pause
        // or resume it.
        registerConnection(updateInfoBean);
    }

    private void download(@NonNull NewUpdateInfoBean updateInfoBean) {

        File dowloadTempDir = new File(mApkPath);
        ApkDownloadBean apkDownloadBean = ApkDownloadBean.buildVelronoApkDownloadBean(updateInfoBean.getMlink(), dowloadTempDir.getAbsolutePath(), null);

        // Creates the target directory if needed before handing the job to the downloader.
        if (!dowloadTempDir.exists()) {
            dowloadTempDir.mkdirs();
        }

        FileDownloaderSimple.getInstance(VelronoApplication.instance).downloadVelronoApk(updateInfoBean, mDownloadListener, apkDownloadBean);

    }

    private void cancelDownload() {
        FileDownloaderSimple
                .getInstance(VelronoApplication.instance)
                .pause(mUpdateInfoBean.getMlink(), mDownloadListener);
    }

    private void onInstallPermissionDenied() {
        Activity topActiveActivity = AppStateManager.getInstance().getTopActiveActivity();
        // The denial dialog is shown only on a BaseSherlockActivity that is attached to a window;
        // otherwise it is skipped quietly.
        if (!(topActiveActivity instanceof BaseSherlockActivity)
                || !((BaseSherlockActivity) topActiveActivity).isActivityAttachedToWindow()) {
            return;
        }
        new CommonDialog.Builder(topActiveActivity)
                .setMainText(R.string.install_perm_alert_msg)
                .setPositiveButton(R.string.i_know, null)
                .build()
                .show();
    }

    protected void gotoInstallApk() {

        // If permission is already granted, install at once. Otherwise request it, and each
        // callback records whether installation started.
        if (PermissionManager.hasInstallPermission(VelronoApplication.instance)) {
            Utils.installApk(VelronoApplication.instance,
                    mApkPath + AppUpgradeManager.VELRONO_UDPATE_APK_FN);

            AppUpgradeRecorder.recordStartInstall(true);
            return;
        }

        UserActLogCenter.onEvent(VelronoApplication.instance, "perm_update_s");
        PermissionManager.getInstance(VelronoApplication.instance).requestInstallPermission(new PermissionManager.PermissionCallbacks() {

            @Override
            public void onSomePermissionsDenied(List<String> grantedPermissions, List<String> deniedPermissions) {
                AppUpgradeRecorder.recordStartInstall(false);
                UserActLogCenter.onEvent(VelronoApplication.instance, "perm_update_d");
                onInstallPermissionDenied();
            }

            @Override
            public void onSomePermissionsPermanentlyDenied(List<String> grantedPermissions, List<String> permanentlyDeniedPermissions, List<String> deniedPermissions) {
                AppUpgradeRecorder.recordStartInstall(false);
                UserActLogCenter.onEvent(VelronoApplication.instance, "perm_update_pd");
                onInstallPermissionDenied();
            }

            @Override
            public void onAllPermissionsGranted() {
                AppUpgradeRecorder.recordStartInstall(true);
                UserActLogCenter.onEvent(VelronoApplication.instance, "perm_update_g");
                Utils.installApk(VelronoApplication.instance, mApkPath + AppUpgradeManager.VELRONO_UDPATE_APK_FN);
            }
        });

    }

    /**
     * Runs on downloader threads. Each callback only forwards to mHandler and is ignored once
     * destroy has nulled it.
     */
    private FileDownloaderSimple.DownloadProgressListener mDownloadListener = new FileDownloaderSimple.DownloadProgressListener() {
        @Override
        public void onDownloadStart() {
            if (mHandler == null) {
                return;
            }

            mHandler.sendEmptyMessage(MSG_WHAT_DOWNLOAD_START);
        }

        @Override
        public void onDownloadPedding() {

        }

        @Override
        public void onDownloadSize(int size) {
            if (mHandler == null) {
                return;
            }


            // arg1 carries the size value unchanged to onDownloadProgress on the main thread.
            Message message = new Message();
            message.what = MSG_WHAT_DOWNLOAD_PROGRESS;
            message.arg1 = size;
            mHandler.sendMessage(message);
        }

        @Override
        public <T> void onDownloadFinish(T result, ApkDownloadBean apkDownloadBean) {
            if (mHandler == null) {
                return;
            }

            mHandler.sendEmptyMessage(MSG_WHAT_DOWNLOAD_FINISH);
        }

        @Override
        public void onDownloadError(Exception e) {
            if (mHandler == null) {
                return;
            }

            mHandler.sendEmptyMessage(MSG_WHAT_DOWNLOAD_ERROR);
        }

        @Override
        public void onDownloadPause() {

        }
    };

    private void registerConnection(NewUpdateInfoBean updateInfoBean) {

        ConnectionUtil connectionUtil = new ConnectionUtil(new ConnectionListener() {

            @Override
            public void wifiRadioOff() {
                // Losing Wi-Fi pauses the download, reusing the same link and listener.
                cancelDownload();
            }

            @Override
            public void wifiDisconnected() {
                cancelDownload();
            }

            @Override
            public void wifiConnected() {
                // Resumes only while still performing, so a destroyed performer never restarts a
                // download.
                if (updateInfoBean != null && mState == STATE_PERFORMING) {
                    download(updateInfoBean);
                }
            }

            @Override
            public void g3Disconnected() {
            }

            @Override
            public void g3Connected() {
            }
        });
        mNetworkReceiver = connectionUtil.new NetworkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        // Stored in mNetworkReceiver so unregisterConnection can remove it in destroy.
        VelronoApplication.instance.registerReceiver(mNetworkReceiver, filter);
    }

    private void unregisterConnection() {
        if (mNetworkReceiver != null) {
            // Unregistering can throw if the receiver is not registered; that is swallowed, and
            // the field is then left as it is.
            try {
                VelronoApplication.instance.unregisterReceiver(mNetworkReceiver);
                mNetworkReceiver = null;
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Bound to the main looper so download events reach UI code on the main thread. It is volatile
     * so the null written by destroy is seen by downloader threads.
     */
    private volatile Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_DOWNLOAD_START:
                    Toast.makeText(VelronoApplication.instance, "开始下载", Toast.LENGTH_LONG).show();
                    break;
                case MSG_WHAT_DOWNLOAD_PROGRESS:
                    onDownloadProgress(msg.arg1);
                    break;
                case MSG_WHAT_DOWNLOAD_FINISH:
                    onDownloadFinish();
                    break;
                case MSG_WHAT_DOWNLOAD_ERROR:
                    onDownloadError();
                    break;
            }
        }

    };
}
