// Stand-in for the carrier one-tap sign-in SDK (cn.jiguang.verifysdk). There is no carrier
// network here: verification is not available and every request answers, through the caller's
// listener, that the network does not support it, so nobody is signed in.
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {
    /** The SDK's code for "the current network does not support verification". */
    private static final int CODE_NETWORK_NOT_SUPPORTED = 2016;
    private static final String MSG_NETWORK_NOT_SUPPORTED = "network not supported";

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        if (listener != null) {
            listener.onResult(CODE_NETWORK_NOT_SUPPORTED, MSG_NETWORK_NOT_SUPPORTED, null, null);
        }
    }

    public static void loginAuth(Context context, int timeout, VerifyListener listener) {
        if (listener != null) {
            listener.onResult(CODE_NETWORK_NOT_SUPPORTED, MSG_NETWORK_NOT_SUPPORTED, null);
        }
    }
}
