package com.velrono.android.basicarc.model.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * The search words the user asked to be reminded of, read with gson.
 */
public class SuperFanKeyWordRemindBean implements Serializable {

    private List<KeyWordRemindInfo> keyWordRemindList;

    public SuperFanKeyWordRemindBean(String data) {
        SuperFanKeyWordRemindBean parsed = new Gson().fromJson(data, SuperFanKeyWordRemindBean.class);
        if (parsed != null) {
            keyWordRemindList = parsed.keyWordRemindList;
        }
    }

    public List<KeyWordRemindInfo> getKeyWordRemindList() {
        return keyWordRemindList;
    }

    /**
     * One reminder.
     */
    public static class KeyWordRemindInfo implements Serializable {

        public String key;
    }
}
