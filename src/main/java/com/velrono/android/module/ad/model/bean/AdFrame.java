package com.velrono.android.module.ad.model.bean;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.ItemCallbacks;
import com.velrono.android.basicarc.model.bean.RequestCallbacks;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.TimeInfoBean;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.ad.view.AdEventInfo;

import java.io.Serializable;

/**
 * One ad of a group: images, texts with their styles, the action to run and its display time.
 * Times are in seconds. extra holds a JSON string with data of special ads (a red envelope).
 */
public class AdFrame extends AdEventInfo implements ItemCallbacks, Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String markID;
    private String ud;
    private SuperfanActionBean action;
    private RequestCallbacks callbacks;
    private TimeInfoBean timeInfo;
    private ImageBean mainImg;
    private ImageBean titleImg;
    private ImageBean mainTagImg;
    private ImageBean tagImg;
    private ImageBean bgImg;
    private int mainImgAlign;
    private String title;
    private String subTitle;
    private String tag;
    private TitleStyle titleStyle;
    private TitleStyle subtitleStyle;
    private TitleStyle tagStyle;
    private int cellWidth;
    private int cellHeight;
    private String corner;
    private String sideline;
    private long countDown;
    private int countDownType;
    private AdGroup.Margin countDownMargin;
    private String extra;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getAdId() {
        return String.valueOf(id);
    }

    @Override
    public String getMarkID() {
        return markID;
    }

    public void setMarkID(String markID) {
        this.markID = markID;
    }

    @Override
    public String getUd() {
        return ud;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }

    @Override
    public RequestCallbacks getCallbacks() {
        return callbacks;
    }

    public void setCallbacks(RequestCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public TimeInfoBean getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(TimeInfoBean timeInfo) {
        this.timeInfo = timeInfo;
    }

    public ImageBean getMainImg() {
        return mainImg;
    }

    public void setMainImg(ImageBean mainImg) {
        this.mainImg = mainImg;
    }

    public ImageBean getTitleImg() {
        return titleImg;
    }

    public ImageBean getMainTagImg() {
        return mainTagImg;
    }

    /** The corner image. */
    public ImageBean getTagImg() {
        return tagImg;
    }

    /** The background image of the cell. */
    public ImageBean getBgImg() {
        return bgImg;
    }

    public int getMainImgAlign() {
        return mainImgAlign;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTag() {
        return tag;
    }

    public TitleStyle getTitleStyle() {
        return titleStyle;
    }

    public TitleStyle getSubtitleStyle() {
        return subtitleStyle;
    }

    public TitleStyle getTagStyle() {
        return tagStyle;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public String getCorner() {
        return corner;
    }

    public String getSideline() {
        return sideline;
    }

    /** End of the countdown, in seconds. */
    public long getCountDown() {
        return countDown;
    }

    public int getCountDownType() {
        return countDownType;
    }

    public AdGroup.Margin getCountDownMargin() {
        return countDownMargin;
    }

    public boolean isCountDownValid() {
        return countDown > 0;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Valid while now lies in the display time; a frame without time info is always shown.
     */
    public boolean isValid() {
        if (timeInfo == null) {
            return true;
        }
        long now = VelronoUtils.getCurrentTimeSeconds();
        return (timeInfo.getStartTime() <= 0 || timeInfo.getStartTime() <= now)
                && (timeInfo.getEndTime() <= 0 || now <= timeInfo.getEndTime());
    }

    /**
     * Not shown yet but due later: its start time lies ahead.
     */
    public boolean isFuture() {
        return timeInfo != null && timeInfo.getStartTime() > VelronoUtils.getCurrentTimeSeconds();
    }

    public boolean isMainImageValid() {
        return mainImg != null && mainImg.isValid();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AdFrame)) {
            return false;
        }
        AdFrame that = (AdFrame) o;
        return id == that.id && Utils.compareEquals(timeInfo, that.timeInfo)
                && Utils.compareEquals(action, that.action);
    }

    @Override
    public int hashCode() {
        return id;
    }
}
