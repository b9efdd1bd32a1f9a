package com.velrono.android.module.superfan.limited.model.bean;

import com.velrono.android.basicarc.util.VelronoUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A session of a limited-time sale page: its name, its time text, when it runs (seconds) and the
 * magic of its product lists. Its state follows the clock: before, between (about to start),
 * on, after.
 */
public class SFLimitedSessionBean implements Serializable {

    public static final int STATE_BEFORE = 0;
    public static final int STATE_BETWEEN = 1;
    public static final int STATE_ON = 2;
    public static final int STATE_AFTER = 3;

    /** A session starting within this time (seconds) is about to start. */
    private static final long BETWEEN_SECONDS = 60 * 60;

    private final String mId;
    private final String mTitle;
    private final String mTimeText;
    private final String mMagic;
    private final long mStartTime;
    private final long mEndTime;

    public SFLimitedSessionBean(JSONObject json) {
        mId = json.optString("id");
        mTitle = json.optString("title");
        mTimeText = json.optString("timeText");
        mMagic = json.optString("magic");
        mStartTime = json.optLong("startTime");
        mEndTime = json.optLong("endTime");
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTimeText() {
        return mTimeText;
    }

    public String getMagic() {
        return mMagic;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public int getState() {
        long now = VelronoUtils.getCurrentTimeSeconds();
        if (mEndTime > 0 && now >= mEndTime) {
            return STATE_AFTER;
        }
        if (now >= mStartTime) {
            return STATE_ON;
        }
        return mStartTime - now <= BETWEEN_SECONDS ? STATE_BETWEEN : STATE_BEFORE;
    }
}
