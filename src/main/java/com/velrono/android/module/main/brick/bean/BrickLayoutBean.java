package com.velrono.android.module.main.brick.bean;

import com.google.gson.annotations.SerializedName;
import com.velrono.android.basicarc.model.bean.SplashesBean;

import java.io.Serializable;

/**
 * The layout of the brick main page: its category tabs, guides, second floor and splashes.
 */
public class BrickLayoutBean implements Serializable {

    private CatsBean cats;
    private GuidanceBean guidance;
    @SerializedName("secondFloor")
    private SecondFloorWrapperBean secondFloorWrapperBean;
    private SplashesBean splashes;
    /** The position the page was opened from, sent back with the product requests. */
    private String referPos;

    public CatsBean getCats() {
        return cats;
    }

    public GuidanceBean getGuidance() {
        return guidance;
    }

    public SecondFloorWrapperBean getSecondFloorWrapperBean() {
        return secondFloorWrapperBean;
    }

    public SplashesBean getSplashes() {
        return splashes;
    }

    public String getReferPos() {
        return referPos;
    }

    public void setReferPos(String referPos) {
        this.referPos = referPos;
    }

    /** Drops the forced selection of every category, so the tabs open at their normal choice. */
    public void clearForceSelected() {
        if (cats != null) {
            cats.clearForceSelected();
        }
    }
}
