package com.velrono.android.basicarc.model.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The user's data on the brand sale pages: the pop-up message and the floating entry. Read with
 * gson from the user data answer.
 */
public class UserdataBean {

    private PopMessageBean popMessage;
    private FloatViewBean suspendedActivity;

    public UserdataBean(String data) {
        try {
            UserdataBean parsed = new Gson().fromJson(data, UserdataBean.class);
            if (parsed != null) {
                popMessage = parsed.popMessage;
                suspendedActivity = parsed.suspendedActivity;
            }
        } catch (JsonParseException e) {
            // not the user data: nothing to read
        }
    }

    public PopMessageBean getPopMessageBean() {
        return popMessage;
    }

    public FloatViewBean getSuspendedActivity() {
        return suspendedActivity;
    }
}
