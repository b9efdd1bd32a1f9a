package com.velrono.android.basicarc.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as day numbers (yyyyMMdd as an int), so two times can be compared by day.
 */
public class TimeUtil {

    /** The day of date as yyyyMMdd, e.g. 20261214. */
    public static int getDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    /** Today (by the server-corrected clock) as yyyyMMdd. */
    public static int getNowDate() {
        return getDate(new Date(VelronoUtils.getCurrentTimeMillis()));
    }

    /** The time now as "HH:mm". */
    public static String getNowTimeStr() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(VelronoUtils.getCurrentTimeMillis()));
    }
}
