package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * A hot search word: the words and the action a tap runs.
 */
public class HotWordsElement implements Serializable {

    private String content;
    private SuperfanActionBean action;

    public String getContent() {
        return content;
    }

    public SuperfanActionBean getAction() {
        return action;
    }
}
