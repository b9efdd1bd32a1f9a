package com.velrono.android.module.superfan.limited.model.bean;

import com.velrono.android.basicarc.model.bean.ImageBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The layout of a limited-time sale page (the JSON "data" of its layout API): the title bar, the
 * background image and its link, the sessions, and the categories of the sessions.
 */
public class SFLayoutBean implements Serializable {

    private final SFLayoutSearchBean mSearch;
    private final ImageBean mBackground;
    private final String mBackgroundAction;
    private final List<SFLimitedSessionBean> mSessions = new ArrayList<>();
    private final SFCatBean mCat;

    public SFLayoutBean(JSONObject json) {
        JSONObject search = json.optJSONObject("search");
        mSearch = search == null ? null : new SFLayoutSearchBean(search);
        JSONObject background = json.optJSONObject("fgBg");
        mBackground = background == null ? null : new ImageBean(background);
        mBackgroundAction = json.optString("fgBgAction");
        JSONArray sessions = json.optJSONArray("sessions");
        if (sessions != null) {
            for (int i = 0; i < sessions.length(); i++) {
                JSONObject session = sessions.optJSONObject(i);
                if (session != null) {
                    mSessions.add(new SFLimitedSessionBean(session));
                }
            }
        }
        JSONObject cat = json.optJSONObject("cat");
        mCat = cat == null ? null : new SFCatBean(cat);
    }

    public SFLayoutSearchBean getSearch() {
        return mSearch;
    }

    public ImageBean getBackground() {
        return mBackground;
    }

    public String getBackgroundAction() {
        return mBackgroundAction;
    }

    public List<SFLimitedSessionBean> getSessions() {
        return mSessions;
    }

    public SFCatBean getCat() {
        return mCat;
    }
}
