/*
 * Decides whether a page should be flagged (result 1) or not (result 0), working from either a
 * shop id or a URL. The public entry point uses the shop id when one is given and otherwise the
 * URL. Each path checks against a list from the supplied rule, or, when the rule has none, against
 * a list stored in preferences by the two setters. On the URL path, a shop id is first derived
 * from the URL itself, and only if that id is not one of three fixed ids are the regex patterns
 * tried.
 */
package com.velrono.android.module.webview.convert.controller;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.base.model.storage.preference.VelronoPreference;
import com.velrono.android.basicarc.model.bean.ConfigBrowserRule;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.WebUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AcquireController {

	private static final String TAG = "AcquireController";
	private static final String PREF_KEY_BROWSER_DISABLED_SHOPS = "browser_disabled_shops";
	private static final String PREF_KEY_BROWSER_DISABLED_URLS = "browser_disabled_urls";
	private static final String TM_HOST = "tmall.com";
	private static final String TB_HOST = "taobao.com";

	/**
	 * The shop id wins over the URL whenever it is non-empty, even if the URL is also set. A rule
	 * list that is non-null but empty is still used as it is, so the stored list is read only when
	 * the rule or its list is null. If both the shop id and the URL are empty, the result is 0.
	 */
	public int getCoreTypeByRule(Context context, String shopId, String url,
			ConfigBrowserRule rule) {

		List<String> shops = null;
		List<String> urls = null;
		if (rule != null) {
			shops = rule.shops;
			urls = rule.urls;
		}

		if (!TextUtils.isEmpty(shopId)) {
			if (shops == null) {
				shops = getLocalShops(context);
			}
			return getCoreTypeByShopId(shopId, shops);

		} else if (!TextUtils.isEmpty(url)) {
			if (urls == null) {
				urls = getLocalUrls(context);
			}
			return getCoreTypeByUrl(url, urls);
		}

		return 0;
	}

	// 1 when the shop is listed, 0 otherwise
	private int getCoreTypeByShopId(String shopId, List<String> shops) {
		// The match is exact but ignores case, so "AbC" matches a stored "abc". A substring is not
		// enough.
		for (String i : shops) {
			if (shopId.equalsIgnoreCase(i)) {
				return 1;
			}
		}
		return 0;
	}

	private int getCoreTypeByUrl(String url, List<String> urls) {
		boolean isNotSupport = isUrlNotSupport(url, urls);
		if (isNotSupport) {
			return 1;
		}
		return 0;
	}

	private boolean isUrlNotSupport(String url, List<String> urls) {
		String shopId = null;
		if (WebUtils.isGoshop(url)) {
			Parameters params = UrlUtils.getParamsFromUrl(url);
			shopId = params.getParameter("id");
			// A go-shop link whose id is missing or "0" is judged by the host of its "go"
			// parameter instead.
			if (TextUtils.isEmpty(shopId) || "0".equals(shopId)) {
				String url_go = params.getParameter("go");
				if (isTaobaoHost(url_go)) {
					shopId = "712";
				}
			}
		} else if (isTaobaoHost(url)) {
			shopId = "712";
		}

		// The fixed ids are checked before the patterns, so a URL that resolves to one of them
		// returns true even when the pattern list is empty.
		if (isValidShop(shopId)) {
			return true;
		} else if (isMatch(url, urls)) {
			return true;
		}

		return false;

	}

	private boolean isMatch(String url, List<String> urls) {
		if (TextUtils.isEmpty(url) || urls == null) {
			return false;
		}
		for (String pattern : urls) {
			if (TextUtils.isEmpty(pattern)) {
				continue;
			}
			try {
				if (Pattern.compile(pattern).matcher(url).find()) {
					return true;
				}
			} catch (PatternSyntaxException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private boolean isTaobaoHost(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		VelronoUrl velronoUrl = new VelronoUrl(url);
		String host = velronoUrl.getHost();
		if (!TextUtils.isEmpty(host)) {
			// This is a substring test, so subdomains and any host containing either text count as
			// a match.
			if (host.contains(TM_HOST) || host.contains(TB_HOST)) {
				return true;
			}
		}

		return false;
	}

	private boolean isValidShop(String shopId) {
		return "712".equals(shopId)
				|| "1507".equals(shopId)
				|| "1364".equals(shopId);
	}

	/**
	 * The stored set is copied into a new list, and the list is empty when nothing is stored. The
	 * caller therefore always gets a non-null list, and with nothing stored the result is 0.
	 */
	private List<String> getLocalShops(Context context) {
		List<String> shops = new ArrayList<>();
		Set<String> shopsPref = VelronoPreference.getStringSet(context,
				PREF_KEY_BROWSER_DISABLED_SHOPS, null);
		if (shopsPref != null) {
			shops.addAll(shopsPref);
		}
		return shops;
	}

	private List<String> getLocalUrls(Context context) {
		List<String> patterns = new ArrayList<>();
		Set<String> patternsPref = VelronoPreference.getStringSet(context,
				PREF_KEY_BROWSER_DISABLED_URLS, null);
		if (patternsPref != null) {
			patterns.addAll(patternsPref);
		}
		return patterns;
	}

	/**
	 * Storing the list as a set drops duplicates and order. A null list leaves the stored value
	 * untouched rather than clearing it.
	 */
	public void setLocalShops(Context context, List<String> shops) {
		if (shops != null) {
			VelronoPreference.saveStringSet(context,
					PREF_KEY_BROWSER_DISABLED_SHOPS, new HashSet<>(shops));
		}
	}

	public void setLocalUrls(Context context, List<String> urls) {
		if (urls != null) {
			VelronoPreference.saveStringSet(context,
					PREF_KEY_BROWSER_DISABLED_URLS, new HashSet<>(urls));
		}
	}

}
