/*
 * Answers the page's login-state query for a shop by writing a JSON result straight into the
 * page's callback function. The returned bean is always disabled, so the dispatcher never replies.
 */
package com.velrono.android.module.webview.module.jsbridge;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.basicarc.manager.AlibabaSDKManager;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.JsRequestBean;
import com.velrono.android.module.webview.model.bean.ResponseBean;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取淘宝登录状态
 *
 */
@NBSInstrumented
public class GetTbLoginStatusHandler extends BaseHandler {
	
	private IWebViewUI mIWebViewUI;
	
	public GetTbLoginStatusHandler(IWebViewUI iviewUI) {
		this.mIWebViewUI = iviewUI;
	}
	
	@Override
	protected ResponseBean handleRequest(@NonNull JsRequestBean jsRequestBean) {
		ResponseBean bean = new ResponseBean();
		bean.setEnable(false);
		// A missing WebView, a different action or an empty cb ends the request silently, with no
		// script run.
		if (mIWebViewUI == null || mIWebViewUI.getWebView() == null) {
			return bean;
		}
		if (!HandlerType.TB_LOGIN_STATUS.equals(jsRequestBean.getAction())) {
			return bean;
		}
		
		// cd is passed through unchanged into the built call, alongside the result.
		final String cb = jsRequestBean.getCb();
		final String cd = jsRequestBean.getCd();
		if (TextUtils.isEmpty(cb)) {
			VelronoLog.e("tbdev", "cb is empty");
			return bean;
		}

		
		String data = jsRequestBean.getData();
		
		String shopid = "";
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				// Missing or malformed data leaves shopid empty, which takes the -1 branch below.
				shopid = jsonObject.optString("shopid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// shopid 为 712 时表示淘宝
		if(!"712".equals(shopid)) {
			// Any other shop gets loginState -1 without a login check. For example, shopid "5"
			// yields {"loginState":-1,"shopid":"5"}.
			final String result = buildResult(shopid, -1);
			String jsFunction = VelronoUtils.buildJsFunction(cb, cd, result);
			WebUtils.loadJs(mIWebViewUI.getWebView(), jsFunction);
			return bean;
		}
		
		boolean result = AlibabaSDKManager.checklogin();
		
		// The checklogin() result is reported as 1 or 0.
		final int loginResult = result?1:0;
		final String finalShopid = shopid;
		String jsFunction = VelronoUtils.buildJsFunction(cb, cd, buildResult(finalShopid, loginResult));
		WebUtils.loadJs(mIWebViewUI.getWebView(), jsFunction);
		return bean;
	}
	
	private String buildResult(String shopid, int loginState) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("loginState", loginState);
			obj.put("shopid", shopid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// obj is always a JSONObject here, so the instrumentation helper's toString is the branch
		// taken.
		return obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString();
	}
	
}
