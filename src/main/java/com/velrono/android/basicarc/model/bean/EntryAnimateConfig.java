package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * How the campaign entries flip: the order of the entry ids, the wait before each flip and how long a
 * flip takes (ms).
 */
public class EntryAnimateConfig implements Serializable {

    private int[] serial;
    private int delay;
    private int duration;

    public EntryAnimateConfig(JSONObject json) {
        delay = json.optInt("delay");
        duration = json.optInt("duration");
        org.json.JSONArray ids = json.optJSONArray("serial");
        if (ids != null) {
            serial = new int[ids.length()];
            for (int i = 0; i < serial.length; i++) {
                serial[i] = ids.optInt(i);
            }
        }
    }

    public int[] getSerial() {
        return serial;
    }

    public int getDelay() {
        return delay;
    }

    public int getDuration() {
        return duration;
    }
}
