package com.velrono.android.basicarc.model.bean.event;

import com.velrono.android.basicarc.util.ComInfoHelper;

/**
 * A page of the main screen tells the main activity the common page info (or the link to read it
 * from).
 */
public class ComInfoEventForMain extends BaseEvent {

    public ComInfoHelper.ComInfo comInfo;
    public String link;

    public ComInfoEventForMain(ComInfoHelper.ComInfo comInfo) {
        this.comInfo = comInfo;
    }

    public ComInfoEventForMain(String link) {
        this.link = link;
    }
}
