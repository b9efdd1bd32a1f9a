package com.velrono.android.module.superfan.model.bean;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;

import java.io.Serializable;

/**
 * The limited-time sale the brand sale header recommends: its title and image, where a click
 * goes, and when its session ends (seconds; 0 when open-ended), after which it is stale.
 */
public class SfLimitRec implements Serializable {

    private String title;
    private String subTitle;
    private ImageBean img;
    private SuperfanActionBean action;
    private long sessionTime;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public ImageBean getImg() {
        return img;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public long getSessionTime() {
        return sessionTime;
    }
}
