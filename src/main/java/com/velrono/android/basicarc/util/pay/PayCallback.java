package com.velrono.android.basicarc.util.pay;

import com.velrono.android.basicarc.model.bean.PaymentResult;

/** Hears the outcome of a native payment. */
public interface PayCallback {
    void onResult(PaymentResult result);
}
