package com.velrono.android.basicarc.model.bean.event;

import com.velrono.android.basicarc.model.bean.PromotionBean;

/**
 * New promotion data for the entrance at the given position.
 */
public class PromotionUpdateEvent extends BaseEvent {

    public String pos;
    public PromotionBean pb;

    public PromotionUpdateEvent(String pos, PromotionBean pb) {
        this.pos = pos;
        this.pb = pb;
    }
}
