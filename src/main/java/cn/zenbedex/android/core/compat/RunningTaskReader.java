package cn.zenbedex.android.core.compat;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 系统运行任务读取工具类
 */
public class RunningTaskReader {

    /**
     * 读取系统运行中任务
     */
    public static String readRunningPackages(Context context, ActivityManager manager) {
        if (PermissionUtils.hasPermission(context, android.Manifest.permission.GET_TASKS)) {
            StringBuilder sb = new StringBuilder();
            for (ActivityManager.RunningTaskInfo task : manager.getRunningTasks(Integer.MAX_VALUE)) {
                String processname = task.baseActivity.getPackageName();
                if (sb.length() > 0) {
                    sb.append(decode("", 41));
                }
                sb.append(processname);
            }
            return sb.toString();
        }
        return decode("", 98);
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
            byte key1 = (byte) (offset ^ 92), tmp = bytes[0];
            for (int i = 0, n = bytes.length; i < n; i++) {
                byte t = bytes[i];
                if (i == 0) {
                    bytes[0] ^= 56;
                    tmp = bytes[0];
                } else {
                    bytes[i] ^= tmp ^ key1;
                    tmp = t;
                }
            }
            return new String(bytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
