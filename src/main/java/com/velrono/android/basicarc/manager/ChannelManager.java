/*
 * Resolves the app's distribution channel. getChannelInfo first scans the installed APK as a zip
 * for an entry under META-INF/ that starts with "velronoChannel", and splits the text after the
 * first underscore into a channel name and id. Only when no such entry exists does it read the
 * UMENG_CHANNEL and version_market_id manifest meta-data, with fixed values when
 * VelronoConfig.isDebug is set. The class is a lazily created singleton bound to
 * VelronoApplication.instance, and the static VelronoChannel facade forwards to it. Nothing is
 * cached, so each lookup scans the APK again.
 */
package com.velrono.android.basicarc.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.VelronoConfig;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道管理类
 */
public final class ChannelManager {

    /**
     * 渠道信息：市场商店（name）与渠道号（id）
     */
    public final static class ChannelInfo {
        public String nameInfo; // Android:360
        public String id; // 123456
        public String name;

        public ChannelInfo() {
        }

        public ChannelInfo(String first, String second, String third) {
            this.nameInfo = third;
            this.id = second;
            this.name = third;
        }
    }

    /**
     * 渠道管理Key
     */
    private static final String CHANNEL_KEY = "velronoChannel";

    /**
     * 单例
     */
    private static ChannelManager CHANNEL_MANAGER;
    /**
     * Used only to reach the PackageManager and ApplicationInfo, which hold the meta-data and the
     * APK path.
     */
    private final Context mContext;

    /**
     * 渠道管理类构造函数
     *
     * @param context 上下文
     */
    private ChannelManager(Context context) {
        mContext = context;
    }

    /**
     * 单一实例
     *
     * @param context 上下文
     */
    private static void createInstance(Context context) {
        // The second null check inside the lock keeps a single instance when two threads pass the
        // first check together.
        if (CHANNEL_MANAGER == null) {
            synchronized (ChannelManager.class) {
                if (CHANNEL_MANAGER == null) {
                    CHANNEL_MANAGER = new ChannelManager(context);
                }
            }
        }
    }

    public static ChannelManager getInstance() {
        if (CHANNEL_MANAGER == null) {// 当外部没有调用时执行
            // createInstance is private and is called only here, so the context is always
            // VelronoApplication.instance.
            createInstance(VelronoApplication.instance);
        }

        return CHANNEL_MANAGER;
    }

    /**
     * 获取渠道词汇
     */
    public ChannelInfo getChannelInfo() {
        // The APK entry takes precedence, and manifest values are used only when getChannel
        // returns an empty string.
        ChannelInfo channelInfo = getChannelInfoFromApk();
        if (channelInfo == null) {
            channelInfo = new ChannelInfo();
            channelInfo.name = getChannelNameFromManifest();
            channelInfo.nameInfo = getChannelNameInfoFromManifest();
            channelInfo.id = getChannelIdFromManifest();
        }
        return channelInfo;
    }

    /**
     * 获取是否在AndroidManifest中配置xWalk
     */
    public boolean getXWalkCoreConfig() {
        ApplicationInfo applicationInfo;
        boolean result = false;
        try {
            applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A missing key becomes the string "null", and a null metaData throws and is caught,
            // so both give false; only a case-insensitive "true" gives true.
            String value = String.valueOf(applicationInfo.metaData.get("XWALK_CONFIG"));
            result = Boolean.parseBoolean(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取渠道词汇
     */
    public String getChannelNameInfo() {
        return getChannelInfo().nameInfo;
    }

    /**
     * 获取每个渠道包的基本信息
     */
    private ChannelInfo getChannelInfoFromApk() {
        String fullChannel = getChannel();
        if (TextUtils.isEmpty(fullChannel)) {
            return null;
        }

        ChannelInfo channelInfo = new ChannelInfo();
        // split drops trailing empty strings: "xiaomi" and "xiaomi_" both give the name xiaomi,
        // the nameInfo "Android:xiaomi" and the id "", while "xiaomi_123" gives the id "123".
        String[] ary = fullChannel.split("_");
        if (ary != null) {
            int length = ary.length;
            if (1 == length) {
                channelInfo.name = ary[0];
                channelInfo.nameInfo = "Android:" + ary[0];
                channelInfo.id = "";
            } else if (2 == length) {
                channelInfo.name = ary[0];
                channelInfo.nameInfo = "Android:" + ary[0];
                channelInfo.id = ary[1];
            } else if (length > 2) {
                // All parts but the last are joined back with underscores, and the trailing
                // underscore is then cut: "a_b_123" gives the name "a_b" and the id "123".
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < length - 1; i++) {
                    builder.append(ary[i]).append("_");
                }
                String builderNameStr = builder.toString();
                channelInfo.name = builderNameStr.substring(0,
                        builderNameStr.length() - 1);
                channelInfo.nameInfo = "Android:" + channelInfo.name;
                channelInfo.id = ary[length - 1];
            }
        }

        return channelInfo;
    }

    /**
     * 获取渠道id，也就是MANIFEST中定义的渠道id。
     *
     * @return 获取渠道id
     */
    private String getChannelIdFromManifest() {
        ApplicationInfo applicationInfo;
        String channelId = null;
        try {
            applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A missing key yields the string "null"; the debug value "1" replaces it only if the
            // meta-data read above did not throw, and a throw leaves null.
            channelId = String.valueOf(applicationInfo.metaData.get("version_market_id"));
            if (VelronoConfig.isDebug) {
                channelId = "1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return channelId;
    }

    /*
     * 获取渠道词汇
     */
    private String getChannelNameInfoFromManifest() {
        String channel = getChannelNameFromManifest();
        // An empty name gives "", not a bare "Android:".
        if (TextUtils.isEmpty(channel)) {
            return "";
        }
        return "Android:" + channel;
    }

    /**
     * 获取appkey的名字
     */
    public String getAppKey() {
        try {
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // A non-String value makes this cast throw ClassCastException, which reaches the
            // second branch and is turned into text there; a missing key returns null.
            return (String) applicationInfo.metaData.get("UMENG_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            try {
                ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                return "" + applicationInfo.metaData.get("UMENG_APPKEY");
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获取渠道词汇
     */
    private String getChannelNameFromManifest() {
        try {
            // In debug builds the fixed name is returned before any meta-data is read.
            if (VelronoConfig.isDebug) {
                return "velrono";
            }
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            return (String) applicationInfo.metaData.get("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            try {
                ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                        PackageManager.GET_META_DATA);
                // Reached when the value is not a String: a value stored as an Integer, such as
                // 360, becomes "360".
                return "" + (Integer) applicationInfo.metaData.get("UMENG_CHANNEL");
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获得渠道词汇
     */
    private String getChannel() {
        return getChannel("");
    }

    /**
     * 获得渠道词汇
     */
    private String getChannel(String defaultChannel) {
        // getChannel() passes "" as the default, so an empty string tells callers that the APK has
        // no channel entry.
        String channel = getChannelFromApk(CHANNEL_KEY);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        return defaultChannel;
    }

    /**
     * 放在apk的META-INF/里面，则扫描的时候要注意, 必须以fanliChannel开头，否则扫描不到，例如：velronoChannel_xiaomi, 后面会根据_来区分渠道的id
     *
     * @param channelKey 渠道Key
     */
    private String getChannelFromApk(String channelKey) {
        // sourceDir is the path of the installed APK file, which is opened as a zip below.
        String sourceDir = mContext.getApplicationInfo().sourceDir;
        final String startDir = "META-INF/";
        String middle = "";
        ZipFile zipfile = null;
        try {
            final String key = startDir + channelKey;
            // Scans the installed APK as a zip; the first entry starting with
            // "META-INF/velronoChannel" is used.
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // The first match in the zip's entry order wins; with no match, middle stays ""
                // and the result is "".
                if (entryName.startsWith(key)) {
                    middle = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        final String[] ary = middle.split("_");
        String channel = "";
        if (ary != null && ary.length >= 2) {
            // Everything after the first underscore is kept: "META-INF/velronoChannel_xiaomi_123"
            // gives "xiaomi_123". Without an underscore the result is "".
            channel = middle.substring(ary[0].length() + 1);
        }

        return channel;
    }

    /**
     * 渠道管理类，该类不可继承。
     */
    public final static class VelronoChannel {

        /**
         * 获得渠道词汇，例如：Android:baidu
         */
        public static String getNameInfo() {
            // The value can come from either the APK entry or the manifest, and looking it up
            // scans the APK each time.
            return getInstance().getChannelNameInfo();
        }

        /**
         * 获得渠道的基本信息
         */
        public static ChannelInfo getInfo() {
            return getInstance().getChannelInfo();
        }

        /**
         * 根据应用是否使用了xWalk，决定是否执行xwalk的流程。
         *
         * @return 若使用了xWalkCore，返回true；未使用则返回false
         */
        public static boolean getXWalkCoreConfig() {
            return getInstance().getXWalkCoreConfig();
        }
    }

}
