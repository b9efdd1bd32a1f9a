package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.util.gson.GsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A tab of the main screen: its id, key and name, how it is drawn (icons, font colours, the
 * default, selected and rocket states) and its news, the page it shows (URL and action), whether
 * it starts selected, and whether it opens outside the tabs (non-inline) or can move its page
 * between tabs.
 */
public class TabEntry implements Serializable {

    private int id;
    private String key;
    private String name;
    private String defaultIcon;
    private String selectedIcon;
    private String iconType;
    private String selectedFontColor;
    private String defaultFontColor;
    private EntryNewsBean news;
    private TabBean.StateBean defaultStateBean;
    private TabBean.StateBean selectStateBean;
    private TabBean.StateBean rocketStateBean;
    private String url;
    private SuperfanActionBean action;
    private boolean selected;
    private boolean nonInline;
    private boolean canTransferFragment;

    public TabEntry(JSONObject json) {
        id = json.optInt("id");
        key = json.optString("key", null);
        name = json.optString("name", null);
        defaultIcon = json.optString("defaultIcon", null);
        selectedIcon = json.optString("selectedIcon", null);
        iconType = json.optString("iconType", null);
        selectedFontColor = json.optString("selectedFontColor", null);
        defaultFontColor = json.optString("defaultFontColor", null);
        JSONObject newsJson = json.optJSONObject("news");
        if (newsJson != null) {
            news = new EntryNewsBean(newsJson);
        }
        defaultStateBean = stateBean(json, "defaultStateBean");
        selectStateBean = stateBean(json, "selectStateBean");
        rocketStateBean = stateBean(json, "rocketStateBean");
        url = json.optString("url", null);
        selected = json.optInt("selected") == 1;
        nonInline = json.optInt("nonInline") == 1;
        canTransferFragment = json.optInt("canTransferFragment") == 1;
        JSONObject actionJson = json.optJSONObject("action");
        if (actionJson != null) {
            action = new SuperfanActionBean(actionJson);
        }
    }

    private static TabBean.StateBean stateBean(JSONObject json, String name) {
        JSONObject state = json.optJSONObject(name);
        return state == null ? null : GsonUtils.fromJson(state.toString(), TabBean.StateBean.class);
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getDefaultIcon() {
        return defaultIcon;
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }

    public String getIconType() {
        return iconType;
    }

    public String getSelectedFontColor() {
        return selectedFontColor;
    }

    public String getDefaultFontColor() {
        return defaultFontColor;
    }

    public EntryNewsBean getNews() {
        return news;
    }

    public TabBean.StateBean getDefaultStateBean() {
        return defaultStateBean;
    }

    public TabBean.StateBean getSelectStateBean() {
        return selectStateBean;
    }

    public TabBean.StateBean getRocketStateBean() {
        return rocketStateBean;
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
