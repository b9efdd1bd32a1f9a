package com.velrono.android.basicarc.util;

/** A span of time (milliseconds) split into days, hours, minutes and seconds, two digits each. */
public class TimeFormat {

    private final long mDays;
    private final long mHours;
    private final long mMinutes;
    private final long mSeconds;

    public TimeFormat(long millis) {
        long s = Math.max(0, millis) / 1000;
        mDays = s / 86400;
        mHours = s % 86400 / 3600;
        mMinutes = s % 3600 / 60;
        mSeconds = s % 60;
    }

    private static String two(long v) {
        return v < 10 ? "0" + v : String.valueOf(v);
    }

    public String getDayStr() {
        return two(mDays);
    }

    public String getHourStr() {
        return two(mHours);
    }

    public String getMinStr() {
        return two(mMinutes);
    }

    public String getSecondStr() {
        return two(mSeconds);
    }
}
