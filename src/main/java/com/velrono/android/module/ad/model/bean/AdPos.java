package com.velrono.android.module.ad.model.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * An ad position: the pos sent to the server, optionally narrowed by a magic value (a category,
 * a brand...). getPosStr is what events report; the sub event id defaults to it.
 */
public class AdPos implements Serializable {

    private final String pos;
    private final String magic;
    private String subEventId;

    public AdPos(String pos) {
        this(pos, null);
    }

    public AdPos(String pos, String magic) {
        this.pos = pos;
        this.magic = magic;
    }

    public String getPos() {
        return pos;
    }

    /**
     * The pos joined with its magic value by "_", for example "sf_cat_12"; the pos alone without
     * a magic value.
     */
    public String getPosStr() {
        if (TextUtils.isEmpty(magic)) {
            return pos;
        }
        return pos + "_" + magic;
    }

    public String getSubEventId() {
        return TextUtils.isEmpty(subEventId) ? getPosStr() : subEventId;
    }

    public void setSubEventId(String subEventId) {
        this.subEventId = subEventId;
    }
}
