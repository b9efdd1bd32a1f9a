package com.velrono.android.basicarc.util.pay;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * User action logs of native payments.
 */
class PayRecorder {

    private static void record(String event, String... kv) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        UserActLogCenter.onEvent(VelronoApplication.instance, event, map);
    }

    static void recordStartPay(String type) {
        record("native_pay_start", "type", type);
    }

    static void recordPayTypeInvalid() {
        record("native_pay_type_invalid");
    }

    static void recordWxNotInstalled() {
        record("native_pay_wx_not_installed");
    }

    static void recordUnionpaySuccess(String payType, String data) {
        record("native_pay_unionpay_result", "type", payType, "status", "success", "data", data);
    }

    static void recordUnionpayFail(String payType, String errorType) {
        record("native_pay_unionpay_result", "type", payType, "status", "fail", "error", errorType);
    }

    static void recordQuerySESuccess(String seType, String seName, String cardNumbers) {
        record("native_pay_query_se", "status", "success", "se_type", seType, "se_name", seName, "cards", cardNumbers);
    }

    static void recordQuerySEFail(String seType, String seName, String errorCode, String errorDesc) {
        record("native_pay_query_se", "status", "fail", "se_type", seType, "se_name", seName,
                "code", errorCode, "desc", errorDesc);
    }

    static void recordCheckUnionpayAppResult(String installed) {
        record("native_pay_check_unionpay_app", "installed", installed);
    }
}
