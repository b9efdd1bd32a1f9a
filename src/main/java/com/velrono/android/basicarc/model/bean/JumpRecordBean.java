package com.velrono.android.basicarc.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A notice of the user's shop visits shown over the orders: its text and its lines.
 */
public class JumpRecordBean {

    private String notice_content;
    private List<String> notices = new ArrayList<>();

    public static ArrayList<JumpRecordBean> extractFromJsonArray(JSONArray array) {
        ArrayList<JumpRecordBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            JumpRecordBean bean = new JumpRecordBean();
            bean.notice_content = json.optString("notice_content");
            JSONArray notices = json.optJSONArray("notices");
            if (notices != null) {
                for (int j = 0; j < notices.length(); j++) {
                    bean.notices.add(notices.optString(j));
                }
            }
            list.add(bean);
        }
        return list;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public List<String> getNotices() {
        return notices;
    }
}
