package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An option page entry: its name, icon and page, the info text or page shown beside it, the tip
 * dialog it may show, and the entries of its group.
 */
public class Entry implements Serializable {

    private String name;
    private String pic;
    private String url;
    private String subTitle;
    private String infoText;
    private String infoUrl;
    private String tipTitle;
    private String tipContent;
    private String tipButton;
    private List<Entry> subEntryList;

    public Entry(JSONObject json) {
        if (json == null) {
            return;
        }
        name = json.optString("name", null);
        pic = json.optString("pic", null);
        url = json.optString("url", null);
        subTitle = json.optString("subTitle", null);
        infoText = json.optString("infoText", null);
        infoUrl = json.optString("infoUrl", null);
        tipTitle = json.optString("tipTitle", null);
        tipContent = json.optString("tipContent", null);
        tipButton = json.optString("tipButton", null);
        JSONArray subs = json.optJSONArray("sub_entry_list");
        if (subs != null) {
            subEntryList = new ArrayList<>();
            for (int i = 0; i < subs.length(); i++) {
                subEntryList.add(new Entry(subs.optJSONObject(i)));
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getInfoText() {
        return infoText;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public String getTipTitle() {
        return tipTitle;
    }

    public String getTipContent() {
        return tipContent;
    }

    public String getTipButton() {
        return tipButton;
    }

    public List<Entry> getSubEntryList() {
        return subEntryList;
    }
}
