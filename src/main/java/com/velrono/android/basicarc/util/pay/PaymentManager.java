/*
 * Routes a native payment request from an H5 page to a payment implementation chosen by a
 * case-insensitive type string, then reports the outcome. callByH5 builds the matching
 * PayContract, keeps it in the single shared instance and starts it with the raw pay data.
 * dataRecord later enriches a PaymentResult with the shop id and that contract's order details,
 * logs an event and uploads it. Because dataRecord reads the stored contract, it must run before
 * destory, which releases and clears it; create and destory only forward lifecycle calls to
 * whichever contract is current.
 */
package com.velrono.android.basicarc.util.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.PaymentResult;

import java.util.HashMap;

public class PaymentManager {

    public static final String TYPE_ALIPAY = "alipay";
    public static final String TYPE_WEIXIN = "weixin", TYPE_UNIONPAY = "unionpay";
    public static final String TYPE_SE_PAY = "sepay";
    public static final String TYPE_QUERY_SE_INFO = "queryse";
    public static final String TYPE_CHECK_UNION_PAY_APP = "checkunionpayapp";

    /**
     * Lazily created by getInstance; since there is one instance, all callers share the same
     * mPayContract.
     */
    private static PaymentManager PAYMENT_MANAGER = null;

    public static PaymentManager getInstance() {
        if (PAYMENT_MANAGER == null) {
            synchronized (PaymentManager.class) {
                if (PAYMENT_MANAGER == null) {
                    PAYMENT_MANAGER = new PaymentManager();
                }
            }
        }

        return PAYMENT_MANAGER;
    }

    /**
     * Holds the contract from the latest callByH5 call. It is replaced on every call and set to
     * null for an unknown type and by destory. dataRecord, create and destory read it.
     */
    private PayContract mPayContract;

    private PaymentManager() {
    }

    /**
     * 原生支付接口，主要是支付宝和支付接口
     *
     * @param type     支付类型
     * @param payData  支付接口返回的支付信息
     * @param activity activity，ActionBarActivity
     * @param callBack 支付结果回调
     */
    public void callByH5(String type, String payData, Activity activity,
                         PayCallback callBack) {
        // Matching ignores case, so "ALIPAY" takes the same path as "alipay".
        if (TYPE_ALIPAY.equalsIgnoreCase(type)) {   // 支付宝
            mPayContract = new AlipayPayment(activity, callBack);
        } else if (TYPE_WEIXIN.equalsIgnoreCase(type)) {    // 微信
            mPayContract = new WeixinPayment(activity, callBack);
        } else if (TYPE_UNIONPAY.equalsIgnoreCase(type)) {  // 银联
            // The four UnionPay-related types share one class and differ only in the int mode
            // passed in.
            mPayContract = new UnionpayPayment(activity,
                    UnionpayPayment.TYPE_UNION_PAY, callBack);
        } else if (TYPE_SE_PAY.equalsIgnoreCase(type)) {    // 银联一卡通
            mPayContract = new UnionpayPayment(activity,
                    UnionpayPayment.TYPE_SE_PAY, callBack);
        } else if (TYPE_QUERY_SE_INFO.equalsIgnoreCase(type)) { // 查询sdk版本和手机安装银联一卡通数量
            mPayContract = new UnionpayPayment(activity,
                    UnionpayPayment.TYPE_QUERY_SE, callBack);
        } else if (TYPE_CHECK_UNION_PAY_APP.equalsIgnoreCase(type)) {
            mPayContract = new UnionpayPayment(activity,
                    UnionpayPayment.TYPE_CHECK_UNIONPAY_APP, callBack);
        } else {
            // Cleared so that a previous contract is not reused; for an unknown type nothing is
            // started and no callback fires.
            mPayContract = null;
            PayRecorder.recordPayTypeInvalid();
        }

        if (mPayContract != null) {
            mPayContract.onPay(payData);
        }
    }

    /**
     * 原生支付结果上传。
     * @param result 支付结果
     * @param shopId  当前商家id
     */
    public void dataRecord(PaymentResult result, String shopId) {
        if (result == null)
            return;

        // Order matters: the shop id is settled first and the order fields are copied from the
        // current contract. Only then is the event logged and the fully filled result uploaded.
        fillShopId(result, shopId);
        fillOrderInfo(result);
        eventH5Record(result);
        DataRecordUtils.uploadPaymentResult(result);
    }

    private void fillOrderInfo(PaymentResult result) {
        if (result == null) {
            return;
        }

        // Without a contract the result keeps whatever trade number, order id and data it already
        // had. With one, those three fields are overwritten by the contract's values, even if
        // those values are null.
        if (mPayContract != null) {
            result.setTradeNo(mPayContract.obtainOutTradeNo());
            result.setOrderId(mPayContract.obtainOrderId());
            result.setData(mPayContract.obtainData());
        }
    }

    private void fillShopId(PaymentResult result, String shopId) {
        if (result == null) {
            return;
        }
        // The result's own shop id wins over the argument: result "s1" with argument "s2" stays
        // "s1", while an empty result id takes "s2".
        String innerSid = result.getShopId();
        if (!TextUtils.isEmpty(innerSid)) {
            shopId = innerSid;
        }
        result.setShopId(shopId);
    }

    /**
     * H5埋点
     * @param result 支付结果
     */
    private void eventH5Record(PaymentResult result) {
        HashMap<String, String> param = new HashMap<String, String>();
        // 支付宝/微信返回的支付信息
        String data = result.getData();
        if (!TextUtils.isEmpty(data)) {
            param.put("orderInfo", data);
        }
        // 订单id
        String orderId = result.getOrderId();
        // The order id falls back to the trade number; if both are empty, the odrid key is left
        // out of the event.
        if (TextUtils.isEmpty(orderId)) {
            orderId = result.getTradeNo();
        }
        if (!TextUtils.isEmpty(orderId)) {
            param.put("odrid", orderId);
        }
        // 支付结果
        param.put("status", result.getResultValue());
        // 商家id
        param.put("sid", result.getShopId());
        // status and sid are put even when null, because HashMap accepts null values.
        UserActLogCenter.onEvent(VelronoApplication.instance,
                "native_pay_confirm", param);
    }

    /**
     * 清楚合作关系。支付和支付回调时进行关系绑定。支付结束后清除
     */
    public void destory() {
        if (mPayContract != null) {
            mPayContract.onDestory();
        }
        mPayContract = null;
    }

    public void create() {
        if (mPayContract != null) {
            mPayContract.onCreate();
        }
    }
}
