package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * The result of a payment: how it was paid, its outcome and code, the order and trade numbers, the
 * data the pay service returned, the shop, and the union pay details.
 */
public class PaymentResult implements Serializable {

    private String payType;
    private String resultValue;
    private String resultCode;
    private String orderId;
    private String tradeNo;
    private String data;
    private String shopId;
    private UnionPaymentResult unionpayResult;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getResultValue() {
        return resultValue;
    }

    public void setResultValue(String resultValue) {
        this.resultValue = resultValue;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setUnionpayResult(UnionPaymentResult unionpayResult) {
        this.unionpayResult = unionpayResult;
    }
}
