package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A campaign entry of the main page with its two faces: the one shown (ahead) and the one it flips
 * to (behind). Relation "0" shows the faces apart.
 */
public class EntryCoupleBean implements Serializable {

    private int id;
    private String key;
    private String uniqueName;
    private String relation;
    private EntryBean ahead;
    private EntryBean behind;
    private boolean clicked;
    private boolean fliped;

    public EntryCoupleBean(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optInt("id");
        key = json.optString("key", null);
        uniqueName = json.optString("uniqueName", null);
        relation = json.optString("relation", null);
        clicked = json.optInt("clicked") == 1;
        JSONObject aheadJson = json.optJSONObject("ahead");
        if (aheadJson != null) {
            ahead = new EntryBean(aheadJson);
        }
        JSONObject behindJson = json.optJSONObject("behind");
        if (behindJson != null) {
            behind = new EntryBean(behindJson);
        }
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public String getRelation() {
        return relation;
    }

    public EntryBean getAhead() {
        return ahead;
    }

    public EntryBean getBehind() {
        return behind;
    }

    public boolean isClicked() {
        return clicked;
    }

    public boolean isFliped() {
        return fliped;
    }

    public void setFliped(boolean fliped) {
        this.fliped = fliped;
    }
}
