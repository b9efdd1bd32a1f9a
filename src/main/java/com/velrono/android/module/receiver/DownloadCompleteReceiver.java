package com.velrono.android.module.receiver;

/**
 * Finished downloads of the download manager. The callback does the work.
 */
public class DownloadCompleteReceiver extends BaseBroadCastReceiver {

    public DownloadCompleteReceiver(ReceiverCallback callback) {
        super(callback);
    }
}
