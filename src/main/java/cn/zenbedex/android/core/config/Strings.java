package cn.zenbedex.android.core.config;

import cn.zenbedex.android.shell.settings.Constants;

public class Strings {
    public static final String sdkVersion = Constants.VERSION;
    public static final String envKey = decode("", 56);
    public static final String doubleUrlKey = decode("",17);
    public static final String proxyUrlKey = decode("",96);
    public static final String customUrlKey = decode("",116);
    public static final String partnerKey = decode("",25);
    public static final String appNameKey = decode("",40);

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
            byte replacer = (byte) (0x27 ^ xor);
            int len = bytes.length;
            bytes[0] ^= (byte) 0x38;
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
