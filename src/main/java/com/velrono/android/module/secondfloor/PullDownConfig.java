package com.velrono.android.module.secondfloor;

import com.velrono.android.basicarc.util.Utils;

/**
 * The common pull-down refresh header: its texts, how far it must be pulled to refresh, and
 * whether pulling is on.
 */
public class PullDownConfig {

    private int triggerUpdateHeight = Utils.dip2px(60);
    private boolean pdEnabled = true;

    private String dropDownStr = "下拉刷新";
    private String releaseUpdateStr = "松开刷新";
    private String doingUpdateStr = "刷新中";

    public String getDropDownStr() {
        return dropDownStr;
    }

    public String getReleaseUpdateStr() {
        return releaseUpdateStr;
    }

    public String getDoingUpdateStr() {
        return doingUpdateStr;
    }

    /** How far (px) the header must be pulled down for a release to refresh. */
    public int getTriggerUpdateHeight() {
        return triggerUpdateHeight;
    }

    public boolean isPdEnabled() {
        return pdEnabled;
    }

    public void setPdEnabled(boolean pdEnabled) {
        this.pdEnabled = pdEnabled;
    }
}
