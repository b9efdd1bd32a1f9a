/*
 * Holds the data for a freely laid-out brand area: a vertical run of background images plus
 * content items that are each placed by a rectangle. Equality is by value, so SelfAreaView.update
 * can skip a rebuild when an equal entity arrives again. getTotalHeight scales each image to the
 * screen width by its own aspect ratio and adds the results.
 */
package com.velrono.android.module.branddetail.ui.entity;

import android.graphics.Rect;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.ui.entity.BaseEntity;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.TimeInfoBean;
import com.velrono.android.basicarc.util.Utils;

import java.util.List;

public class SelfAreaViewEntity extends BaseEntity {

    private List<ImageBean> images;
    private List<ContentEntity> contents;

    private int width;

    public List<ImageBean> getImages() {
        return images;
    }

    public void setImages(List<ImageBean> images) {
        this.images = images;
    }

    public List<ContentEntity> getContents() {
        return contents;
    }

    public void setContents(List<ContentEntity> contents) {
        this.contents = contents;
    }

    public int getWidth() {
        // An unset width of 0 is reported as 720, so callers never get 0 from here.
        if (width == 0) {
            return 720;
        }
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Images with a zero width or height add nothing, the same images that
     * SelfAreaView.buildBgView gives no view. For example, with a screen width of 1080, images of
     * 750x1500 and 750x300 give 2160 + 432 = 2592. The integer division rounds each term down.
     */
    public int getTotalHeight() {
        if (images != null && images.size() != 0) {
            int totalHeight = 0;
            for (int i = 0; i < images.size(); i++) {
                ImageBean imageBean = images.get(i);
                if (imageBean.getH() != 0 && imageBean.getW() != 0) {
                    totalHeight += VelronoApplication.SCREEN_WIDTH * imageBean.getH() / imageBean.getW();
                }
            }
            return totalHeight;
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so a subclass instance never equals this class.
        if (o == null || getClass() != o.getClass()) return false;
        SelfAreaViewEntity other = (SelfAreaViewEntity) o;
        // Compares the getter on both sides, so an unset width equals another unset width and an
        // explicit 720.
        if (other.getWidth() != getWidth()) return false;
        final List<ImageBean> images = other.getImages();
        final List<ContentEntity> contents = other.getContents();
        if (!Utils.isListEqual(images, getImages()) || !Utils.isListEqual(contents, getContents())) {
            return false;
        }
        return true;
    }

    /**
     * One item laid over the images: rect gives its position and size, and type picks how it is
     * drawn.
     */
    public static class ContentEntity {
        public String id;
        public String cd;
        public String type;
        public String url;
        public String fontColor;
        public Rect rect;
        public SuperfanActionBean action;
        public TimeInfoBean timeInfo;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ContentEntity other = (ContentEntity) o;
            // Only the five string fields take part. Items that differ only in rect, action or
            // timeInfo compare equal, so update treats them as unchanged.
            if (!Utils.isStringEqual(other.id, id)) return false;
            if (!Utils.isStringEqual(other.cd, cd)) return false;
            if (!Utils.isStringEqual(other.type, type)) return false;
            if (!Utils.isStringEqual(other.url, url)) return false;
            if (!Utils.isStringEqual(other.fontColor, fontColor)) return false;
            return true;
        }
    }

}
