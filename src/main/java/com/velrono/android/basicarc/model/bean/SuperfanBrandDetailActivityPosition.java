package com.velrono.android.basicarc.model.bean;

import android.text.TextUtils;

import com.velrono.protobuf.sf.vo.ProductTagBFVO;

import java.io.Serializable;

/**
 * A tag of a product (an activity it takes part in): its id, title, image, when it applies and the
 * action a tap runs.
 */
public class SuperfanBrandDetailActivityPosition implements Serializable {

    private int id;
    private String title;
    private MainImage image;
    private TimeInfoBean timeInfo;
    private SuperfanActionBean action;

    public static SuperfanBrandDetailActivityPosition parseFromPb(ProductTagBFVO pb) {
        SuperfanBrandDetailActivityPosition tag = new SuperfanBrandDetailActivityPosition();
        tag.id = pb.getId();
        tag.title = pb.getTitle();
        if (pb.hasImage()) {
            tag.image = new MainImage(pb.getImage().getUrl(), pb.getImage().getW(), pb.getImage().getH());
        }
        if (pb.hasTimeInfo()) {
            tag.timeInfo = new TimeInfoBean();
            tag.timeInfo.setPbProxy(pb.getTimeInfo());
        }
        if (pb.hasAction()) {
            tag.action = SuperfanActionBean.parseFromPb(pb.getAction());
        }
        return tag;
    }

    /**
     * The tag can be shown as an attribute tag: it has an image with a size, and it applies now
     * (no time given counts as always).
     */
    public boolean isValidForAttrTag() {
        if (image == null || TextUtils.isEmpty(image.url) || image.w <= 0 || image.h <= 0) {
            return false;
        }
        return timeInfo == null || (timeInfo.getStartTime() <= 0 && timeInfo.getEndTime() <= 0)
                || TimeInfoBean.isStart(timeInfo);
    }

    public MainImage getImage() {
        return image;
    }

    /**
     * The tag's image: its address and size.
     */
    public static class MainImage implements Serializable {

        private final String url;
        private final int w;
        private final int h;

        public MainImage(String url, int w, int h) {
            this.url = url;
            this.w = w;
            this.h = h;
        }

        public String getUrl() {
            return url;
        }

        /**
         * The width the image takes when drawn at the given height, keeping its proportions.
         */
        public float getWidthWithFixedHeight(float height) {
            return h <= 0 ? 0 : w * height / h;
        }
    }
}
