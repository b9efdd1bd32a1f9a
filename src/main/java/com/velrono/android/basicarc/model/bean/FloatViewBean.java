package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * A floating entry shown over a page: its id (the same id means the same content), the time it
 * may be shown, its image and the action a tap runs.
 */
public class FloatViewBean implements Serializable {

    private String id;
    private TimeInfoBean timeInfo;
    private ImageBean image;
    private SuperfanActionBean action;

    public String getId() {
        return id;
    }

    public TimeInfoBean getTimeInfo() {
        return timeInfo;
    }

    public ImageBean getImage() {
        return image;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    /**
     * When the entry may be shown (s); an open side has 0.
     */
    public static class TimeInfoBean implements Serializable {

        private long startTime;
        private long endTime;

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
