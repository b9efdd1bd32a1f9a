package com.velrono.android.module.ad.model.bean;

import java.io.Serializable;

/**
 * Answer to grabbing a red envelope: the envelope's new state and a tip to show.
 */
public class RedEnvelopeResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int state;
    private String tip;

    public int getState() {
        return state;
    }

    public String getTip() {
        return tip;
    }
}
