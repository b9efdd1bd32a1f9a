/*
 * Manages one AES key in the Android KeyStore, under an alias of the app package name plus a
 * caller-given name, and returns Ciphers set up with it. getEncryptCipher goes through createKey,
 * which reuses a stored key or generates one bound to user authentication and then raises a
 * per-alias version counter in preferences. getDecryptCipher only loads the existing key and needs
 * the IV from encryption. KeyPermanentlyInvalidatedException is rethrown so callers can delete and
 * recreate the key; other failures are printed and yield null or an uninitialised cipher.
 */
package com.velrono.android.basicarc.biometryauth.util;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.annotation.RequiresApi;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.io.VelronoPerference;

import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * A tool to help you building and using Key based AES, by means of Android KeyStore
 */

public class KeyGenTool {

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private final String KEY_ALIAS;
    private static final String SUFFIX_ALIAS_VERSION = "_version";
    private static final String KEY_ALGORITHM = KeyProperties.KEY_ALGORITHM_AES;
    private static final String KEY_BLOCK_MODE = KeyProperties.BLOCK_MODE_CBC;
    private static final String KEY_PADDING = KeyProperties.ENCRYPTION_PADDING_PKCS7;
    /**
     * Evaluates to "AES/CBC/PKCS7Padding"; it must match the block mode and padding the key is
     * generated with in createKey, or cipher init rejects the key.
     */
    private static final String TRANSFORMATION = KEY_ALGORITHM + "/" + KEY_BLOCK_MODE + "/" + KEY_PADDING;
    /**
     * @param keyName combined with the package name to build the KeyStore alias
     */
    public KeyGenTool(String keyName) {
        this.KEY_ALIAS = buildAlias(keyName);
    }

    private static String buildAlias(String keyName) {
        // Nothing separates the two parts, so a package "p.q" and the name "fingerprint" give the
        // alias "p.qfingerprint".
        return VelronoApplication.instance.getPackageName() + keyName;
    }

    /**
     * @return 在没有版本记录的情况下，返回0
     */
    public static int getKeyGenVersion(String keyName) {
        return VelronoPerference.getInt(VelronoApplication.instance, buildAlias(keyName) + SUFFIX_ALIAS_VERSION, 0);
    }

    private void updateKeyGenVersion() {
        int version = VelronoPerference.getInt(VelronoApplication.instance, KEY_ALIAS + SUFFIX_ALIAS_VERSION, 0);
        // The counter only rises and deleteKey does not reset it, so every regenerated key gets a
        // new number, starting at 1 for the first.
        VelronoPerference.saveInt(VelronoApplication.instance, KEY_ALIAS + SUFFIX_ALIAS_VERSION, ++version);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public Cipher getEncryptCipher() throws KeyPermanentlyInvalidatedException {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance(TRANSFORMATION);
            // use the stored key, or create a new one if there is none
            SecretKey key = createKey();
            if (key == null) return null;
            // No IV is passed, so the cipher picks one; the caller must keep cipher.getIV() to
            // build the decrypt cipher later.
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (InvalidKeyException keyEx) {
            // Any other InvalidKeyException falls through, returning the created but uninitialised
            // cipher.
            if (keyEx instanceof KeyPermanentlyInvalidatedException) {
                throw ((KeyPermanentlyInvalidatedException) keyEx);
            }
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return cipher;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public Cipher getDecryptCipher(byte[] ivSpec) throws KeyPermanentlyInvalidatedException {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec iv = new IvParameterSpec(ivSpec);
            // If no key is stored, getKey gives null, init throws, and the generic catch leaves
            // the uninitialised cipher to be returned.
            cipher.init(Cipher.DECRYPT_MODE, getKey(), iv);
        } catch (KeyPermanentlyInvalidatedException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cipher;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private SecretKey getKey() {
        SecretKey secret = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            // AndroidKeyStore must be loaded, with a null parameter, before its entries can be
            // queried.
            keyStore.load(null);
            if (keyStore.isKeyEntry(KEY_ALIAS)) {
                // The cast assumes the entry under this alias is a secret-key entry.
                secret = ((KeyStore.SecretKeyEntry) keyStore.getEntry(KEY_ALIAS, null)).getSecretKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return secret;
    }

    public boolean deleteKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            keyStore.load(null);
            if (keyStore.isKeyEntry(KEY_ALIAS)) {
                keyStore.deleteEntry(KEY_ALIAS);
            }
            // True whether or not an entry existed; false only if opening the store or deleting
            // threw.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private SecretKey createKey() {
        // If a key already exists, return it directly
        SecretKey key = getKey();
        if (key != null) return key;

        SecretKey secretKey = null;
        try {
            KeyGenerator mKeyGenerator = KeyGenerator
                    .getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            mKeyGenerator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KEY_BLOCK_MODE)
                    .setEncryptionPaddings(KEY_PADDING)
                    .setUserAuthenticationRequired(true)
                    .build());
            secretKey = mKeyGenerator.generateKey();
            // Reached only after generation succeeded, so a failed attempt leaves the version
            // unchanged.
            updateKeyGenVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return secretKey;
    }
}
