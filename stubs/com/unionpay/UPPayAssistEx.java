// Stand-in for the UnionPay SDK (com.unionpay). Its pay plugin is not here: a payment is never
// started (so nothing is paid) and the device has no secure-element pay; whether the UnionPay
// wallet app is installed is asked of the package manager.
package com.unionpay;

import android.content.Context;
import android.content.pm.PackageManager;

public class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    private static final String WALLET_PACKAGE = "com.unionpay";

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }

    public static int startSEPay(Context context, String spId, String sysProvider, String orderInfo, String mode,
                                 String seType) {
        return PLUGIN_NOT_FOUND;
    }

    public static boolean checkWalletInstalled(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void getSEPayInfo(Context context, UPQuerySEPayInfoCallback callback) {
        callback.onError(null, null, "-1", "no secure-element pay on this device");
    }
}
