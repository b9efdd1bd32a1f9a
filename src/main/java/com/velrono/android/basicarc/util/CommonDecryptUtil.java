/*
 * Builds protected strings from parameter maps. It can DES-encrypt the map's Gson JSON form, or
 * build a signature from sorted key/value pairs that are concatenated, optionally truncated,
 * followed by a secret and passed to SlinkKeyEncoder. encryptKey interleaves the characters of two
 * key strings. Every method except encryptKey catches failures and returns null.
 */
package com.velrono.android.basicarc.util;

import android.support.annotation.Nullable;

import com.velrono.android.module.util.SlinkKeyEncoder;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class CommonDecryptUtil {


	/**
	 * JSON is produced through NBSGsonInstrumentation.toJson, and DES.encode returns Base64 text.
	 * The result is null if encryption throws.
	 */
	public static <T> String encrypt(String key, Map<String, T> params) {
		Gson gson=new Gson();
		String sparams = NBSGsonInstrumentation.toJson(gson,params);
		String ret = null;
		try {
			ret = DES.encode(key, sparams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 需要先排序  再md5
	 *
	 * @param params
	 * @param <T>
	 * @return
	 */
	@Nullable
	public static <T> String signWithMD5(Map<String, T> params, int maxParamsLength, String appSecretKey) {
		if (params == null) {
			return null;
		}
		try {
			StringBuilder sb = new StringBuilder();
			// Sorting keys in natural String order makes the signature independent of map
			// iteration order: {b=2, a=1} becomes "a1b2".
			List<String> keys = new ArrayList<>(params.keySet());
			Collections.sort(keys);

			for (String key : keys) {
				T value = params.get(key);
				if (value == null) {
					continue;
				}
				sb.append(key).append(value);
			}

			// Truncation happens before the secret is appended, so the secret is never cut. A
			// maximum of 3 turns "a1b2" into "a1b" plus the secret; 0 or less disables truncation.
			if (maxParamsLength > 0 && sb.length() > maxParamsLength) {
				sb = new StringBuilder(sb.substring(0, maxParamsLength));
			}
			sb.append(appSecretKey);
			return SlinkKeyEncoder.encode(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 再取md5的时候需要去掉空的参数
	 *
	 * @param params
	 * @param <T>
	 * @return
	 */
	@Nullable
	public static <T> String signWithMD5ExcludeEmptyParam(Map<String, T> params, int maxParamsLength, String appKey) {
		if (params == null) {
			return null;
		}
		try {
			StringBuilder sb = new StringBuilder();
			List<String> keys = new ArrayList<>(params.keySet());
			Collections.sort(keys);

			for (String key : keys) {
				T value = params.get(key);
				// "".equals matches only empty String values, so empty values of other types are
				// still included.
				if (value == null || "".equals(value)) {
					continue;
				}
				sb.append(key).append(value);
			}

			if (maxParamsLength > 0 && sb.length() > maxParamsLength) {
				sb = new StringBuilder(sb.substring(0, maxParamsLength));
			}
			sb.append(appKey);
			return SlinkKeyEncoder.encode(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Even positions come from orgKey and odd positions from dstKey at i % dstKey.length(): "abcd"
	 * with "xy" gives "aycy". The result is as long as orgKey, and an empty dstKey throws
	 * ArithmeticException once orgKey has two or more characters.
	 */
	public static String encryptKey(String orgKey, String dstKey) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < orgKey.length(); i++) {
			if (i % 2 == 0) {
				sb.append(orgKey.charAt(i));
			} else {
				sb.append(dstKey.charAt(i % dstKey.length()));
			}
		}
		return sb.toString();
	}



}
