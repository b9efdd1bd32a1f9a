package cn.zenbedex.android.core.compat;

import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageOrProcessChecker {

    private static final String targetPackage = decode("", 67);
    private static final String keyword = decode("", 11);

    /**
     * 检测目标包是否已安装，或进程名是否包含关键字；都不满足时返回false。
     * Returns true if the target package is installed or the process name contains the keyword, otherwise false.
     */
    public static boolean hasSuspiciousPackage(PackageManager packageManager, String processName) {
        return SystemInfo.getPackageInfo(packageManager, targetPackage) != null || !TextUtils.isEmpty(processName) && processName.contains(keyword);
    }

    /**
     * @desc Hex解码
     */
    public static String decode(String message, int offset) {
        try {
            String hexSource = "";
            int len = message.length() / 2;
            char[] chars = message.toCharArray();
            byte[] bytes = new byte[len];
            for (int i = 0; i < len; i++) {
                int pos = i * 2;
                bytes[i] = (byte) (hexSource.indexOf(chars[pos]) << 4 | hexSource.indexOf(chars[pos + 1]));
            }
            byte key1 = (byte) (offset ^ 9), tmp = bytes[0];
            for (int i = 0, n = bytes.length; i < n; i++) {
                byte t = bytes[i];
                if (i == 0) {
                    bytes[0] ^= 35;
                    tmp = bytes[0];
                } else {
                    bytes[i] ^= tmp ^ key1;
                    tmp = t;
                }
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
