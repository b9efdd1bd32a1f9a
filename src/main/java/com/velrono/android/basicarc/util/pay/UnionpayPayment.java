/*
 * Drives the UnionPay SDK in one of four modes chosen by the int passed at construction: regular
 * payment, SE payment, SE info query, or a wallet-app check. onPay sends the query and check modes
 * straight to SDK calls, which answer through an SDK callback or at once. The two payment modes
 * instead parse tn and se from URL-encoded pay data, register this object for activity events and
 * launch the SDK. The SDK's answer then arrives in onActivityResult, which unregisters the
 * listener and turns the intent extras into a PaymentResult for the callback. Every outcome is
 * also logged through PayRecorder.
 */
package com.velrono.android.basicarc.util.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.system.AppRunningInfoStatus;
import com.velrono.android.basicarc.interfaces.IActivityLifeCycle;
import com.velrono.android.basicarc.model.bean.PayResultValue;
import com.velrono.android.basicarc.model.bean.PaymentResult;
import com.velrono.android.basicarc.model.bean.UnionPaymentResult;
import com.velrono.android.module.appstate.OpenThirdPartyManager;
import com.velrono.android.module.appstate.SwitchType;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银联和银联一卡通支付
 */

public class UnionpayPayment extends BasePayment implements IActivityLifeCycle {

    /**
     * getPayType maps these mode values back to PaymentManager's type strings for every reported
     * result.
     */
    public static final int TYPE_UNION_PAY = 0;
    public static final int TYPE_SE_PAY = 1;
    public static final int TYPE_QUERY_SE = 2;
    public static final int TYPE_CHECK_UNIONPAY_APP = 3;

    private final String MODE = "00";

    /**
     * Fixed for the object's life; it decides both what onPay does and the payType string in each
     * result.
     */
    private int mPayType;

    public UnionpayPayment(Activity activity, int payType, PayCallback callBack) {
        super(activity, callBack);
        this.mPayType = payType;
    }

    @Override
    public void onPay(String data) {
        // Only the two payment modes reach pay(data); the query and check modes ignore data
        // entirely.
        if (mPayType == TYPE_QUERY_SE) {
            PayRecorder.recordStartPay(PaymentManager.TYPE_QUERY_SE_INFO);
            querySE();
        } else if (mPayType == TYPE_CHECK_UNIONPAY_APP) {
            PayRecorder.recordStartPay(PaymentManager.TYPE_CHECK_UNION_PAY_APP);
            checkUnionpayApp();
        } else {
            pay(data);
        }
    }

    private void pay(String payData) {
        // Empty or null data reports a parameter error and starts nothing.
        if (TextUtils.isEmpty(payData)) {
            showParameterError();
            return;
        }

        try {
            // The data arrives URL-encoded, so it is decoded before splitting. For example,
            // tn%3Dabc%26se%3Dxyz becomes tn=abc&se=xyz, which yields tn "abc" and se "xyz".
            payData = URLDecoder.decode(payData, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        String[] params = payData.split("&");

        if (params == null || params.length == 0) {
            showParameterError();
            return;
        }

        String[] items;
        String tn = null, se = null;

        for (String param : params) {
            // The limit of 2 keeps any further = inside the value, so "tn=a=b" gives tn "a=b".
            // Pieces without = are skipped, keys are compared ignoring case, and a repeated key
            // keeps its last value.
            items = param.split("=", 2);

            if (items == null || items.length != 2) {
                continue;
            }

            if (items[0].equalsIgnoreCase("tn")) {
                tn = items[1];
            } else if (items[0].equalsIgnoreCase("se")) {
                se = items[1];
            }
        }

        // Registered before launching so that the SDK's reply reaches onActivityResult, where it
        // is unregistered again.
        VelronoApplication.registerListener(this);
        if (mPayType == TYPE_UNION_PAY) {
            // The running-info hooks bracket the SDK launch. The after hook runs as soon as
            // startPay returns, apart from the outcome that onActivityResult receives later.
            updateAppRunningInfoBeforePay();
            PayRecorder.recordStartPay(PaymentManager.TYPE_UNIONPAY);
            UPPayAssistEx.startPay(mContext, null, null, tn, MODE);
            updateAppRunningInfoAfterPay();
        } else if (mPayType == TYPE_SE_PAY) {
            updateAppRunningInfoBeforePay();
            PayRecorder.recordStartPay(PaymentManager.TYPE_SE_PAY);
            // Only the SE payment passes se; a regular payment uses tn alone.
            UPPayAssistEx.startSEPay(mContext, null, null, tn, MODE, se);
            updateAppRunningInfoAfterPay();
        }
    }

    private void updateAppRunningInfoBeforePay() {
        AppRunningInfoStatus.defaultStatusObj().beforeOpenUnionpayApp();
        OpenThirdPartyManager.getInstance().dispatchSDKCalled(SwitchType.TYPE_UNIONPAY);
    }

    private void updateAppRunningInfoAfterPay() {
        // An installed wallet is reported here as 1 and a missing one as 2, whereas
        // checkUnionpayApp reports 0 for missing.
        boolean isInstall = UPPayAssistEx.checkWalletInstalled(mContext);

        AppRunningInfoStatus.defaultStatusObj().afterOpenUnionpayApp(
                isInstall ? 1 : 2);

        OpenThirdPartyManager.getInstance().dispatchSDKCallback(SwitchType.TYPE_UNIONPAY, isInstall);
    }

    private void querySE() {
        // The query answers asynchronously. Each branch builds a result and records to PayRecorder
        // only if a callback exists.
        UPPayAssistEx.getSEPayInfo(mContext, new UPQuerySEPayInfoCallback() {

            @Override
            public void onResult(String seName, String seType, int cardNumbers, Bundle extra) {
                if (mPayCallBack != null) {
                    PaymentResult result = new PaymentResult();
                    // A successful query carries the SE name, the SE type and the card count in
                    // the union result.
                    result.setResultValue(PayResultValue.SUCCESS.getValue());
                    result.setPayType(getPayType());

                    UnionPaymentResult unionpayResult = new UnionPaymentResult();
                    unionpayResult.setSEType(seType);
                    unionpayResult.setSEName(seName);
                    unionpayResult.setCardNumbers(cardNumbers);
                    result.setUnionpayResult(unionpayResult);

                    PayRecorder.recordQuerySESuccess(seType, seName, String.valueOf(cardNumbers));
                    mPayCallBack.onResult(result);
                }
            }

            @Override
            public void onError(String seName, String seType, String errorCode, String errorDesc) {
                if (mPayCallBack != null) {
                    PaymentResult result = new PaymentResult();
                    // An error is reported as FAILED together with the SDK's error code and
                    // description.
                    result.setResultValue(PayResultValue.FAILED.getValue());
                    result.setPayType(getPayType());

                    UnionPaymentResult unionpayResult = new UnionPaymentResult();
                    unionpayResult.setSEType(seType);
                    unionpayResult.setSEName(seName);
                    unionpayResult.setErrorCode(errorCode);
                    unionpayResult.setErrorDesc(errorDesc);
                    result.setUnionpayResult(unionpayResult);

                    PayRecorder.recordQuerySEFail(seType, seName, errorCode, errorDesc);
                    mPayCallBack.onResult(result);
                }
            }
        });
    }

    private void checkUnionpayApp() {
        // Answers at once, with no activity round trip: the result is always SUCCESS, and
        // installedApp holds 1 when the wallet is installed, else 0.
        PaymentResult result = new PaymentResult();
        result.setResultValue(PayResultValue.SUCCESS.getValue());
        result.setPayType(getPayType());

        UnionPaymentResult unionpayResult = new UnionPaymentResult();
        boolean isInstall = UPPayAssistEx.checkWalletInstalled(mContext);
        unionpayResult.setInstalledApp(isInstall ? 1 : 0);
        result.setUnionpayResult(unionpayResult);

        PayRecorder.recordCheckUnionpayAppResult(String.valueOf(isInstall ? 1 : 0));
        mPayCallBack.onResult(result);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus, Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // Unregistered first, so the listener is released whatever the extras contain.
        VelronoApplication.unRegisterListener(this);
        handlePayResult(data);
    }

    private void handlePayResult(Intent data) {
        if (data == null) {
            return;
        }

        // Only the pay_result extra decides the outcome, compared ignoring case. success, fail and
        // cancel are handled; any other value produces no callback.
        String result = data.getStringExtra("pay_result");
        if (result == null) {
            return;
        }
        if (result.equalsIgnoreCase("success")) {
            if (data.hasExtra("result_data")) {
                String resultData = data.getExtras().getString("result_data");
                try {
                    // result_data must be JSON with both a sign key and a data key. If the text is
                    // not valid JSON or either key is missing, a JSONException is thrown and the
                    // payment is reported as failed.
                    JSONObject resultJsonObject = new JSONObject(resultData);
                    String sign = resultJsonObject.getString("sign");
                    String dataOrg = resultJsonObject.getString("data");

                    if (mPayCallBack != null) {
                        PaymentResult payResult = new PaymentResult();
                        payResult.setResultValue(PayResultValue.SUCCESS.getValue());
                        String payType = getPayType();
                        payResult.setPayType(payType);

                        UnionPaymentResult unionpayResult = new UnionPaymentResult();
                        unionpayResult.setSign(sign);
                        unionpayResult.setData(dataOrg);
                        payResult.setUnionpayResult(unionpayResult);

                        PayRecorder.recordUnionpaySuccess(payType, dataOrg);
                        mPayCallBack.onResult(payResult);
                    }
                } catch (JSONException e) {
                    onFail(0);
                }
            }

        } else if (result.equalsIgnoreCase("fail")) {
            // fail maps to errorType 0, reported as FAILED; cancel maps to 1, reported as CANCEL.
            onFail(0);
        } else if (result.equalsIgnoreCase("cancel")) {
            onFail(1);
        }
    }

    // errorType: 0 失败，其他为取消
    private void onFail(int errorType) {
        if (mPayCallBack != null) {
            PaymentResult result = new PaymentResult();
            // Any non-zero errorType is treated as cancel, and the number itself is also recorded
            // as a string.
            if (errorType == 0) {
                result.setResultValue(PayResultValue.FAILED.getValue());
            } else {
                result.setResultValue(PayResultValue.CANCEL.getValue());
            }
            String payType = getPayType();
            result.setPayType(payType);

            PayRecorder.recordUnionpayFail(payType, String.valueOf(errorType));
            mPayCallBack.onResult(result);
        }
    }

    /**
     * Any mode value other than the first three falls to the else branch, which covers
     * TYPE_CHECK_UNIONPAY_APP and any unknown value.
     */
    private String getPayType() {
        String payType = null;
        if (mPayType == TYPE_UNION_PAY) {
            payType = PaymentManager.TYPE_UNIONPAY;
        } else if (mPayType == TYPE_SE_PAY) {
            payType = PaymentManager.TYPE_SE_PAY;
        } else if (mPayType == TYPE_QUERY_SE) {
            payType = PaymentManager.TYPE_QUERY_SE_INFO;
        } else {
            payType = PaymentManager.TYPE_CHECK_UNION_PAY_APP;
        }
        return payType;
    }

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void onCreate(Bundle bundle, Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent, Activity activity) {

    }

    @Override
    protected void pay(String payData, String[] params) {

    }
}
