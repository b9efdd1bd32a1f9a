package com.velrono.android.module.superfan.limited.model.bean;

import com.velrono.android.basicarc.model.bean.SuperfanActionBean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The title bar of a limited-time sale page: its title, the search box hint and what the search
 * box opens.
 */
public class SFLayoutSearchBean implements Serializable {

    private final String mTitle;
    private final String mHint;
    private final SuperfanActionBean mAction;

    public SFLayoutSearchBean(JSONObject json) {
        mTitle = json.optString("title");
        mHint = json.optString("hint");
        JSONObject action = json.optJSONObject("action");
        if (action != null) {
            mAction = new SuperfanActionBean();
            mAction.setType(action.optInt("type"));
            mAction.setLink(action.optString("link"));
        } else {
            mAction = null;
        }
    }

    public String getTitle() {
        return mTitle;
    }

    public String getHint() {
        return mHint;
    }

    public SuperfanActionBean getAction() {
        return mAction;
    }
}
