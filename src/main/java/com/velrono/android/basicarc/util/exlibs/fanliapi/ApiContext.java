package com.velrono.android.basicarc.util.exlibs.fanliapi;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.Utils;

/**
 * What the app's api calls carry about the device: its id (made from the device's secure id,
 * version-tagged) and the certificate the server gave.
 */
public class ApiContext {

    private final String mVersion;
    private final int mTimeout;
    private byte[] mCertificate;

    /** version: the id scheme version; timeout: the call timeout in ms. */
    public ApiContext(String version, int timeout) {
        mVersion = version;
        mTimeout = timeout;
    }

    /** The device id: the scheme version and the MD5 of the device's secure id. */
    public String getDeviceId() {
        if (VelronoApplication.instance == null) {
            return null;
        }
        String id = Utils.getSrcureId(VelronoApplication.instance);
        return TextUtils.isEmpty(id) ? null : mVersion + Utils.getMD5Str(id);
    }

    public int getTimeout() {
        return mTimeout;
    }

    public void setCertificate(String certificate) {
        mCertificate = certificate == null ? null : Base64Util.decode(certificate);
    }

    public void setCertificate(byte[] certificate) {
        mCertificate = certificate;
    }

    public byte[] getCertificate() {
        return mCertificate;
    }
}
