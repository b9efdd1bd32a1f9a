package com.velrono.android.basicarc.util.superfan;

import com.velrono.android.basicarc.model.bean.SuperFanProductRemindDetailBean;
import com.velrono.android.basicarc.util.gson.GsonUtils;

/** Reads the product reminders of the user from the answer's data (its fields named as in the JSON). */
public class SuperfanRemindStreamParser {

    /** Throws when data is not a readable object. */
    public static SuperFanProductRemindDetailBean parseProductRemind(String data) {
        SuperFanProductRemindDetailBean bean = GsonUtils.fromJson(data, SuperFanProductRemindDetailBean.class);
        if (bean == null) {
            throw new IllegalArgumentException("unreadable data");
        }
        return bean;
    }
}
