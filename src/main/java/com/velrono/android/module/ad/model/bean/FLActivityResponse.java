package com.velrono.android.module.ad.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The activities of a position (read by Gson).
 */
public class FLActivityResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<FLIndexActivity> activities;

    public List<FLIndexActivity> getActivities() {
        return activities;
    }
}
