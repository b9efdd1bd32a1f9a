/*
 * Builds the parameters for a device-info upload request. The GET side is a map of device
 * identifiers, a random nonce, a timestamp and an MD5 signature. The POST side is a bundle holding
 * the hardware info text. Both builders read mOaid and mHwInfo when they run, so the setters must
 * be called before the base class asks for the bundles.
 */
package com.velrono.android.module.miitmdid;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;
import com.velrono.android.basicarc.util.CommonDecryptUtil;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.exlibs.VelronoApiHelper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 上传OAID的参数
 */
public class UploadIdParam extends AbstractCommonServerParams {

    private String mOaid;
    private String mHwInfo;

    public UploadIdParam(Context context) {
        super(context);

        setApi("api.example/gateway/public/uploadDevInfo.htm");
    }

    public String getOaid() {
        return mOaid;
    }

    public void setOaid(String oaid) {
        this.mOaid = oaid;
    }

    public String getHwInfo() {
        return mHwInfo;
    }

    public void setHwInfo(String mHwInfo) {
        this.mHwInfo = mHwInfo;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> params = new LinkedHashMap<>();

        // Device id, IMEI and oaid are put only when non-empty, so the signed map holds only keys
        // that have values. fluuid is always put.
        String deviceid = VelronoApiHelper.getInstance().getDeviceId();
        if (!TextUtils.isEmpty(deviceid)) {
            // 设备id
            params.put("devid", deviceid);
        }

        // 设备唯一标识-fluuid
        params.put("fluuid", Utils.getUUID(context));

        // IMEI
        String imei = Utils.getIMEI(context);
        if (!TextUtils.isEmpty(imei)) {
            params.put("imei", imei);
        }

        // oaid
        if (!TextUtils.isEmpty(mOaid)) {
            params.put("oaid", mOaid);
        }

        // The nonce and timestamp are added before signing so "sn" covers them. "sn" goes in last
        // so the signature is computed over every other key.
        params.put("nonce", UUID.randomUUID().toString().replaceAll("-", ""));
        params.put("t", String.valueOf(VelronoUtils.getCurrentTimeSeconds()));
        params.put("sn", CommonDecryptUtil.signWithMD5ExcludeEmptyParam(params, 120, "YOUR_SIGN_KEY"));

        return params;
    }


    @Override
    protected Bundle createPostRequestBundle() {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(mHwInfo)) {
            bundle.putString("content", mHwInfo);
        }

        return bundle;
    }
}
