package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A tab of the main screen: its id and key, the page it shows (URL and action), whether it starts
 * selected, and whether it opens outside the tabs (non-inline) or can move its page between tabs.
 */
public class TabEntry implements Serializable {

    private int id;
    private String key;
    private String url;
    private SuperfanActionBean action;
    private boolean selected;
    private boolean nonInline;
    private boolean canTransferFragment;

    public TabEntry(JSONObject json) {
        id = json.optInt("id");
        key = json.optString("key", null);
        url = json.optString("url", null);
        selected = json.optInt("selected") == 1;
        nonInline = json.optInt("nonInline") == 1;
        canTransferFragment = json.optInt("canTransferFragment") == 1;
        JSONObject actionJson = json.optJSONObject("action");
        if (actionJson != null) {
            action = new SuperfanActionBean(actionJson);
        }
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getURL() {
        return url;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public boolean getSelected() {
        return selected;
    }

    public boolean isNonInline() {
        return nonInline;
    }

    public boolean isCanTransferFragment() {
        return canTransferFragment;
    }
}
