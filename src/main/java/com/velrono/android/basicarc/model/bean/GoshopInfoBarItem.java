package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * An item of the shop page's bottom bar: its text, size and background, its icon, and the info it may
 * show (a red point, a number or a toast).
 */
public class GoshopInfoBarItem implements Serializable {

    private String id;
    private String text;
    private int fontSize;
    private int textSize;
    private int bgImgType;
    private int icon;
    private ImageBean iconImage;
    private int infoType;
    private String infoTxt;
    private String infoShowContent;
    private boolean infoShow;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getBgImgType() {
        return bgImgType;
    }

    public int getIcon() {
        return icon;
    }

    public ImageBean getIconImage() {
        return iconImage;
    }

    public int getInfoType() {
        return infoType;
    }

    public String getInfoTxt() {
        return infoTxt;
    }

    public String getInfoShowContent() {
        return infoShowContent;
    }

    public boolean isInfoShow() {
        return infoShow;
    }
}
