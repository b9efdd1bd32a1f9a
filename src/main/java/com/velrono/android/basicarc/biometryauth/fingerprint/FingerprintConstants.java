package com.velrono.android.basicarc.biometryauth.fingerprint;

/**
 * The error codes of fingerprint sign-in and their descriptions.
 */
class FingerprintConstants {

    static String getErrorDescription(int errorCode) {
        switch (errorCode) {
            case 500:
                return "指纹验证无法进行";
            case 501:
                return "设备不支持指纹";
            case 502:
                return "设备未录入指纹";
            case 503:
                return "指纹验证已中止";
            case 504:
                return "用户取消了指纹验证";
            case 505:
                return "获取会话失败";
            case 506:
                return "指纹验证请求失败";
            case 507:
                return "用户未登录";
            case 508:
                return "绑定的用户与当前登录用户不一致";
            case 509:
                return "本机未绑定指纹登录";
            case 510:
                return "用户与本机绑定的用户不一致";
            case 511:
                return "指纹已变更，绑定已失效";
            default:
                return "未知错误";
        }
    }
}
