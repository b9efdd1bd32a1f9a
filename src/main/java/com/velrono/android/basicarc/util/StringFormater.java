package com.velrono.android.basicarc.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Prices and dates as shown on pages. Times are in milliseconds. */
public class StringFormater {

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** yyyy-MM-dd */
    public static String getFormatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** yyyy-MM */
    public static String getFormatMonth(long millis) {
        return format("yyyy-MM", millis);
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String getFormatTime(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    /** yyyy-MM-dd HH:mm */
    public static String getFormatTimeSimple(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** A price with at most two decimals, no trailing zeros (12.5, 3). */
    public static String getFormatPrice(double price) {
        return new DecimalFormat("0.##").format(price);
    }

    public static String getFormatPrice(float price) {
        return getFormatPrice((double) price);
    }

    /** A price with exactly two decimals (12.50), as on orders. */
    public static String getFormatPriceOrder(double price) {
        return new DecimalFormat("0.00").format(price);
    }

    public static String getFormatPriceOrder(float price) {
        return getFormatPriceOrder((double) price);
    }
}
