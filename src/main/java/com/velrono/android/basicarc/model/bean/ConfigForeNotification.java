/*
 * Describes a foreground notification: its text, an icon, and two actions, one for the icon and
 * one for search. The @SerializedName keys let Gson map the JSON names content, icon, icon_action
 * and search_action onto these fields.
 */
package com.velrono.android.basicarc.model.bean;

import com.google.gson.annotations.SerializedName;

public class ConfigForeNotification {
    @SerializedName("content")
    private String mContent;
    @SerializedName("icon")
    private ImageBean mIcon;
    @SerializedName("icon_action")
    private SuperfanActionBean mIconAction;
    @SerializedName("search_action")
    private SuperfanActionBean mSearchAction;

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public ImageBean getIcon() {
        return mIcon;
    }

    public void setIcon(ImageBean mIcon) {
        this.mIcon = mIcon;
    }

    public SuperfanActionBean getIconAction() {
        return mIconAction;
    }

    public void setIconAction(SuperfanActionBean mIconAction) {
        this.mIconAction = mIconAction;
    }

    public SuperfanActionBean getSearchAction() {
        return mSearchAction;
    }

    public void setSearchAction(SuperfanActionBean mSearchAction) {
        this.mSearchAction = mSearchAction;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Only another object of exactly this class can match; subclasses never do.
        if (o == null || getClass() != o.getClass())
            return false;

        ConfigForeNotification that = (ConfigForeNotification) o;

        // Each field is compared null-safely, with two nulls counting as equal and non-null values
        // using their own equals. The check stops at the first field that differs.
        if (mContent != null ? !mContent.equals(that.mContent) : that.mContent != null)
            return false;
        if (mIcon != null ? !mIcon.equals(that.mIcon) : that.mIcon != null)
            return false;
        if (mIconAction != null ? !mIconAction.equals(that.mIconAction) : that.mIconAction != null)
            return false;
        return mSearchAction != null ? mSearchAction.equals(that.mSearchAction) : that.mSearchAction == null;

    }
}
