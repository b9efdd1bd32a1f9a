package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list of entries of the main or option pages: the option entries (entry_list), the paired
 * campaign entries with their flip animation, the tab entries and when the list last changed.
 */
public class EntryList extends JsonDataObject {

    private List<Entry> entry_list;
    private List<EntryCoupleBean> list;
    private EntryAnimateConfig animate;
    private List<TabEntry> tabEntryList;
    private String update_time;

    public EntryList() {
    }

    public EntryList(String content) throws HttpException {
        super(content);
    }

    public EntryList(JSONObject json) throws HttpException {
        super(json);
    }

    @Override
    public EntryList initFromJsonObject(JSONObject json) throws HttpException {
        if (json == null) {
            return null;
        }
        update_time = json.optString("update_time", null);
        JSONArray entries = json.optJSONArray("entry_list");
        if (entries != null) {
            entry_list = new ArrayList<>();
            for (int i = 0; i < entries.length(); i++) {
                entry_list.add(new Entry(entries.optJSONObject(i)));
            }
        }
        JSONArray couples = json.optJSONArray("list");
        if (couples != null) {
            list = new ArrayList<>();
            for (int i = 0; i < couples.length(); i++) {
                list.add(new EntryCoupleBean(couples.optJSONObject(i)));
            }
        }
        JSONObject animateJson = json.optJSONObject("animate");
        if (animateJson != null) {
            animate = new EntryAnimateConfig(animateJson);
        }
        JSONArray tabs = json.optJSONArray("tab_list");
        if (tabs != null) {
            tabEntryList = new ArrayList<>();
            for (int i = 0; i < tabs.length(); i++) {
                tabEntryList.add(new TabEntry(tabs.optJSONObject(i)));
            }
        }
        return this;
    }

    public List<Entry> getEntry_list() {
        return entry_list;
    }

    public List<EntryCoupleBean> getList() {
        return list;
    }

    public EntryAnimateConfig getAnimate() {
        return animate;
    }

    public List<TabEntry> getTabEntryList() {
        return tabEntryList;
    }

    public String getUpdate_time() {
        return update_time;
    }
}
