package com.velrono.android.basicarc.model.bean;

/**
 * The outcome of a payment, as reported to the page and the log.
 */
public enum PayResultValue {

    SUCCESS("success"),
    FAILED("failed"),
    CANCEL("cancel");

    private final String value;

    PayResultValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
