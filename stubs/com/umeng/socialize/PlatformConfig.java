// Stand-in for the share SDK's (com.umeng.socialize) platform keys.
package com.umeng.socialize;

public class PlatformConfig {
    private static String sQQAppId;
    private static String sQQAppKey;
    private static String sQQFileProvider;

    public static void setQQZone(String appId, String appKey) {
        sQQAppId = appId;
        sQQAppKey = appKey;
    }

    public static void setQQFileProvider(String authority) {
        sQQFileProvider = authority;
    }
}
