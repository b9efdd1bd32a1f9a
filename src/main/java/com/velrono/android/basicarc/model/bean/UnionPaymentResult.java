package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * What a union pay attempt returned: the secure element used, the number of cards, whether the pay
 * app is installed, the error, and the signed data.
 */
public class UnionPaymentResult implements Serializable {

    private String SEType;
    private String SEName;
    private int cardNumbers;
    private int installedApp;
    private String errorCode;
    private String errorDesc;
    private String data;
    private String sign;

    public void setSEType(String SEType) {
        this.SEType = SEType;
    }

    public void setSEName(String SEName) {
        this.SEName = SEName;
    }

    public void setCardNumbers(int cardNumbers) {
        this.cardNumbers = cardNumbers;
    }

    public void setInstalledApp(int installedApp) {
        this.installedApp = installedApp;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
