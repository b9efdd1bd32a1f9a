package com.velrono.android.basicarc.util.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.PayResultCode;
import com.velrono.android.basicarc.model.bean.PayResultValue;
import com.velrono.android.basicarc.model.bean.PaymentResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Common steps of a payment: checks it can pay (checkPrePay true means it cannot, and
 * showPrePayInteraction tells the user), splits the pay data ("a=1&b=2") and hands it to pay().
 */
public abstract class BasePayment implements PayContract {

    protected Activity mContext;
    protected PayCallback mPayCallBack;
    protected String mOrderId;
    protected String mOutTradeNo;
    protected String mData;

    protected BasePayment(Activity activity, PayCallback callBack) {
        mContext = activity;
        mPayCallBack = callBack;
    }

    @Override
    public void onPay(String payData) {
        mData = payData;
        if (checkPrePay(payData)) {
            showPrePayInteraction();
            return;
        }
        if (TextUtils.isEmpty(payData)) {
            showParameterError();
            return;
        }
        String decoded = payData;
        try {
            decoded = URLDecoder.decode(payData, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // keep the raw data
        }
        pay(decoded, decoded.split("&"));
    }

    /** True when the payment cannot start (its app is missing). */
    protected boolean checkPrePay(String payData) {
        return false;
    }

    protected void showPrePayInteraction() {
    }

    protected abstract void pay(String payData, String[] params);

    /** The pay data was missing or unreadable: reports a failed payment. */
    protected void showParameterError() {
        if (mPayCallBack != null) {
            PaymentResult result = new PaymentResult();
            result.setResultValue(PayResultValue.FAILED.getValue());
            result.setResultCode(PayResultCode.FAILED.getValue());
            mPayCallBack.onResult(result);
        }
    }

    @Override
    public String obtainOutTradeNo() {
        return mOutTradeNo;
    }

    @Override
    public String obtainOrderId() {
        return mOrderId;
    }

    @Override
    public String obtainData() {
        return mData;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
        mPayCallBack = null;
        mContext = null;
    }
}
