/*
 * Helpers for routed links: one wraps a Uri in an intent for WebLoginActivity, one runs a URL
 * through IfanliCommonPreProcessor, and one appends request parameters to a URL; they share no
 * state.
 */
package com.velrono.android.module.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.util.ifanli.IfanliCommonPreProcessor;
import com.velrono.android.basicarc.util.ifanli.base.IfanliException;
import com.velrono.android.module.login.activity.WebLoginActivity;

public final class IfanliRouteHelper {
	public static Intent createLoginIntent(Context context, Uri uri) {
		return createLoginIntent(context, uri, false);
	}

	/**
	 * With the flag set, the uri gains handle_ifanli_after_login=1, replacing any existing value,
	 * before it becomes the intent data.
	 */
	public static Intent createLoginIntent(Context context, Uri uri, boolean shouldHandleAfterLogin) {
		Intent intent = new Intent(context, WebLoginActivity.class);
		if (shouldHandleAfterLogin) {
			VelronoUrl velronoUrl = new VelronoUrl(uri);
			velronoUrl.addOrReplaceQuery("handle_ifanli_after_login", "1");
			uri = Uri.parse(velronoUrl.getUrl());
		}
		intent.setData(uri);
		return intent;
	}

	/**
	 * Returns null for a null context; if preprocessing throws IfanliException, the trace is
	 * printed and the input url comes back unchanged.
	 */
	public static String applyMapping(Context context, String url) {
		if (context == null) {
			return null;
		}

		IfanliCommonPreProcessor ifanliCommonPreProcessor = new IfanliCommonPreProcessor();
		ifanliCommonPreProcessor.setContext(context);
		try {
			url = ifanliCommonPreProcessor.prePorcess(url);
		} catch (IfanliException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * request_code and need_anim are written every time, so requestCode 7 gives request_code=7. lc
	 * is added only if the url lacks one and the argument is non-empty; package_name only if
	 * non-empty.
	 */
	public static String appendQueryToUrl(String url, String packageName,int requestCode, String lc) {
		if (url == null) {
			return null;
		}

		VelronoUrl velronoUrl = new VelronoUrl(url);
		velronoUrl.addOrReplaceQuery("request_code", String.valueOf(requestCode));
		velronoUrl.addOrReplaceQuery("need_anim", String.valueOf(1));
		if (velronoUrl.getQueryParameter("lc") == null && !TextUtils.isEmpty(lc)) {
			velronoUrl.addOrReplaceQuery("lc", lc);
		}
		if (!TextUtils.isEmpty(packageName)) {
			velronoUrl.addOrReplaceQuery("package_name", packageName);
		}
		return velronoUrl.getUrl();
	}
}
