package com.velrono.android.module.secondfloor;

/**
 * The page that shows the second floor in its pull-down header.
 */
public interface ISecondFloorView {

    /** Pulls the header down a little to hint at the second floor. */
    void autoNotice();

    /** New header settings (texts, mode, images). */
    void updateConfig(ExPullDownConfig config);
}
