package com.velrono.android.basicarc.util.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.velrono.android.basicarc.model.bean.PayResultCode;
import com.velrono.android.basicarc.model.bean.PayResultValue;
import com.velrono.android.basicarc.model.bean.PaymentResult;
import com.velrono.android.basicarc.util.Utils;

/**
 * Pays with the Alipay app: the order string the page gave is handed to the app by its scheme.
 * Without the app installed, or when it cannot be started, the payment is reported failed.
 */
public class AlipayPayment extends BasePayment {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    AlipayPayment(Activity activity, PayCallback callBack) {
        super(activity, callBack);
    }

    @Override
    protected boolean checkPrePay(String payData) {
        return !Utils.isAppInstalled(mContext, ALIPAY_PACKAGE);
    }

    @Override
    protected void showPrePayInteraction() {
        fail();
    }

    @Override
    protected void pay(String payData, String[] params) {
        for (String param : params) {
            String[] items = param.split("=", 2);
            if (items.length == 2 && ("out_trade_no".equalsIgnoreCase(items[0]) || "biz_no".equalsIgnoreCase(items[0]))) {
                mOutTradeNo = items[1].replace("\"", "");
            }
        }
        PayRecorder.recordStartPay(PaymentManager.TYPE_ALIPAY);
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("alipays://platformapi/startApp?appId=20000125&orderSuffix=" + Uri.encode(payData)));
        intent.setPackage(ALIPAY_PACKAGE);
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            fail();
        }
    }

    private void fail() {
        if (mPayCallBack != null) {
            PaymentResult result = new PaymentResult();
            result.setResultValue(PayResultValue.FAILED.getValue());
            result.setResultCode(PayResultCode.FAILED.getValue());
            result.setPayType(PaymentManager.TYPE_ALIPAY);
            mPayCallBack.onResult(result);
        }
    }
}
