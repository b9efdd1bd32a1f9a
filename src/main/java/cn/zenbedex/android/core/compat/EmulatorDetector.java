package cn.zenbedex.android.core.compat;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * 模拟器检测类
 */
public class EmulatorDetector {

    private static final String taskKeyword = decode("", 13);
    private static final String modelName = decode("", 2);
    private static final String brandName = decode("", 36);
    private static final String keywordA = decode("", 52);
    private static final String keywordB = decode("", 77);

    /**
     * 检测模拟器
     *
     * @return true=模拟器环境
     */
    public static boolean isEmulator(Context context, String suspiciousPackage) {
        if (context == null) {
            return false;
        }
        //当存在可疑第三方程序时，判断为模拟器
        if (!TextUtils.isEmpty(suspiciousPackage) && (suspiciousPackage.contains(keywordA) || suspiciousPackage.contains(keywordB))) {
            return true;
        }
        //进行品牌检测
        String brand = Build.BRAND;
        if (brand != null && brand.length() > 30) {
            brand = brand.substring(0, 30);
        }
        if (brandName.equals(brand)) {
            return true;
        }

        //进行手机型号检测
        String modle = Build.MODEL;
        if (modelName.equals(modle)) {
            return true;
        }

        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService("");
        if (PermissionUtils.hasPermission(context, "")) {
            StringBuilder sb = new StringBuilder();
            for (ActivityManager.RunningTaskInfo task : manager.getRunningTasks(Integer.MAX_VALUE)) {
                String processItem = task.baseActivity.getPackageName();
                if (sb.length() > 0) {
                    sb.append(decode("", 102));
                }
                sb.append(processItem);
            }
            processName = sb.toString();
        }
        return !TextUtils.isEmpty(processName) && processName.contains(taskKeyword);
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
            byte key1 = (byte) (offset ^ 126), tmp = bytes[0];
            for (int i = 0, n = bytes.length; i < n; i++) {
                byte t = bytes[i];
                if (i == 0) {
                    bytes[0] ^= 36;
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
