package com.velrono.android.module.mainsearch.result.bean;

import com.velrono.android.basicarc.model.bean.ImageBean;

import java.io.Serializable;
import java.util.List;

/**
 * A block of hot search words inserted into the result list at its index.
 */
public class HotTagsBean implements Serializable {

    private String id;
    /** What the block is about, sent with its display log. */
    private String msg;
    private int index;
    private TitleBean title;
    private List<String> data;

    public String getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public int getIndex() {
        return index;
    }

    public TitleBean getTitle() {
        return title;
    }

    public List<String> getData() {
        return data;
    }

    public static class TitleBean implements Serializable {
        private String text;
        private ImageBean image;
        /** 0 left, 1 center, 2 right. */
        private int hAlign;

        public String getText() {
            return text;
        }

        public ImageBean getImage() {
            return image;
        }

        public int gethAlign() {
            return hAlign;
        }
    }
}
