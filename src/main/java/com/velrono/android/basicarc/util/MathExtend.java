package com.velrono.android.basicarc.util;

import java.math.BigDecimal;

/** Exact decimal arithmetic on amounts written as text. */
public class MathExtend {

    /** v1 - v2, computed in decimal (no float rounding), as plain text. */
    public static String subtract(String v1, String v2) {
        BigDecimal a = new BigDecimal(v1.trim());
        BigDecimal b = new BigDecimal(v2.trim());
        return a.subtract(b).stripTrailingZeros().toPlainString();
    }
}
