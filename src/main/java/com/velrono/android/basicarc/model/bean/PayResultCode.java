package com.velrono.android.basicarc.model.bean;

/**
 * The code of a payment's outcome.
 */
public enum PayResultCode {

    SUCCESS("0"),
    FAILED("-1"),
    CANCEL("-2");

    private final String value;

    PayResultCode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
