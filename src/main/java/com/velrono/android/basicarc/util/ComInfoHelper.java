/*
 * Carries three string values, rf, ci and gso, from screen to screen. They are read from a
 * launching Intent or from URL parameters, merged with the current context's ComInfo, handed back
 * through OnUpdateComInfoListener, and written into outgoing Intents. A Context takes part only
 * when it implements OnUpdateComInfoListener; otherwise most methods do nothing or fall back to
 * defaults. rf is also parsed as a decimal integer bit set, and the boolean queries each test one
 * bit of it through obtainByContext, which always supplies "0", "" and "0" when nothing is set. ci
 * can also be added to go links or to a shop parameter map.
 */
package com.velrono.android.basicarc.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.basicarc.util.ifanli.IfanliUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ComInfoHelper {

	public static final String KEY_PARAMETER_RF = "rf";
	public static final String KEY_PARAMETER_GSO = "gso";
	public static final String KEY_PARAMETER_CI = "ci";

	/**
	 * Every helper finds this interface on a Context with instanceof, so the Context itself must
	 * implement it to send or receive values.
	 */
	public static interface OnUpdateComInfoListener {

		/**
		 * 将com info数据回退给activity，以更新其rf，ci，gso属性
		 */
		void onUpdateComInfo(String rf, String ci, String gso);

		/**
		 * 获取当前context已经存在的comInfo数据
		 */
		public ComInfo obtainComInfo();

		/**
		 * 提供传递comInfo数据的intent
		 * 该方法是提供给{@link #initLocalComInfo(OnUpdateComInfoListener)}方法内部调用的，初始化时获取
		 * @return 可能返回null
		 */
		Intent obtainIntent();
	}
	
    /**
     * Missing extras come back from getStringExtra as null and are passed on unchanged, so the
     * listener must cope with nulls. Nothing happens if the listener or its Intent is null.
     */
    public static void initLocalComInfo(OnUpdateComInfoListener listener) {
    	if (listener == null) {
    		return;
    	}
    	
    	Intent intent = listener.obtainIntent();
    	if (intent == null) {
    		return;
    	}
    	
		String rf = intent.getStringExtra(KEY_PARAMETER_RF);
		String ci = intent.getStringExtra(KEY_PARAMETER_CI);
		String gso = intent.getStringExtra(KEY_PARAMETER_GSO);
		
    	listener.onUpdateComInfo(rf, ci, gso);
	}
	
	/**
	 * Reports the merged values to context only if it is a listener. comInfo must be non-null
	 * whenever the URL is non-empty, since it supplies every missing value.
	 */
	public static void fillComInfo(Context context, ComInfo comInfo, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		
		String rf, gso, ci;
		Parameters params = UrlUtils.getParamsFromUrl(url);
		
		if (params != null) {
			rf = params.getParameter(KEY_PARAMETER_RF);
			ci = params.getParameterSpec(KEY_PARAMETER_CI);
			gso = params.getParameterSpec(KEY_PARAMETER_GSO);
			
			// ci from the URL wins even when empty and falls back only when absent (null), while
			// an empty rf or gso falls back. If the URL yields rf "3", an empty ci and no gso, the
			// result is rf "3", ci "" and comInfo's gso.
			if (ci == null) {
				ci = comInfo.getCi();
			}
			if (TextUtils.isEmpty(rf)) {
				rf = comInfo.getRf();
			}
			if (TextUtils.isEmpty(gso)) {
				gso = comInfo.getGso();
			}
		} else {
			// When no parameters could be parsed, comInfo's values are passed on as they are.
			rf = comInfo.getRf();
			ci = comInfo.getCi();
			gso = comInfo.getGso();
		}

		if (context instanceof OnUpdateComInfoListener) {
			OnUpdateComInfoListener listener = (OnUpdateComInfoListener) context;
			listener.onUpdateComInfo(rf, ci, gso);
		}
	}
    
	/**
	 * 
	 * @param context
	 * @param comInfo
	 * @param oldComInfo 旧的com info，如若没有旧值，则传递null即可
	 */
    public static void fillComInfo(Context context, ComInfo comInfo, ComInfo oldComInfo) {
    	if (comInfo == null) {
    		return;
    	}
    	
		// Each field of oldComInfo wins when non-null, even if empty; only a null oldComInfo or a
		// null field takes the value from comInfo.
		String rf = oldComInfo == null || oldComInfo.getRf() == null ? comInfo.getRf() : oldComInfo.getRf();
		String ci = oldComInfo == null || oldComInfo.getCi() == null ? comInfo.getCi() : oldComInfo.getCi();
		String gso = oldComInfo == null || oldComInfo.getGso() == null ? comInfo.getGso() : oldComInfo.getGso();
		
		if (context instanceof OnUpdateComInfoListener) {
			OnUpdateComInfoListener listener = (OnUpdateComInfoListener) context;
			listener.onUpdateComInfo(rf, ci, gso);
		}
	}
	
	/**
	 * 填充com info到启动页面的Intent中
	 * 只要启动其他界面都需要调用该方法到跳转的intent中填充当前context的com info信息
	 * @param context 当前所在的界面
	 * @param intent 需要往中添加com info信息的Intent
	 */
	public static void fillComInfo(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}

		if (context instanceof OnUpdateComInfoListener) {
			OnUpdateComInfoListener listener = (OnUpdateComInfoListener) context;
			ComInfo comInfo = listener.obtainComInfo();

			if (comInfo != null) {
				String rf = comInfo.getRf();
				String ci = comInfo.getCi();
				String gso = comInfo.getGso();

				// "0" is ComInfo's default for rf and gso, so default values and an empty ci are
				// left out and the receiver reads null for them; a null rf or gso is still put, as
				// a null extra.
				if (!"0".equals(rf)) {
					intent.putExtra(KEY_PARAMETER_RF, rf);
				}
				if (!"0".equals(gso)) {
					intent.putExtra(KEY_PARAMETER_GSO, gso);
				}
				if (!TextUtils.isEmpty(ci)) {
					intent.putExtra(KEY_PARAMETER_CI, ci);
				}
			}
		}
	}

	public static void fillComInfo(Context context, Intent intent, String url) {
		fillComInfo(context, intent, url, true);
	}

	public static void fillComInfo(Context context, Intent intent, String url, boolean filterVelronoScheme) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		
		// With filtering on, only URLs that IfanliUtils recognises as the app's scheme contribute
		// their parameters; any other URL just forwards the current context's values. The
		// three-argument overload always filters.
		if (filterVelronoScheme) {
			if (IfanliUtils.isVelronoScheme(url)) {
				fillComInfo(context, intent, UrlUtils.getParamsFromUrl(url));
			} else {
				// 非返利scheme时使用当前context的com info
				fillComInfo(context, intent);
			}
		} else {
			fillComInfo(context, intent, UrlUtils.getParamsFromUrl(url));
		}
	}

	/**
	 * @param context 当前上下文
	 * @param intent 新的intent
	 * @param params 某个url的参数
	 */
	public static void fillComInfo(Context context, Intent intent, Parameters params) {
		if (context == null || intent == null || params == null) {
			return;
		}

		if (context instanceof OnUpdateComInfoListener) {
			OnUpdateComInfoListener listener = (OnUpdateComInfoListener) context;

			String rf = params.getParameter(KEY_PARAMETER_RF);
			String ci = params.getParameterSpec(KEY_PARAMETER_CI);
			String gso = params.getParameterSpec(KEY_PARAMETER_GSO);

			// obtainComInfo must not return null whenever params lacks a value. Unlike
			// fillComInfo(Context, Intent), all three extras are always written, defaults
			// included.
			ComInfo comInfo = listener.obtainComInfo();
			if (ci == null) ci = comInfo.getCi();
			if (TextUtils.isEmpty(rf)) rf = comInfo.getRf();
			if (TextUtils.isEmpty(gso)) gso = comInfo.getGso();

			intent.putExtra(KEY_PARAMETER_RF, rf);
			intent.putExtra(KEY_PARAMETER_CI, ci);
			intent.putExtra(KEY_PARAMETER_GSO, gso);
		}
	}

	public static void fillComInfo(Context context, Intent intent, Bundle bundle) {
		if (context == null || intent == null || bundle == null) {
			return;
		}

		if (context instanceof OnUpdateComInfoListener) {
			OnUpdateComInfoListener listener = (OnUpdateComInfoListener) context;

			String rf = bundle.getString(KEY_PARAMETER_RF);
			String ci = bundle.getString(KEY_PARAMETER_CI);
			String gso = bundle.getString(KEY_PARAMETER_GSO);

			ComInfo comInfo = listener.obtainComInfo();
			// Same merge as the Parameters overload, except that an empty ci from the Bundle also
			// falls back to the context's ci.
			if (TextUtils.isEmpty(ci)) ci = comInfo.getCi();
			if (TextUtils.isEmpty(rf)) rf = comInfo.getRf();
			if (TextUtils.isEmpty(gso)) gso = comInfo.getGso();

			intent.putExtra(KEY_PARAMETER_RF, rf);
			intent.putExtra(KEY_PARAMETER_CI, ci);
			intent.putExtra(KEY_PARAMETER_GSO, gso);
		}
	}
	
	/**
	 * Always returns a new, non-null ComInfo. An empty rf or gso, or a null ci, from the listener
	 * keeps the default, and a null or non-listener context yields "0", "", "0".
	 */
	public static ComInfo obtainByContext(Context context) {
		ComInfo comInfo = new ComInfo();
		if (context == null) {
			return comInfo;
		}

		String rf = "0";
		String ci = "";
		String gso = "0";
		
		if (context instanceof OnUpdateComInfoListener) {
			ComInfo info = ((OnUpdateComInfoListener) context).obtainComInfo();
			if (info != null) {
				String tempRf = info.getRf();
				String tempCi = info.getCi();
				String tempGso = info.getGso();

				if (!TextUtils.isEmpty(tempRf)) {
					rf = tempRf;
				}
				if (!TextUtils.isEmpty(tempGso)) {
					gso = tempGso;
				}
				if (tempCi != null) {
					ci = tempCi;
				}
			}
		}
		
		comInfo.update(rf, ci, gso);
		return comInfo;
	}
	
	/**
	 * 获得当前界面comInfo信息，以使用其中的参数信息
	 */
	public static ComInfo getComInfo(Context context) {
		// Unlike obtainByContext, this gives null for a context that is not a listener, and
		// whatever obtainComInfo returns otherwise.
		if (context instanceof OnUpdateComInfoListener) {
			return ((OnUpdateComInfoListener) context).obtainComInfo();
		}
		return null;
	}
	
	/**
	 * 是否关闭返利tab机制
	 * @param context
	 * @return
	 */
	public static boolean closeBottomBar(Context context) {
		if (context == null) {
			return false;
		}
		
		ComInfo comInfo = obtainByContext(context);
		String rf = comInfo.getRf();
		
		try {
			// rf is parsed as a decimal integer and bit 0x02 is tested: rf "6" (binary 110) gives
			// true, rf "5" gives false. A non-numeric rf is caught and counts as unset.
			if ((Integer.valueOf(rf) & (0x02)) == 0x02) {
				return true;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return false;
	}

	public static boolean closeGoshop(Context context) {
		if (context == null) {
			return false;
		}

		ComInfo comInfo = obtainByContext(context);
		String rf = comInfo.getRf();

		try {
			// Tests bit 0x01, so rf "3" gives true and rf "2" gives false.
			if ((Integer.valueOf(rf) & (0x01)) == 0x01) {
				//rf=1，则去掉goshop按钮并禁用三端内嵌跳转
				return true;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 是否关闭联合登录
	 * 
	 * @return
	 */
	public static boolean closeUnionLogin(Context context) {
		// Bit 10 through isRfOpen is mask 0x400 (1024).
		return isRfOpen(context, 10);
	}

	/**
	 * H5页面是否需要在进入和离开的时候注入js
	 * @param context
	 * @return
	 */
	public static boolean notifyJSCoreWhenWebViewStateChanged(Context context){
		// Bit 12 through isRfOpen is mask 0x1000 (4096).
		return isRfOpen(context, 12);
	}

	/**
	 * Url跳转三端的标识，2表示跳转下一层的时候，不在三端内部打开，需要单独开一个新的WebView打开
	 * @param context
	 * @return
	 */
	public static boolean isForbidNewBrowser(Context context) {
		if (context == null) {
			return false;
		}
		
		ComInfo comInfo = obtainByContext(context);
		String rf = comInfo.getRf();
		
		try {
			// Shifting right by two and masking with 1 tests the value-4 bit: rf "4" or "12" gives
			// true, rf "8" gives false.
			if (((Integer.valueOf(rf) >> 2) & (0x01)) == 0X01) {
				return true;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * 是否禁用下拉刷新功能功能
	 * @param context
	 * @return
	 */
	public static boolean isPullDownRefeshDisabled(Context context) {
		if (context == null) {
			return false;
		}
		
		return isPullDownRefeshDisabled(ComInfoHelper.obtainByContext(context));
	}
	
	/**
	 * 是否禁用下拉刷新功能功能
	 * @param comInfo
	 * @return
	 */
	public static boolean isPullDownRefeshDisabled(ComInfo comInfo) {
		if (comInfo == null) {
			return false;
		}
		String rf = comInfo.getRf();
		
		try {
			//rf = 32 即二进制的第五位，标识是否禁用下拉刷新；0为关闭，1 为打开， 默认状态为关闭，及下拉刷新是打开的
			if ((Integer.valueOf(rf) & (0x20)) == 0x20) {
				return true;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * 是否需要调用deeplink
	 * @param context
	 * @return
	 */
	private static boolean needEvokeOTA(Context context){
		if (context == null) {
			return false;
		}

		ComInfo comInfo = obtainByContext(context);
		String rf = comInfo.getRf();

		try {
			//rf = 16 即二进制的第四位，0表示不跳转三方app
			if ((Integer.valueOf(rf) & (0x10)) == 0x10) {
				return true;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 是否允许跳转三方app
	 * @param context
	 * @return
	 */
	public static boolean allowOpenThirdApp(Context context){
		if (context == null) {
			return false;
		}

		ComInfo comInfo = obtainByContext(context);
		String rf = comInfo.getRf();

		try {
			// Inverted: a set 0x200 (512) bit forbids, so the default rf "0" and a non-numeric rf
			// both allow.
			if ((Integer.valueOf(rf) & (0x200)) == 0x200) {
				return false;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return true;
	}

	private static boolean isInWhiteList(String vender){
		if(TextUtils.isEmpty(vender)){
			return false;
		}
		// Membership is an exact contains() on the list held by VelronoApplication.configResource.
		if(VelronoApplication.configResource.getGeneral().getOtaWhiteList().contains(vender)){
			return true;
		}
		return false;
	}

	/**
	 * 是否要跳转三方app
	 * @param context
	 * @return
	 */
	public static boolean isOpenThirdApp(Context context, String vender){
		// All three parts must hold, checked left to right with short-circuiting. The vender "712"
		// skips the 0x10 bit check but still needs the 0x200 bit clear and a whitelist entry.
		return allowOpenThirdApp(context) && isInWhiteList(vender) && ("712".equals(vender) || needEvokeOTA(context));
	}

	/**
	 * URL是否使用第三方SDK打开
	 * @param context
	 * @return
	 */
	public static boolean isOpenUrlUseThirdSdk(Context context) {
		if (context == null) {
			return false;
		}

		ComInfo comInfo = obtainByContext(context);
		String rf = comInfo.getRf();

		try {
			// Inverted like allowOpenThirdApp: a set 0x800 (2048) bit gives false, and any other
			// rf, including a non-numeric one, gives true.
			if ((Integer.valueOf(rf) & (0x800)) == 0x800) {
				return false;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return true;
	}


	/**
	 * 当商品ID或服务号 转链失败时，是否使用预备key  默认为不使用
	 * @param context
	 * @return
	 */
	public static boolean usePrepareKey(Context context) {
		if (context == null) {
			return false;
		}
		
		ComInfo comInfo = obtainByContext(context);
		String rf = comInfo.getRf();
		
		try {
			// Mask 0x08 is 8; rf "8" or "9" gives true.
			if ((Integer.valueOf(rf) & (0x08)) == 0x08) {
				return true;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * 是否隐藏全屏下的顶部（标题栏）和底部（Bottom Bar）返利元素
	 * @param context
	 * @return
	 */
	public static boolean notHideNavAndBottomBar(Context context) {
		// Bit 8 through isRfOpen is mask 0x100 (256).
		return isRfOpen(context, 8);
	}

	/**
	 * 指定的控制位是否开启
	 * @param context
	 * @param bit 如9，则会返回第9位的控制位情况，注意第9位(bit)是从低位(右数)开始
	 * @return
	 */
	public static boolean isRfOpen(Context context, int bit) {
		if (context == null) {
			return false;
		}

		ComInfo comInfo = obtainByContext(context);
		String rf = comInfo.getRf();

		try {
			// 0x02 << (bit - 1) equals 1 << bit, so bit counts from zero at the lowest position.
			// Bit 10 gives 1024, and rf "1025" has it set.
			int standard = 0x02 << (bit - 1);
			if ((Integer.valueOf(rf) & standard) == standard) {
				return true;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 补全go链接，将com info中的ci补充到原始的go链接上。
	 * @param context
	 * @param goUrl
	 * @return
	 */
	public static String completeGoUrl(Context context, String goUrl) {
		// Returns null for an empty goUrl, and goUrl unchanged when there is no ci, including for
		// a null context through obtainByContext's defaults.
		if (TextUtils.isEmpty(goUrl))
			return null;

		ComInfo comInfo = ComInfoHelper.obtainByContext(context);
		String ci = comInfo.getCi();
		if (TextUtils.isEmpty(ci)) {
			return goUrl;
		}
		VelronoUrl velronoUrl = new VelronoUrl(goUrl);
		// ci goes in as a single-entry map to addOrReplacequeries, and the URL is then rebuilt.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put(KEY_PARAMETER_CI, ci);
		velronoUrl.addOrReplacequeries(map);
		goUrl = velronoUrl.build();
		return goUrl;
	}

	/**
	 * 补全gotoShop属性，返回包含com info中ci的参数表，ci为空时返回null。
	 * @param context
	 * @return
	 */
	public static Map<String, String> completeGoShop(Context context) {
		// A null context is accepted, because obtainByContext gives an empty ci and so the result
		// is null.
		ComInfo comInfo = obtainByContext(context);
		String ci = comInfo.getCi();
		if (TextUtils.isEmpty(ci)) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put(KEY_PARAMETER_CI, ci);
		return map;
	}

	/**
	 * com info类仅仅保存了rf，ci，gso以及对应的更新函数{@link #update(String, String, String)}。
	 */
	public static class ComInfo implements Serializable {
		/**
		 * Fields start at the defaults. update turns an empty rf or gso into "0" and a null ci
		 * into "", but the setters store whatever they receive, including null.
		 */
		private String rf = "0";
		private String ci = "";
		private String gso = "0";
		
		public String getRf() {
			return rf;
		}

		public void setRf(String rf) {
			this.rf = rf;
		}

		public String getCi() {
			return ci;
		}

		public void setCi(String ci) {
			this.ci = ci;
		}

		public String getGso() {
			return gso;
		}

		public void setGso(String gso) {
			this.gso = gso;
		}

		public void update(String rf, String ci, String gso) {
			if (!TextUtils.isEmpty(rf)) {
				this.rf = rf;
			} else {
				this.rf = "0";
			}
			 if (!TextUtils.isEmpty(gso)) {
				 this.gso = gso;
			 } else {
				 this.gso = "0";
			 }
			 // An empty ci is kept as a real value; only null is replaced.
			 if (ci != null) {
				 this.ci = ci;
			 } else {
				 this.ci = "";
			 }
		}
	}
}
