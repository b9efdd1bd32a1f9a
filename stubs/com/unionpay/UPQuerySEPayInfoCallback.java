// Stand-in for the UnionPay SDK's (com.unionpay) callback of a query for the device's secure-element pay.
package com.unionpay;

import android.os.Bundle;

public interface UPQuerySEPayInfoCallback {
    void onResult(String seName, String seType, int cardNumbers, Bundle extra);

    void onError(String seName, String seType, String errorCode, String errorDesc);
}
