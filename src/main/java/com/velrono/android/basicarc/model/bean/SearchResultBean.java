package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * A search suggestion or history entry: its title, the words searched, the action that opens it,
 * the source it came from and the extra (magic) data the server attached to a suggestion.
 */
public class SearchResultBean implements Serializable {

    private String title;
    private String content;
    private SuperfanActionBean action;
    private String sourceId;
    private String magicData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setMagicData(String magicData) {
        this.magicData = magicData;
    }
}
