package com.velrono.android.basicarc.model.bean;

import com.velrono.protobuf.common.vo.TimeBFVO;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A time window in seconds. A start or end of 0 or less leaves that side open.
 */
public class TimeInfoBean implements IPbProxyData<TimeBFVO>, Serializable {

    private long startTime;
    private long endTime;

    public TimeInfoBean() {
    }

    public TimeInfoBean(JSONObject json) {
        if (json != null) {
            startTime = json.optLong("startTime");
            endTime = json.optLong("endTime");
        }
    }

    @Override
    public void setPbProxy(TimeBFVO pb) {
        if (pb != null) {
            startTime = pb.getStartTime();
            endTime = pb.getEndTime();
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Started and not yet ended. A null window never starts.
     */
    public static boolean isStart(TimeInfoBean info) {
        if (info == null) {
            return false;
        }
        long now = now();
        return info.startTime <= now && (info.endTime <= 0 || now <= info.endTime);
    }

    /**
     * The end time has passed. A null window or one with no end never ends.
     */
    public static boolean isEnd(TimeInfoBean info) {
        return info != null && info.endTime > 0 && now() > info.endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TimeInfoBean)) {
            return false;
        }
        TimeInfoBean that = (TimeInfoBean) o;
        return startTime == that.startTime && endTime == that.endTime;
    }

    @Override
    public int hashCode() {
        return (int) (startTime * 31 + endTime);
    }
}
