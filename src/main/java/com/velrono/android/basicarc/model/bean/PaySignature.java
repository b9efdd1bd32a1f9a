package com.velrono.android.basicarc.model.bean;

/**
 * The signature of a payment request, as the server returns it; null when it did not sign.
 */
public class PaySignature {

    private final String sign;

    private PaySignature(String sign) {
        this.sign = sign;
    }

    public static PaySignature parsePaySignature(String content) {
        CommonResponseStruct2 struct = new CommonResponseStruct2(content);
        if (!struct.isSuccessful() || struct.getData() == null) {
            return null;
        }
        return new PaySignature(struct.getData());
    }

    public String getSign() {
        return sign;
    }
}
