package com.velrono.android.module.slink;

/**
 * A cached short link as stored in the local database: the encoded link (key), the short link's
 * id and the type and link of its action.
 */
public class SlinkDBBean {

    private String key;
    private String id;
    private String type;
    private String link;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
