package com.velrono.android.module.main.brick.products.model;

/**
 * A negative feedback kept in the local database until it can be sent again.
 */
public class NegativeFeedbackDBItem {
    public long dbId;
    public String pid;
    public String reason;
}
