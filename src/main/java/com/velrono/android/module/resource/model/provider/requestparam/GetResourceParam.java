/*
 * Builds the query parameters for a resource-config GET request: platform source flag, app
 * version, channel, network type, carrier and, when set, a key. It builds no POST body. Callers
 * set the channel and key through the setters before the request bundle is created.
 */
package com.velrono.android.module.resource.model.provider.requestparam;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.basicarc.network.requestParam.AbstractRequestParams;
import com.velrono.android.basicarc.util.DeviceUtils;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取配置资源的请求参数
 */
public class GetResourceParam extends AbstractRequestParams {

	private String channel;
	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public GetResourceParam(Context context) {
		super(context);
	}

	/** 用于返回上次的ABTEST 配置 **/
	public static String lastAbtest;

	@Override
	protected Map<String, String> createGetRequestBundle() {
		// LinkedHashMap keeps the parameters in the order they are put when the map is iterated.
		LinkedHashMap<String, String> bundle = new LinkedHashMap<String, String>();
		bundle.put("source", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
		bundle.put("version", VelronoConfig.APP_VERSION_CODE);
		// Channel is put even when never set, so the map can hold a null value under "mc".
		bundle.put("mc", channel);

		String nt = Utils.getMobileConnectionStr(context);
		bundle.put("nt", nt);
		// Concatenating with "" turns a null operator result into the text "null" rather than a
		// null value.
		bundle.put("carrier", DeviceUtils.getOperator(context) + "");

		// The key is left out entirely when null or empty; for example, setKey("") sends no key
		// parameter.
		if (!TextUtils.isEmpty(key)) {
			bundle.put("key", key);
		}

		return bundle;
	}

	@Override
	protected Bundle createPostRequestBundle() {
		// Returning null means this param supplies no POST bundle.
		return null;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String mc) {
		channel = mc;
	}

}
