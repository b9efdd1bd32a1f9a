/*
 * Handles device differences that affect screen layout. It recognises two phone models, converts
 * fixed dp bar sizes to pixels, and measures the navigation bar. The bar height counts only when
 * the device reports a bar and the brand-specific setting named by getNavigationBarSettingName
 * does not mark it hidden. getNavigationBarSettingUri resolves that same setting so callers can
 * observe changes to it.
 */
package com.velrono.android.base.general.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.velrono.android.base.application.BaseApplication;

import java.lang.reflect.Method;

public class DeviceAdaptUtils {

	/**
	 * @return 是否是酷派F2
	 */
	public static boolean isCoolpadF2() {
		// The brand must match, and either the model or the device name must contain "8675". A
		// null build field counts as no match.
		boolean brandCond = Build.BRAND != null && Build.BRAND.equalsIgnoreCase("Coolpad");
		boolean modelCond = Build.MODEL != null && Build.MODEL.contains("8675");
		boolean deviceCond = Build.DEVICE != null && Build.DEVICE.contains("8675");
		return brandCond && (modelCond || deviceCond);
	}

	/**
	 * {@link Build#BRAND}:OPPO <br>
	 * {@link Build#DEVICE}:R7
	 *
	 * @return 是否是OPPO R7
	 */
	public static boolean isOppoR7() {
		return "OPPO".equalsIgnoreCase(Build.BRAND) && "R7".equals(Build.DEVICE);
	}

	/**
	 * @return 酷派F2状态栏高度
	 */
	public static float getCoolpadStatusBarHeight() {
		// Converts a dp value to pixels; at a density of 3.0 this gives 75 px.
		return 25f * BaseApplication.SCREEN_DENSITY;
	}

	/**
	 * 魅族底部“原子键”
	 */
	public static float getMeizuSmartBarHeight() {
		return 48f * BaseApplication.SCREEN_DENSITY;
	}

	public static boolean checkDeviceHasNavigationBar(Context context) {
		boolean hasNavigationBar = false;
		if (context != null) {
			Resources rs = context.getResources();
			// Starts from the framework resource flag. The lookup returns 0 when the resource is
			// absent, which leaves the default of false.
			int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
			if (id > 0) {
				hasNavigationBar = rs.getBoolean(id);
			}
		}
		try {
			Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			// A system property, read by reflection, overrides the resource flag. "1" means
			// hardware keys and so no bar, "0" forces a bar, and any other value keeps the
			// resource result. Reflection failures are ignored.
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {
		}
		return hasNavigationBar;
	}

	public static int getNavigationBarHeight(Activity activity) {
		if(activity == null) return 0;
		int height = -1;
		// 获取NavigationBar的高度
		Resources rs = activity.getResources();
		int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
		if (id > 0) {
			height = rs.getDimensionPixelSize(id);
		}
        // For example, a 126 px bar on a device that reports a bar, with its hide setting at 0,
        // returns 126; with the setting at 1 it returns 0.
        return (checkDeviceHasNavigationBar(activity) && !isHideNavigationBar(activity)) ? height : 0;
	}
	
	public static boolean isHideNavigationBar(Activity activity) {
		String name = getNavigationBarSettingName();
		String brand = Build.BRAND;
		boolean isHide = true;
		// From API 17, two brands keep the flag in the secure table and all others use the global
		// table; earlier versions use the system table. A missing setting reads as 0, meaning not
		// hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (brand.equalsIgnoreCase("VIVO") || brand.equalsIgnoreCase("OPPO")) {
				isHide = Settings.Secure.getInt(activity.getContentResolver(), name, 0) != 0;
			} else {
				isHide = Settings.Global.getInt(activity.getContentResolver(), name, 0) != 0;
			}
		} else {
			isHide = Settings.System.getInt(activity.getContentResolver(), name, 0) != 0;
		}
		return isHide;
	}

	public static String getNavigationBarSettingName() {
		String brand = Build.BRAND;
		// Each matched brand has its own setting key; any other brand falls back to a shared key.
		if (brand.equalsIgnoreCase("XIAOMI")) {
			return "force_fsg_nav_bar";
		} else if (brand.equalsIgnoreCase("VIVO")) {
			return "navigation_gesture_on";
		} else if (brand.equalsIgnoreCase("OPPO")) {
			return "manual_hide_navigationbar";
		} else {
			return "navigationbar_is_min";
		}
	}

	public static Uri getNavigationBarSettingUri() {
		Uri uri = null;
		String name = getNavigationBarSettingName();
		String brand = Build.BRAND;
		// Chooses the same table as isHideNavigationBar, so an observer on this URI watches the
		// value that method reads.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (brand.equalsIgnoreCase("VIVO") || brand.equalsIgnoreCase("OPPO")) {
				uri = Settings.Secure.getUriFor(name);
			} else {
				uri = Settings.Global.getUriFor(name);
			}
		} else {
			uri = Settings.System.getUriFor(name);
		}
		return uri;
	}

	/**
	 * 获取手机屏幕实际高度
	 */
	public static int getScreenRealHeight(Context context) {
		if (context == null) return 0;
		int height = 0;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// API 17 and later read the real metrics, which include the system bars. API 14–16 call
		// getRawHeight by reflection and fall back to the ordinary metrics on failure. Older
		// versions return 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DisplayMetrics dm = new DisplayMetrics();
			display.getRealMetrics(dm);
			height = dm.heightPixels;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				height = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
			} catch (Exception e) {
				DisplayMetrics dm = new DisplayMetrics();
				display.getMetrics(dm);
				height = dm.heightPixels;
			}
		}
		return height;
	}

}
