/*
 * Hands fingerprint callers CryptoObjects backed by one KeyGenTool key under the fixed name
 * "fingerprint", and records which key generation a saved credential was bound to.
 * getCurrentKeyGenVersion reads the counter KeyGenTool raises each time it creates a key.
 * updateBoundKeyGenVersion copies that counter into a separate preference, and
 * getBoundKeyGenVersion reads the copy back, so unequal values mean the key was recreated after
 * binding.
 */
package com.velrono.android.basicarc.biometryauth.util;

import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.util.Base64;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.io.VelronoPerference;

import javax.crypto.Cipher;

public class FingerprintUtilApi23 {

    private static final String TAG = "FingerprintUtilApi23";
    private static final String KEYSTORE_ALIAS = "fingerprint";
    private static final String FINGERPRINT_KEY_GEN_VERSION = "fingerprint_key_gen_version";

    public static int getBoundKeyGenVersion() {
        // Defaults to 0, the same default KeyGenTool uses, so a key never created and a binding
        // never saved read as equal.
        return VelronoPerference.getInt(VelronoApplication.instance, FINGERPRINT_KEY_GEN_VERSION, 0);
    }

    public void updateBoundKeyGenVersion() {
        VelronoPerference.saveInt(VelronoApplication.instance, FINGERPRINT_KEY_GEN_VERSION, KeyGenTool.getKeyGenVersion(KEYSTORE_ALIAS));
    }

    public static int getCurrentKeyGenVersion() {
        return KeyGenTool.getKeyGenVersion(KEYSTORE_ALIAS);
    }

    @Nullable
    @RequiresApi(23)
    public FingerprintManagerCompat.CryptoObject getDecryptCryptoObject(String ivStr) throws KeyPermanentlyInvalidatedException {
        KeyGenTool tool = new KeyGenTool(KEYSTORE_ALIAS);
        // The IV string must be URL-safe Base64 text.
        byte[] iv = Base64.decode(ivStr, Base64.URL_SAFE);
        // Unlike the encrypt path, an invalidated key is not recreated here; the exception goes to
        // the caller, since a new key could not decrypt data encrypted under the old one.
        return new FingerprintManagerCompat.CryptoObject(tool.getDecryptCipher(iv));
    }

    @Nullable
    @RequiresApi(23)
    public FingerprintManagerCompat.CryptoObject getEncryptCryptoObject() {
        KeyGenTool tool = new KeyGenTool(KEYSTORE_ALIAS);
        // try at the first time
        Cipher cipher = null;
        try {
            cipher = tool.getEncryptCipher();
        } catch (KeyPermanentlyInvalidatedException e) {
            // key permanently invalidated: delete it so that a new one can be created
            if(!tool.deleteKey()) return null;
            // try again after the key has been deleted
            try {
                cipher = tool.getEncryptCipher();
            } catch (KeyPermanentlyInvalidatedException e1) {
                return null;
            }
        }
        // getEncryptCipher returns null when key generation failed.
        if(cipher == null) return null;
        return new FingerprintManagerCompat.CryptoObject(cipher);
    }
}
