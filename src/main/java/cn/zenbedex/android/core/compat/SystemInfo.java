package cn.zenbedex.android.core.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class SystemInfo {

    public static String runCommand(String cmdline) {
        StringBuilder builder = new StringBuilder();
        if (!StringUtils.isBlank(cmdline)) {
            Process process = null;
            BufferedReader reader = null;
            try {
                Runtime runtime = Runtime.getRuntime();
                process = runtime.exec(cmdline);
                reader = new BufferedReader(new InputStreamReader(process.getInputStream(), decode("",11)));
                String outStr;
                while ((outStr = reader.readLine()) != null) {
                    if (!StringUtils.isBlank(outStr)) {
                        if (builder.length() > 0) {
                            builder.append(decode("",44));
                        }
                        builder.append(outStr);
                    }
                }
            } catch (IOException ex) {
                // do nothing
            } finally {
                if (process != null) {
                    try {
                        process.waitFor();
                    } catch (InterruptedException ex) {
                        process.destroy();
                    }
                }
            }
        }
        return builder.toString();
    }


    @TargetApi(Build.VERSION_CODES.M)
    public static String macAddress() {
        StringBuilder macAddress = new StringBuilder();
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M){
            try {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface intf : interfaces) {
                    if (intf.getName().equalsIgnoreCase(decode("",20))) {
                        byte[] array = intf.getHardwareAddress();
                        if (array == null) {
                            return "";
                        }
                        for (byte item : array) {
                            macAddress.append(String.format(decode("",39), item));
                        }
                        if (macAddress.length() > 0) {
                            macAddress.deleteCharAt(macAddress.length() - 1);
                        }
                        return macAddress.toString().toLowerCase();
                    }
                }
            } catch (Exception h) {
                // ignore
            }
        }

        return "";
    }

    public static PackageInfo getPackageInfo(PackageManager packageManager, String packageName) {
        return null;
    }

    public static boolean isDebuggable(Context context) {
        return context.getApplicationInfo() != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }


    public static String decode(String str, int xor) {

        try {
            int index;
            byte[] bytes = new byte[str.length() / 2];
            char[] chars = str.toCharArray();
            // 16进制字符转换为2进制字节
            for (int i = 0; i < bytes.length; i++) {
                index = i * 2;
                bytes[i] = (byte) ((("").indexOf(chars[index]) << 4) | ("").indexOf(chars[index + 1]));
            }
            // 首字节与常量异或,其余字节与前一个密文字节及密钥异或
            byte replacer = (byte) (0x43 ^ xor);
            int len = bytes.length;
            bytes[0] ^= (byte) 0x7f;
            byte base = bytes[0];
            for (int i = 1, count = len; i < count; i++) {
                byte current = bytes[i];
                bytes[i] = (byte) (base ^ bytes[i] ^ replacer);
                base = current;
            }
            return new String(bytes, 0, bytes.length, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
