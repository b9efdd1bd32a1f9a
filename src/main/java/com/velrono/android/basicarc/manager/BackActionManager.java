/*
 * Decides, for each Activity, whether the back key finishes the page or opens another page, with
 * special handling for pages linked to sfmain. The constructor classifies the page from ba, the
 * disable flag and the scheme name, and a static counter tracks how many such pages are alive;
 * onDestroy must be called to lower it. onBackPress returns false to let the caller finish, or
 * opens a scheme link and returns true.
 */
package com.velrono.android.basicarc.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.superfan.SuperFanUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.superfan.activity.SuperFanActivity;

/**
 * <ul>
 * 后退栈管理
 * <li>目前针对超级返利的页面进行栈管理。</li>
 * <li>超级返利模块获得带($ba,$disable_ba)的跳转内容。</li>
 * <li>$disable_ba值为'1'表示后退行为按原单页面的行为执行，即直接finish.</li>
 * <li>如果有${ba}的情况，按${ba}执行。</li>
 * </ul>
 *
 */
public class BackActionManager {
	/**
	 * 本次启动的activity是否需要按超级返利主页(/app/show/native?name=sfmain)做回退栈管理
	 */
	private boolean isBackSfMain;
	/**
	 * 回退栈中super main的activity数量
	 */
	private static int backSfMainCount = 0;
	/**
	 * nn的值
	 */
	private String schemeName;
	/**
	 * 从前一个页面带来的ba
	 */
	private String ba;
	/**
	 * 从前一个页面带来的disable_ba
	 */
	private String disableba;
	private Activity activity;

	public BackActionManager(Activity ac, String nn, String ba, String dba) {
		activity = ac;
		schemeName = nn;
		this.ba = ba;
		disableba = dba;
		checkIsBackSfMain();
	}

	/*
	 * 判断是否为需要栈管理的super main启动
	 */
	private void checkIsBackSfMain() {
		// ba takes priority: when set, disableba and the scheme name are not checked. Example:
		// ".../app/openNative?name=sfmain" marks the page, while "/app/show/web?nn=other" leaves
		// it unmarked.
		if (!TextUtils.isEmpty(ba)) {
			VelronoUrl fUri = new VelronoUrl(ba);

			// /app/show/native?name=sfmain
			if (("/app/show/native".equals(fUri.getPath()) || "/app/openNative".equals(fUri.getPath())) && "sfmain".equals(fUri.getQueryParameter("name"))) {
				isBackSfMain = true;
			}
			// /app/show/web?nn=sfmain&url=*
			else if (("/app/show/web".equals(fUri.getPath()) || "/exec/openWeb".equals(fUri.getPath())) && "sfmain".equals(fUri.getQueryParameter("nn"))) {
				isBackSfMain = true;
			}
		} else if ("1".equals(disableba)) {
			isBackSfMain = false;
		} else if (SuperFanUtils.isSuperFanModule(schemeName)) {
			isBackSfMain = true;
		}

		// Raised once per marked instance and lowered by onDestroy; the count is static and shared
		// across all instances.
		if (isBackSfMain) {
			backSfMainCount++;
		}

	}

	public void onDestroy() {
		if (isBackSfMain) {
			backSfMainCount--;
		}
	}

	/**
	 * back的时候，返回false，则执行finish，true则剩余任务由back的逻辑处理
	 */
	public boolean onBackPress() {
		// With ba set, a marked page finishes normally if SuperFanActivity exists or another
		// marked page is alive (count 2 or more); otherwise ba is opened. Example: backSfMainCount
		// 1 with no SuperFanActivity opens ba.
		if (!TextUtils.isEmpty(ba)) {
			// /app/show/native?name=sfmain
			if (isBackSfMain && (SuperFanActivity.isCreated || backSfMainCount > 1))
				return false;
			Utils.openVelronoScheme(activity, ba, null);
			return true;
		} else if (isBackSfMain) {
			// top activity的后退需要处理，非top的不需要处理
			if (SuperFanActivity.isCreated || backSfMainCount > 1)
				return false;
			else {
				// The default link is built here, and addAnimParam then adds need_anim=3 to it.
				String ba = VelronoConfig.VELRONO_SCHEME + "://m.host.example/app/show/native?name=sfmain";
				Utils.openVelronoScheme(activity, addAnimParam(ba), null);
				return true;
			}
		}
		return false;
	}

	/**
	 * 为ba添加need_anim=3参数。传入空字符串直接返回null
	 * <li>涉及FanliUrl.addOrReplaceQuery方法
	 * <li>调用此方法的，需要在启动被添加的所建的activity后，立即调用startBaAnim(Activity)来添加所需的移动效果。
	 */
	public static String addAnimParam(String ba) {
		if (TextUtils.isEmpty(ba))
			return null;
		// /app/show/native?name=sfmain
		VelronoUrl fl = new VelronoUrl(ba);
		fl.addOrReplaceQuery("need_anim", String.valueOf(3));
		return fl.getUrl();
	}

	/**
	 * 对新建的activty执行向右的切换动画。
	 */
	public static void startBaAnim(Activity ac) {
		// overridePendingTransition takes the enter animation first and the exit animation second.
		ac.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

}
