package com.velrono.android.basicarc.model.bean;

/**
 * A row of two products of a two-column list; the right one may be missing.
 */
public class SuperfanProductDouble {

    private final SuperfanProductBean productLeft;
    private final SuperfanProductBean productRight;

    public SuperfanProductDouble(SuperfanProductBean productLeft, SuperfanProductBean productRight) {
        this.productLeft = productLeft;
        this.productRight = productRight;
    }

    public SuperfanProductBean getProductLeft() {
        return productLeft;
    }

    public SuperfanProductBean getProductRight() {
        return productRight;
    }
}
