package com.velrono.android.module.receiver;

/**
 * The app's own foreground/background broadcasts; it keeps the state the callback last set
 * (1 background, 2 foreground, 0 unknown) so repeated broadcasts are handled once.
 */
public class FrogroundBackgroundReceiver extends BaseBroadCastReceiver {

    public static final short STATUS_UNKNOWN = 0;
    public static final short STATUS_BACKGROUND = 1;
    public static final short STATUS_FOREGROUND = 2;

    private volatile short mStatus = STATUS_UNKNOWN;

    public FrogroundBackgroundReceiver(ReceiverCallback callback) {
        super(callback);
    }

    public short getStatus() {
        return mStatus;
    }

    public void setStatus(short status) {
        mStatus = status;
    }
}
