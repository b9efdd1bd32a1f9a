package com.velrono.android.module.ad.model.bean;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.TimeInfoBean;

import java.io.Serializable;

/**
 * One activity of a page (read by Gson): id, name, image, the action a tap runs and when it runs.
 */
public class FLIndexActivity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private ImageBean img;
    private SuperfanActionBean action;
    private TimeInfoBean timeInfo;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ImageBean getImg() {
        return img;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public TimeInfoBean getTimeInfo() {
        return timeInfo;
    }
}
