package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * A notify answer kept in the local database: its pop-up key, the raw answer and the time it is good
 * for.
 */
public class NewOrderNotifyCacheBean implements Serializable {

    private String key;
    private String data;
    private TimeInfoBean timeInfo;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public TimeInfoBean getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(TimeInfoBean timeInfo) {
        this.timeInfo = timeInfo;
    }
}
