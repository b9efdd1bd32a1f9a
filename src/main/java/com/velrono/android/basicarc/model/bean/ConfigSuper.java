package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * The server's settings of the brand sales: how long a sale reminder stays (s) and the page the
 * brand sale search opens.
 */
public class ConfigSuper implements Serializable {

    private long alarm_disappear;
    private ConfigSFSearch sf_search;

    public long getAlarm_disappear() {
        return alarm_disappear;
    }

    public ConfigSFSearch getSf_search() {
        return sf_search;
    }

    /**
     * The brand sale search: type 1 opens the link instead of the app's own search.
     */
    public static class ConfigSFSearch implements Serializable {

        private int type;
        private String link;

        public int getType() {
            return type;
        }

        public String getLink() {
            return link;
        }
    }
}
