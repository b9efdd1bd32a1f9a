package cn.zenbedex.android.core.crypto;

import java.security.SecureRandom;

public class Crypto {

    private static final char[] CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
    private static final SecureRandom sRandom = new SecureRandom();

    private Crypto() {
    }

    /** A new random key of that many letters and digits. */
    public static String key(int length) {
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            out[i] = CHARS[sRandom.nextInt(CHARS.length)];
        }
        return new String(out);
    }
}
