/*
 * Starts a WeChat payment through the WeChat open SDK from pre-split key=value parameters. The
 * constructor settles the app id, merchant id and key, and publishes the callback in a static
 * field. It prefers the server-supplied wx config when WeixinUtil accepts it, and otherwise
 * decodes the bundled encoded constants. checkPrePay and showPrePayInteraction handle a missing
 * WeChat app by reporting a failed result and showing a toast. pay builds a PayReq from the
 * parameters and sends it after registering the app id.
 */
package com.velrono.android.basicarc.util.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.ConfigWx;
import com.velrono.android.basicarc.model.bean.PayResultCode;
import com.velrono.android.basicarc.model.bean.PayResultValue;
import com.velrono.android.basicarc.model.bean.PaymentResult;
import com.velrono.android.basicarc.util.DES;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.lib.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinPayment extends BasePayment {
    private final String APP_ID;
    public static final String APP_ID_ENCODE = "UrE+l9IobLzY+hfiJvMarD8skU2cNxTS";

    /**
     * 商户id
     */
    private final String MCH_ID;

    private static final String MCH_ID_ENCODE = "3t62CskL6LhtnXUcrbhSBg==";

    /**
     * 密钥
     */
    private final String KEY;

    private static final String KEY_ENCODE = "5tFnhpUDU/6hAtNvehlDU7uv1+3UxAgRD12jqWJOozzRdQmndSPldQ==";

    public static final String URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";

    public static final String TRADE_TYPE = "APP";

    private final IWXAPI mMsgApi;
    private final PayReq mReq;

    /**
     * Static so that code without this instance can fetch the callback through obtainCallBack.
     * Each new WeixinPayment overwrites it, so it always holds the latest payment's callback.
     */
    private static PayCallback sPayCallBack;

    WeixinPayment(Activity activity, PayCallback callBack) {
        super(activity, callBack);

        sPayCallBack = mPayCallBack;

        mMsgApi = WXAPIFactory.createWXAPI(activity, null);
        mReq = new PayReq();
        // The three credentials always come from one source together: all from the config when it
        // is valid, otherwise all from the decoded constants, never a mix.
        ConfigWx cfg = VelronoApplication.configResource.getGeneral().getWx();
        // 如果服务器返回充值信息没有问题，优先使用服务器的，否则才用加密
        if (cfg != null && WeixinUtil.isWxAppInfoValid(cfg.getWxPay())) {
            APP_ID = cfg.getWxPay().getAppkey();
            MCH_ID = cfg.getWxPay().getMerchantID();
            KEY = cfg.getWxPay().getSignKey();
        } else {
            APP_ID = DES.decodeValue("DES_KEY_PLACEHOLDER", APP_ID_ENCODE);
            MCH_ID = DES.decodeValue("DES_KEY_PLACEHOLDER", MCH_ID_ENCODE);
            KEY = DES.decodeValue("DES_KEY_PLACEHOLDER", KEY_ENCODE);
        }
    }

    public static PayCallback obtainCallBack() {
        return sPayCallBack;
    }

    //  检查手机是否安装微信
    @Override
    protected boolean checkPrePay(String payData) {
        // Returns true exactly when WeChat is not installed.
        return !mMsgApi.isWXAppInstalled();
    }

    // 手机未安装微信的交互
    @Override
    protected void showPrePayInteraction() {
        // Reports FAILED in both the result value and the result code, with type weixin. The toast
        // and the record happen even when there is no callback.
        String msg = mContext.getString(R.string.pay_failed_not_install);
        if (mPayCallBack != null) {
            PaymentResult result = new PaymentResult();
            result.setResultValue(PayResultValue.FAILED.getValue());
            result.setResultCode(PayResultCode.FAILED.getValue());
            result.setPayType(PaymentManager.TYPE_WEIXIN);
            mPayCallBack.onResult(result);
        }
        VelronoToast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        PayRecorder.recordWxNotInstalled();
    }

    @Override
    protected void pay(String payData, String[] params) {
        weixinCallByH5(params);
    }

    /**
     * 微信调起支付
     *
     * @param params 支付信息
     */
    private void weixinCallByH5(String[] params) {
        genPayReq(params);
        sendPayReq();
    }

    private void genPayReq(String[] params) {
        String appId = null;
        String partnerId = null;
        String prepayId = null;
        String packages = null;
        String nonceStr = null;
        String timestamp = null;
        String sign = null;

        String[] items;

        for (String param : params) {
            // The limit of 2 keeps any = inside a value, so "package=a=b" gives "a=b". A piece
            // with no = is skipped, keys are compared ignoring case, and a repeated key keeps its
            // last value.
            items = param.split("=", 2);

            if (items == null || items.length != 2) {
                continue;
            }

            if (items[0].equalsIgnoreCase("appid")) {
                appId = items[1];
            } else if (items[0].equalsIgnoreCase("partnerid")) {
                partnerId = items[1];
            } else if (items[0].equalsIgnoreCase("prepayid")) {
                prepayId = items[1];
            } else if (items[0].equalsIgnoreCase("package")) {
                packages = items[1];
            } else if (items[0].equalsIgnoreCase("noncestr")) {
                nonceStr = items[1];
            } else if (items[0].equalsIgnoreCase("timestamp")) {
                timestamp = items[1];
            } else if (items[0].equalsIgnoreCase("sign")) {
                sign = items[1];
            }
        }

        // Only appid and partnerid fall back to the configured values when missing or empty; for
        // example, "appid=" splits to an empty value, so APP_ID is used. The other five fields
        // stay null if absent.
        mReq.appId = TextUtils.isEmpty(appId) ? APP_ID : appId;
        mReq.partnerId = TextUtils.isEmpty(partnerId) ? MCH_ID : partnerId;
        mReq.prepayId = prepayId;
        mReq.packageValue = packages;
        mReq.nonceStr = nonceStr;
        mReq.timeStamp = timestamp;
        mReq.sign = sign;

        // The prepay id is what this payment keeps as its order id.
        mOrderId = prepayId;
    }

    private void sendPayReq() {
        // Registration uses the configured APP_ID even when the request carries an app id taken
        // from the parameters.
        mMsgApi.registerApp(APP_ID);
        mMsgApi.sendReq(mReq);
    }
}
