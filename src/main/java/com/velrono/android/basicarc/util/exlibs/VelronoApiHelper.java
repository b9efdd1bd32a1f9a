/*
 * Wraps one ApiContext in an eagerly created singleton. It caches the device id, forwards
 * certificate setup, and delegates Base64 encoding and decoding to Base64Util.
 */
package com.velrono.android.basicarc.util.exlibs;

import android.text.TextUtils;

import com.velrono.android.basicarc.util.exlibs.fanliapi.ApiContext;
import com.velrono.android.basicarc.util.exlibs.fanliapi.Base64Util;

public class VelronoApiHelper {

    private static String deviceId;
    private ApiContext apiContext = new ApiContext("2", 1000);
    private static VelronoApiHelper mInstance = new VelronoApiHelper();

    public static VelronoApiHelper getInstance() {
        return mInstance;
    }

    private VelronoApiHelper() {
    }

    public String getDeviceId() {
        // The id is cached in a static field after the first non-empty result. An empty result is
        // not cached, so the next call asks ApiContext again.
        if (!TextUtils.isEmpty(deviceId)) return deviceId;
        deviceId = apiContext.getDeviceId();
        return deviceId;
    }

    public void setCertificate(String cer) {
        apiContext.setCertificate(cer);
    }

    /**
     * The two overloads take the certificate as text or as raw bytes and pass it straight to the
     * shared ApiContext.
     */
    public void setCertificate(byte[] cer) {
        apiContext.setCertificate(cer);
    }

    public byte[] decode(String str) {
        return Base64Util.decode(str);
    }

    public byte[] encode(byte[] srcBuff) {
        return Base64Util.encode(srcBuff, 2);
    }
}
