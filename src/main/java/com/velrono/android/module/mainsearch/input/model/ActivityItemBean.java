package com.velrono.android.module.mainsearch.input.model;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;

import java.io.Serializable;

/**
 * A promotion row: a picture (image activity) or a line of text (text activity), and its action.
 */
public class ActivityItemBean implements IMainSearchPreViewItem, Serializable {

    private String name;
    private String adid;
    /** The title of the block the activity belongs to. */
    private String activityTitle;
    private String title;
    private ImageBean pic;
    private SuperfanActionBean action;

    public String getName() {
        return name;
    }

    public String getAdid() {
        return adid;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public String getTitle() {
        return title;
    }

    public ImageBean getPic() {
        return pic;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    /** A row with a picture shows as an image activity, otherwise as text. */
    @Override
    public int getViewType() {
        return pic != null ? VIEW_TYPE_IMAGE_ACTIVITY : VIEW_TYPE_TEXT_ACTIVITY;
    }
}
