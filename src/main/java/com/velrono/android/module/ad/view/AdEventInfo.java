package com.velrono.android.module.ad.view;

import com.velrono.android.module.ad.model.bean.AdPos;

import java.io.Serializable;

/**
 * A node of the ad tree (area, group, frame) with the event data AdEventHelper reads. The address
 * and path are set while the tree is processed and are not part of the data sent by the server.
 * setAddress and setPath return this so they can be chained.
 */
public class AdEventInfo implements AdEventInfoInterface, Serializable {

    private transient AdEventInfoInterface address;
    private transient PathInfo path;
    private transient AdPos eventPos;
    private transient String eventStyle;

    @Override
    public String getAdId() {
        return null;
    }

    @Override
    public String getUd() {
        return null;
    }

    @Override
    public AdEventInfoInterface getAddress() {
        return address;
    }

    public AdEventInfo setAddress(AdEventInfoInterface address) {
        this.address = address;
        return this;
    }

    @Override
    public PathInfo getPath() {
        return path;
    }

    public AdEventInfo setPath(PathInfo path) {
        this.path = path;
        return this;
    }

    @Override
    public AdPos getEventPos() {
        // A node without its own pos reports the pos of the node it hangs under.
        if (eventPos == null && address != null) {
            return address.getEventPos();
        }
        return eventPos;
    }

    public void setEventPos(AdPos eventPos) {
        this.eventPos = eventPos;
    }

    @Override
    public String getEventStyle() {
        return eventStyle;
    }

    public void setEventStyle(String eventStyle) {
        this.eventStyle = eventStyle;
    }
}
