/*
 * Holds the texts, colors, image and pixel distances for a pull-down header that runs in either a
 * common mode or a second-floor mode. Each text getter for drop-down, continue, in-progress and
 * release checks the mode on every call. In second-floor mode it returns this object's own field;
 * otherwise it delegates to a PullDownConfig that is created on first use. All other values are
 * plain settable fields, so callers can fill them in any order before reading.
 */
package com.velrono.android.module.secondfloor;

import android.text.TextUtils;

import com.velrono.android.basicarc.util.Utils;

public class ExPullDownConfig {

    /**
     * Values compared against pdMode, with 0 as the default. Any number other than 0 or 2 makes
     * both isSecondFloorMode and isPdMode return false.
     */
    public static final int PD_MDOE_COMMON = 0;
    public static final int PD_MODE_2ND_FLOOR = 2;

    private int pdMode = PD_MDOE_COMMON;
    private PullDownConfig pullDownConfig;
    private String dropDownStr = "下拉刷新";
    private String dropDownContinueStr = "继续下拉更精彩";
    private String doingUpdateStr = "刷新中";
    /**
     * Starts as the same text as dropDownContinueStr; getAutoNoticeStr restores that default
     * whenever the field has been set to null or empty.
     */
    private String autoNoticeStr = dropDownContinueStr;
    private String bgColor;
    private String releaseStr = "松手进入";
    private String enter2FStr = "正在进入";
    private String adImage;
    /**
     * Pixel distances converted from dp once per instance; by default the preview distance (89 dp)
     * is below the trigger distance (110 dp).
     */
    private int preview2ndHeight = Utils.dip2px(89);
    private int trigger2ndFloorHeight = Utils.dip2px(110);
    /**
     * Opaque ARGB default text color.
     */
    private int textColor = 0xFFDDDDDD;


    public String getEnter2FStr() {
        return enter2FStr;
    }

    public void setEnter2FStr(String enter2FStr) {
        this.enter2FStr = enter2FStr;
    }

    public String getAutoNoticeStr() {
        // The fallback is written back into the field, so it sticks until setAutoNoticeStr is
        // called again.
        if (TextUtils.isEmpty(autoNoticeStr))
            autoNoticeStr = dropDownContinueStr;
        return autoNoticeStr;
    }

    public void setAutoNoticeStr(String autoNoticeStr) {
        this.autoNoticeStr = autoNoticeStr;
    }

    public String getDoingUpdateStr() {
        // Only PD_MODE_2ND_FLOOR uses the local text; every other mode reads the delegate.
        if(getPdMode() == ExPullDownConfig.PD_MODE_2ND_FLOOR)
            return doingUpdateStr;
        else
            return getPullDownConfig().getDoingUpdateStr();
    }

    public void setDoingUpdateStr(String doingUpdateStr) {
        this.doingUpdateStr = doingUpdateStr;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public int getPdMode() {
        return pdMode;
    }

    public void setPdMode(int pdMode) {
        this.pdMode = pdMode;
    }

    /**
     * Created lazily so the common-mode getters always have a delegate; after
     * setPullDownConfig(null) a new empty one is made on the next read.
     */
    public PullDownConfig getPullDownConfig() {
        if(pullDownConfig == null)
            pullDownConfig = new PullDownConfig();
        return pullDownConfig;
    }

    public void setPullDownConfig(PullDownConfig pullDownConfig) {
        this.pullDownConfig = pullDownConfig;
    }

    public int getPreview2ndHeight() {
        return preview2ndHeight;
    }

    public void setPreview2ndHeight(int preview2ndHeight) {
        this.preview2ndHeight = preview2ndHeight;
    }

    public int getTrigger2ndFloorHeight() {
        return trigger2ndFloorHeight;
    }

    public void setTrigger2ndFloorHeight(int trigger2ndFloorHeight) {
        this.trigger2ndFloorHeight = trigger2ndFloorHeight;
    }

    public String getDropDownStr() {
        if(getPdMode() == ExPullDownConfig.PD_MODE_2ND_FLOOR)
            return dropDownStr;
        else
            return getPullDownConfig().getDropDownStr();
    }

    public void setDropDownStr(String dropDownStr) {
        this.dropDownStr = dropDownStr;
    }

    /**
     * In common mode this returns the delegate's release text, the same value getReleaseStr
     * returns in that mode.
     */
    public String getDropDownContinueStr() {
        if(getPdMode() == ExPullDownConfig.PD_MODE_2ND_FLOOR)
            return dropDownContinueStr;
        else
            return getPullDownConfig().getReleaseUpdateStr();
    }

    public void setDropDownContinueStr(String dropDownContinueStr) {
        this.dropDownContinueStr = dropDownContinueStr;
    }

    public String getReleaseStr() {
        if(getPdMode() == ExPullDownConfig.PD_MODE_2ND_FLOOR)
            return releaseStr;
        else
            return getPullDownConfig().getReleaseUpdateStr();
    }

    public void setReleaseStr(String releaseStr) {
        this.releaseStr = releaseStr;
    }

    public String getAdImage() {
        return adImage;
    }

    public void setAdImage(String adImage) {
        this.adImage = adImage;
    }

    public boolean isSecondFloorMode() {
        return pdMode == PD_MODE_2ND_FLOOR;
    }

    public boolean isPdMode() {
        return pdMode == PD_MDOE_COMMON;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

}
