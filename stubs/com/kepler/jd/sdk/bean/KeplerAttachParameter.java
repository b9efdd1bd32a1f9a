// Stand-in for the JD shopping SDK's (com.kepler.jd) parameters attached to an opened page.
package com.kepler.jd.sdk.bean;

import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

public class KeplerAttachParameter {
    private static final int MAX_CUSTOMER_INFO_LENGTH = 2048;

    private String mCustomerInfo;

    public void setCustomerInfo(String customerInfo) throws KeplerBufferOverflowException {
        if (customerInfo != null && customerInfo.length() > MAX_CUSTOMER_INFO_LENGTH) {
            throw new KeplerBufferOverflowException("customerInfo longer than " + MAX_CUSTOMER_INFO_LENGTH);
        }
        mCustomerInfo = customerInfo;
    }

    public String getCustomerInfo() {
        return mCustomerInfo;
    }
}
