package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * A link mapping: the app link path (from) and the link it is replaced with (to).
 */
public class MappingRule implements Serializable {

    private final String from;
    private final String to;

    public MappingRule(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
