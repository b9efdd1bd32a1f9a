/*
 * Performs DES encryption and decryption in ECB mode with PKCS5 padding, keyed by the key string's
 * bytes in the platform default charset. encode returns Base64 text, encodeOnly raw ciphertext,
 * and decode raw plaintext; each wraps any failure in a plain Exception. decodeValue is the
 * string-to-string counterpart of encode and returns "" on any failure.
 */
package com.velrono.android.basicarc.util;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * @description DES加解密工具类
 */

public class DES {

	public final static String ALGORITHM_DES = "DES/ECB/PKCS5Padding";

	/**
	 * DES 加密
	 * 
	 * @param key
	 * @param encryptString
	 * @return
	 * @throws Exception
	 */
	public static String encode(String key, String encryptString) throws Exception {
		// The plaintext is turned into bytes with the platform default charset.
		return encode(key, encryptString.getBytes());
	}

	/**
	 * DES加密
	 * 
	 * @param key
	 *            密码
	 * @param encryptBytes
	 *            待加密的byte数组
	 */
	@SuppressLint("NewApi")
	public static String encode(String key, byte[] encryptBytes) throws Exception {
		try {
			byte[] keyBytes = key.getBytes();
			
			// DESKeySpec uses only the first 8 key bytes: a shorter key throws InvalidKeyException
			// (wrapped below), and keys that differ only after the 8th byte encrypt the same.
			DESKeySpec keySpec = new DESKeySpec(keyBytes);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(keySpec);
			Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			byte[] encryptedData = cipher.doFinal(encryptBytes);

			// NO_WRAP keeps the Base64 output on one line with no trailing newline.
			return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new Exception(e);
		}
	}
	
	public static byte[] encodeOnly(String key, byte[] encryptBytes) throws Exception {
		try {
			byte[] keyBytes = key.getBytes();
			
			DESKeySpec keySpec = new DESKeySpec(keyBytes);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(keySpec);
			Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			byte[] encryptedData = cipher.doFinal(encryptBytes);

			return encryptedData;
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * DES解密
	 * 
	 * @param key
	 *            密码
	 * @param decryptBytes
	 *            待解密的byte数组
	 * @throws Exception
	 */
	public static byte[] decode(String key, byte[] decryptBytes) throws Exception {
		try {
			byte[] keyBytes = key.getBytes();

			DESKeySpec keySpec = new DESKeySpec(keyBytes);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(keySpec);
			Cipher decryptCipher = Cipher.getInstance(ALGORITHM_DES);
			decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);

			// A wrong key, or input whose length is not a multiple of 8 bytes, makes doFinal
			// throw, and the error is wrapped below.
			return decryptCipher.doFinal(decryptBytes);
		} catch (Exception e) {
			throw new Exception(e);
		}

	}

	/**
	 * 通过字符串生成密钥
	 * 
	 * @param seed
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	private static SecretKey generateKey(String seed) throws NoSuchAlgorithmException {
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
		sr.setSeed(seed.getBytes());
		KeyGenerator kg = null;
		try {
			kg = KeyGenerator.getInstance("DES");
		} catch (NoSuchAlgorithmException e) {
		}
		kg.init(sr);

		return kg.generateKey();
	}
	
	@SuppressLint("NewApi")
	public static String decodeValue(String clientKey, String sId) {
		String decodeValue = "";
		try {
			byte[] encodeStr; 
			if (isSunOrLinux()) {
				encodeStr = decode(clientKey, Base64.decode(sId, Base64.DEFAULT));
			} else {
				encodeStr = decode(clientKey, Base64.decode(sId,Base64.DEFAULT));
			}
			decodeValue = new String(encodeStr);
			
		} catch (Exception e) {
			/**
			 * 异常捕获时赋值空字符串
			 */
			decodeValue = "";
		}
		return decodeValue;
	}

	/**
	 * True when the os.name property is "sunos" or "linux", ignoring case.
	 */
	private static boolean isSunOrLinux() {
		if (System.getProperty("os.name") != null
				&& (System.getProperty("os.name").equalsIgnoreCase("sunos") || System
						.getProperty("os.name").equalsIgnoreCase("linux"))) {
			return true;
		}
		return false;
	}

}
