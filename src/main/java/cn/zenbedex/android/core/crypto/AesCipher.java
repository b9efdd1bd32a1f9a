package cn.zenbedex.android.core.crypto;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding). A key that is not 16, 24 or 32 bytes long is replaced by its MD5.
 */
public class AesCipher {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private AesCipher() {
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws GeneralSecurityException {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws GeneralSecurityException {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    /**
     * A stored value is the seed followed by the Base64 of the text encrypted with the seed as
     * key; returns the text, or "" when it can't be read.
     */
    public static String decryptWithSeed(String value, String seed) {
        if (value == null || seed == null) {
            return "";
        }
        String body = value.startsWith(seed) ? value.substring(seed.length()) : value;
        try {
            byte[] plain = decrypt(Base64.decode(body, Base64.NO_WRAP), seed.getBytes(UTF8));
            return new String(plain, UTF8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    private static byte[] run(int mode, byte[] data, byte[] key) throws GeneralSecurityException {
        byte[] k = key;
        if (k.length != 16 && k.length != 24 && k.length != 32) {
            k = MessageDigest.getInstance("MD5").digest(key);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"));
        return cipher.doFinal(data);
    }
}
