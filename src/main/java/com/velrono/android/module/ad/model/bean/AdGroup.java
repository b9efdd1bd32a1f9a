package com.velrono.android.module.ad.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velrono.android.base.general.support.algorithm.InsertAlgorithm;
import com.velrono.android.basicarc.model.bean.ICacheable;
import com.velrono.android.basicarc.model.bean.ItemCallbacks;
import com.velrono.android.basicarc.model.bean.RequestCallbacks;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.ad.view.AdEventInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A group of ad frames shown with one style inside an area. The area_* values are copied from the
 * area while the ad tree is processed. The item type is 1000 plus the numeric style, so style "51"
 * is item type 1051; a style that is not a number gives -1.
 */
public class AdGroup extends AdEventInfo implements ICacheable, ItemCallbacks, MixedType,
        MultiItemEntity, InsertAlgorithm.IInsertData, Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String style;
    private int styleType;
    private float hDw;
    private int padding;
    private int width;
    private int height;
    private int extraCpl;
    private int extraLpp;
    private String bgColor;
    private String radianUrl;
    private Margin margin;
    private List<AdFrame> frames;
    private RequestCallbacks callbacks;
    private String markID;
    private String ud;
    /** Insert position in a mixed list, 1-based. */
    private int index;

    private transient String bgColorOriginal;
    private transient boolean bgColorSet;
    private String pos;
    private String area_bgColor;
    private int area_id;
    private String area_name;
    private int area_width;
    private transient boolean isCache;

    public int getId() {
        return id;
    }

    @Override
    public String getAdId() {
        return String.valueOf(id);
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public int getStyleType() {
        return styleType;
    }

    public int getItemType() {
        int value = Utils.parseInt(style, -1);
        return value < 0 ? -1 : 1000 + value;
    }

    public float gethDw() {
        return hDw;
    }

    public int getPadding() {
        return padding;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getExtraCpl() {
        return extraCpl;
    }

    public int getExtraLpp() {
        return extraLpp;
    }

    public String getBgColor() {
        return bgColor;
    }

    /**
     * The colour the server sent for the group itself, before an area colour replaced it.
     */
    public String getBgColorOriginal() {
        return bgColorSet ? bgColorOriginal : bgColor;
    }

    public void setBgColor(String bgColor) {
        if (!bgColorSet) {
            bgColorOriginal = this.bgColor;
            bgColorSet = true;
        }
        this.bgColor = bgColor;
    }

    public String getRadianUrl() {
        return radianUrl;
    }

    public Margin getMargin() {
        return margin;
    }

    public List<AdFrame> getFrames() {
        return frames;
    }

    public void setFrames(List<AdFrame> frames) {
        this.frames = frames;
    }

    @Override
    public RequestCallbacks getCallbacks() {
        return callbacks;
    }

    @Override
    public String getMarkID() {
        return markID;
    }

    @Override
    public String getUd() {
        return ud;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getArea_bgColor() {
        return area_bgColor;
    }

    public void setArea_bgColor(String area_bgColor) {
        this.area_bgColor = area_bgColor;
    }

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public int getArea_width() {
        return area_width;
    }

    public void setArea_width(int area_width) {
        this.area_width = area_width;
    }

    @Override
    public boolean isCache() {
        return isCache;
    }

    @Override
    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    /**
     * A group needs a style and at least one frame.
     */
    public boolean isValid() {
        return style != null && frames != null && !frames.isEmpty();
    }

    @Override
    public int getSFMixedType() {
        return 0;
    }

    @Override
    public int getInsertPos() {
        return index;
    }

    @Override
    public boolean isValid(int type) {
        return isValid();
    }

    @Override
    public boolean specialPlaceHoderSize() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AdGroup)) {
            return false;
        }
        AdGroup that = (AdGroup) o;
        return id == that.id && Utils.compareEquals(style, that.style)
                && Utils.compareEquals(frames, that.frames);
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Margins of a group or a text, in the design's pixels.
     */
    public static class Margin implements Serializable {

        private static final long serialVersionUID = 1L;

        private int top;
        private int bottom;
        private int left;
        private int right;

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getBottom() {
            return bottom;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }
    }
}
