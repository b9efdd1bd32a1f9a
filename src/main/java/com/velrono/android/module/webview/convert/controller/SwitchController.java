/*
 * Picks which web view core to set up and records the choice in preferences. A requested core type
 * goes through switchBrowserCore, where 0 means reuse the stored type. Type 2 is kept only if the
 * device model is whitelisted, the primary ABI is known and not x86, a config flag allows it, and
 * the SDK is at least Jelly Bean; otherwise type 1 is used. setBrowserCore then runs the factory
 * setup and saves the type only when setup reports success, so getBrowserType returns the last
 * successful choice.
 */
package com.velrono.android.module.webview.convert.controller;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.config.AppConfig;
import com.velrono.android.base.model.storage.preference.VelronoPreference;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.browsercore.CompactWebViewFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

public class SwitchController {

	private static final String TAG = "SwitchController";
	private Context mContext;
	/**
	 * The stored whitelist result is one of the three constants below. It caches the model check
	 * so later calls without a list can skip the comparison.
	 */
	private static final String PREF_KEY_BROWSER_IN_DEVICE_WHITE_LIST = "browser_in_device_white_list";
	private static final int DEVICE_WHITE_UNKNOWN = -1;
	private static final int DEVICE_WHITE_NOT = 0;
	private static final int DEVICE_WHITE_YES = 1;
	private static final String PREF_KEY_BROWSER_TYPE = "browser_type";

	/**
	 * These models are used only when no list is passed and no cached result exists yet.
	 */
	private final String[] mDefaultWhiteList =  {
			"SM801",
            "HUAWEI MT7-TL00",
            "MI NOTE LTE",
            "Redmi Note 3",
            "vivo X6S A",
            "Le X820",
            "X600",
            "SM-G9300",
            "SM-G9308",
            "OPPO R7",
            "OPPO R9m",
    };

	public SwitchController(Context context) {
		mContext = context;
	}

	// 1: system core, 2: XWalk core
	public void switchBrowserCore(int coreType, List<String> white) {
		int type = coreType;
		// With 0, the previously stored type is used, which is 1 when nothing has been saved.
		if (coreType == 0) {
			type = getBrowserType();
		}

		// The conditions short-circuit from left to right, so the whitelist check, and its
		// preference write, only runs when the type is 2. For example, a request for 2 on an x86
		// device ends as 1.
		if (type == 2
				&& isDeviceInWhiteList(white) && isAbiValid() &&
                Utils.getXWalkCoreConfig() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			type = 2;
		} else {
			type = 1;
		}

		VelronoLog.d("CSXWalk", "currentType is:" + type);
		setBrowserCore(type);
	}

	public static int getBrowserType() {
		int type = VelronoPreference.getInt(VelronoApplication.instance,
				PREF_KEY_BROWSER_TYPE, 1);
		return type;
	}

	private void setBrowserType(int type) {
		VelronoPreference.saveInt(VelronoApplication.instance, PREF_KEY_BROWSER_TYPE,
				type);
	}

	private boolean isDeviceInWhiteList(List<String> white) {
		String device = Build.MODEL;
		// A cached yes or no returns at once without looking at the current model. A passed list
		// bypasses the cache, but its result still overwrites the cache.
		if (white == null) {
			int deviceWhite = VelronoPreference.getInt(mContext,
					PREF_KEY_BROWSER_IN_DEVICE_WHITE_LIST, DEVICE_WHITE_UNKNOWN);

			switch (deviceWhite) {
				case DEVICE_WHITE_YES:
					return true;
				case DEVICE_WHITE_NOT:
					return false;
				case DEVICE_WHITE_UNKNOWN:
					white = Arrays.asList(mDefaultWhiteList);
					break;
				default:
					break;
			}
		}
		for (String model : white) {
			if (device.equalsIgnoreCase(model)) {
				VelronoPreference.saveInt(mContext,
						PREF_KEY_BROWSER_IN_DEVICE_WHITE_LIST, DEVICE_WHITE_YES);
				return true;
			}
		}
		VelronoPreference.saveInt(mContext,
				PREF_KEY_BROWSER_IN_DEVICE_WHITE_LIST, DEVICE_WHITE_NOT);
		return false;
	}

	private boolean isAbiValid() {
		String abi = getDeviceAbi();
		// An empty ABI, which is what a failed detection leaves, counts as invalid.
		return !TextUtils.isEmpty(abi) && !isAbiX86(abi);
	}

	private boolean isAbiX86(String abi) {
		return "x86".equals(abi) || "x86_64".equals(abi);
	}

	private String getDeviceAbi() {
		String abi = "";
		// On Lollipop and later, the first supported ABI is used. Older versions read the first
		// line of the getprop output instead, and an IOException leaves the empty string.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			abi = Build.SUPPORTED_ABIS[0].toLowerCase();
		} else {
			try {
				Process process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
				InputStreamReader ir = new InputStreamReader(process.getInputStream());
				BufferedReader input = new BufferedReader(ir);
				String line = input.readLine();
				abi = line.toLowerCase();
				input.close();
				ir.close();
			} catch (IOException e) {
				Log.d(TAG, "Can not detect device's ABI");
			}
		}
		return abi;
	}

	/**
	 * The type is saved only when setup returns true, so a failed setup keeps the previously
	 * stored type. The debug flag is applied in every case.
	 */
	private void setBrowserCore(int coreType) {
		switch (coreType) {
			case 1:
				if (CompactWebViewFactory.setup(false)) {
					setBrowserType(1);
				}
				break;
			case 2:
				if (CompactWebViewFactory.setup(true)) {
					setBrowserType(2);
				}
				break;
			default:
				if (CompactWebViewFactory.setup(false)) {
					setBrowserType(1);
				}
				break;

		}
		CompactWebViewFactory.setDebug(AppConfig.DEBUG);
	}
}
