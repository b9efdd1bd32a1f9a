package com.velrono.android.basicarc.model.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A tab of the brand sale screen, as the server's category list gives it.
 */
public class TabBean implements Serializable, Cloneable {

    public static final String KEY_BRAND_SALE = "brand_sale";
    public static final String KEY_LIMITAREA = "limitarea";

    private int id;
    private String key;
    private String name;
    private SuperfanActionBean action;
    private boolean showActivity;
    private boolean showSuspended;

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }

    public boolean isShowActivity() {
        return showActivity;
    }

    public void setShowActivity(boolean showActivity) {
        this.showActivity = showActivity;
    }

    public boolean isShowSuspended() {
        return showSuspended;
    }

    @Override
    public TabBean clone() {
        try {
            return (TabBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Equal in everything but the show-activity flag.
     */
    public boolean equalsWithoutShowActivity(TabBean other) {
        if (other == null) {
            return false;
        }
        String link = action == null ? null : action.getLink();
        String otherLink = other.action == null ? null : other.action.getLink();
        return id == other.id && TextUtils.equals(key, other.key) && TextUtils.equals(name, other.name)
                && TextUtils.equals(link, otherLink) && showSuspended == other.showSuspended;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TabBean && equalsWithoutShowActivity((TabBean) o)
                && showActivity == ((TabBean) o).showActivity;
    }

    @Override
    public int hashCode() {
        return id * 31 + (key == null ? 0 : key.hashCode());
    }

    /**
     * How one state of a tab (default, selected, rocket) is drawn: its icon type, label, icon
     * image and the animation played on entering the state.
     */
    public static class StateBean implements Serializable {

        private String iconType;
        private String name;
        private ImageBean icon;
        private ImageBean animation;

        public String getIconType() {
            return iconType;
        }

        public String getName() {
            return name;
        }

        public ImageBean getIcon() {
            return icon;
        }

        public ImageBean getAnimation() {
            return animation;
        }
    }
}
