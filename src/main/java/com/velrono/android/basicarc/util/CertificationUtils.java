package com.velrono.android.basicarc.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

/**
 * Signs the parameters of passport requests (c_sign): an MD5 over the parameters in order,
 * salted with the app's package name.
 */
public class CertificationUtils {

    private static final int MAX_PARAMS_LENGTH = 120;

    private final String mSalt;

    private CertificationUtils(Context context) {
        mSalt = context.getPackageName();
    }

    public static CertificationUtils getInstance(Context context) {
        return new CertificationUtils(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** The signature of params; refused (IllegalAccessException) when there is nothing to sign. */
    public String signRequest(Map<String, String> params) throws IllegalAccessException {
        if (params == null || params.isEmpty() || TextUtils.isEmpty(mSalt)) {
            throw new IllegalAccessException("nothing to sign");
        }
        return CommonDecryptUtil.signWithMD5(params, MAX_PARAMS_LENGTH, mSalt);
    }
}
