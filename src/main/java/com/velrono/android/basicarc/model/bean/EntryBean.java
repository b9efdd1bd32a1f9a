package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One face of a campaign entry: its picture and high-resolution picture, its news and when it last
 * changed.
 */
public class EntryBean implements Serializable {

    private EntryPicBean pic;
    private EntryPicBean hightPic;
    private EntryNewsBean news;
    private long updateTime;

    public EntryBean(JSONObject json) {
        JSONObject picJson = json.optJSONObject("pic");
        if (picJson != null) {
            pic = new EntryPicBean(picJson);
        }
        JSONObject hightPicJson = json.optJSONObject("hight_pic");
        if (hightPicJson != null) {
            hightPic = new EntryPicBean(hightPicJson);
        }
        JSONObject newsJson = json.optJSONObject("news");
        if (newsJson != null) {
            news = new EntryNewsBean(newsJson);
        }
        updateTime = json.optLong("update_time");
    }

    public EntryPicBean getPic() {
        return pic;
    }

    public EntryPicBean getHightPic() {
        return hightPic;
    }

    public EntryNewsBean getNews() {
        return news;
    }

    public void setNews(EntryNewsBean news) {
        this.news = news;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
