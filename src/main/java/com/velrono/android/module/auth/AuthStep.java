/*
 * Reads a numeric authMode string as a bit mask that says which auth steps must succeed.
 */
package com.velrono.android.module.auth;

import android.text.TextUtils;

public class AuthStep {

    /** 百川登录 */
    public static final int STEP_BC_LOGIN = 1;
    /** 淘宝客授权 */
    public static final int STEP_TAOKE = 1 << 1;
    /** 上报淘宝客授权结果信息 */
    public static final int STEP_SUBMIT_AUTH_INFO = 1 << 2;

    /**
     * Example: "5" (binary 101) requires STEP_BC_LOGIN and STEP_SUBMIT_AUTH_INFO but not
     * STEP_TAOKE; empty or non-numeric modes require no step.
     */
    public static boolean isStepRequired(int step, String authMode) {
        if (TextUtils.isEmpty(authMode)) {
            return false;
        }
        boolean required = false;
        try {
            int value = Integer.valueOf(authMode);
            required = (value & step) == step;
        } catch (NumberFormatException e) {
        }
        return required;
    }

}
