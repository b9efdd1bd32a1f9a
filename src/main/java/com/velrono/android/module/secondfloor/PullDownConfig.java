package com.velrono.android.module.secondfloor;

/**
 * The texts of the common pull-down refresh header.
 */
public class PullDownConfig {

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
}
