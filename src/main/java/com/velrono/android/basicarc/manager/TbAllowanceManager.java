/*
 * Shows the purchase-complete dialog and, when its button is pressed, opens the order page inside
 * the app through its scheme, logging a show event and a click event. The caller sets orderId or
 * orderUrl before the button is pressed.
 */
package com.velrono.android.basicarc.manager;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.basicarc.interfaces.OnClickListener;
import com.velrono.android.basicarc.ui.widget.dialog.TbPaySuccDialog;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.Utils;

import java.net.URLEncoder;

public class TbAllowanceManager {

	public static final String URL_ORDER = "http://shop.example/center/order/alisucorder?";
	public static final String IFANLI_PREFIX = VelronoConfig.VELRONO_SCHEME + "://shop.example/app/show/web?url=";

	private Context context;

	private String orderId;
	private String orderUrl;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setUrl(String orderUrl) {
		this.orderUrl = orderUrl;
	}

	public TbAllowanceManager(Context context) {
		this.context = context;
	}

	public void showDialog() {
		//已经购买完成
		new TbPaySuccDialog(context, new OnClickListener(){
			@Override
			public void onClick() {
				onBtnClick();
			}
		}).show();

		UserActLogCenter.onEvent(context, "tb_bt_show");
	}

	/**
	 * 购买完成提示弹框按钮点击
	 */
	public void onBtnClick() {
		// orderId takes precedence over orderUrl. With neither set, the bare URL ending in "?" is
		// used. With orderId "a b", the URL ends in "orderid=a+b", and the whole URL is then
		// encoded again as the url parameter of IFANLI_PREFIX.
		String url = URL_ORDER;
		if (!TextUtils.isEmpty(orderId)) {
			url += "orderid=" + URLEncoder.encode(orderId);
		} else if (!TextUtils.isEmpty(orderUrl)) {
			url += "orderurl=" + URLEncoder.encode(orderUrl);
		}
		Utils.openVelronoScheme(context, IFANLI_PREFIX + URLEncoder.encode(url));
		UserActLogCenter.onEvent(context, "tb_bt_click");
	}

}
