package com.velrono.android.basicarc.util.pay;

/** One native payment: started with the pay data the page gave, and what it reports after. */
public interface PayContract {
    void onPay(String payData);

    String obtainOutTradeNo();

    String obtainOrderId();

    /** The pay data as the payment used it. */
    String obtainData();

    void onCreate();

    void onDestory();
}
