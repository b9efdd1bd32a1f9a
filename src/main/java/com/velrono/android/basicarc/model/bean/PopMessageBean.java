package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * A pop-up message: its id and last change time (a message already shown is shown again only when
 * changed), its style, title and subtitle, main image and the action a tap runs.
 */
public class PopMessageBean implements Serializable {

    private String id;
    private long lastUpdateTime;
    private int style;
    private PopMessageTitleBean title;
    private PopMessageTitleBean subtitle;
    private ImageBean mainImage;
    private SuperfanActionBean action;

    public String getId() {
        return id;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getStyle() {
        return style;
    }

    public PopMessageTitleBean getTitleBean() {
        return title;
    }

    public PopMessageTitleBean getSubtitleBean() {
        return subtitle;
    }

    public ImageBean getMainImageBean() {
        return mainImage;
    }

    public SuperfanActionBean getActionBean() {
        return action;
    }

    /**
     * A title line: its text and the address of the small image before it.
     */
    public static class PopMessageTitleBean implements Serializable {

        private String text;
        private String imageUrl;

        public String getText() {
            return text;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
