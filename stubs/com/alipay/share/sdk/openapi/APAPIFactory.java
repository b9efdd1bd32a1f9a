// Stand-in for the Alipay share SDK (com.alipay.share.sdk). Whether Alipay is installed, and its
// version, are asked of the package manager; the share API to the app is not here, so no request
// is sent and no response ever comes back.
package com.alipay.share.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class APAPIFactory {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static IAPApi createZFBApi(final Context context, String appId, boolean checkSignature) {
        return new IAPApi() {
            private PackageInfo getAlipayPackage() {
                try {
                    return context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }

            @Override
            public boolean isZFBAppInstalled() {
                return getAlipayPackage() != null;
            }

            @Override
            public boolean isZFBSupportAPI() {
                return false;
            }

            @Override
            public int getZFBVersionCode() {
                PackageInfo info = getAlipayPackage();
                return info == null ? 0 : info.versionCode;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IAPAPIEventHandler handler) {
                return false;
            }
        };
    }
}
