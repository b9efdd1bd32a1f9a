package com.velrono.android.basicarc.model.bean.event;

import com.velrono.android.basicarc.util.ComInfoHelper;

/**
 * A brand sale page tells its activity the common page info (or the link to read it from).
 */
public class ComInfoEvent extends BaseEvent {

    public ComInfoHelper.ComInfo comInfo;
    public String link;

    public ComInfoEvent(ComInfoHelper.ComInfo comInfo) {
        this.comInfo = comInfo;
    }

    public ComInfoEvent(String link) {
        this.link = link;
    }
}
