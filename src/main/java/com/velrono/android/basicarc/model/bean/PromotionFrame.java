/*
 * Describes one frame of a promotion (an id, a start and end time window, an action, images, a
 * show count and request callbacks) and decides whether the frame may be shown. isDataValid checks
 * the data against the promotion type. isAvailableNow and isAvailable2 combine a stored per-id
 * shown flag with the current time. An end time of zero, or missing time info, means the frame
 * never expires, and missing time info counts as a start of zero. StartTimeComparator orders
 * frames by ascending start time.
 */
package com.velrono.android.basicarc.model.bean;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.provider.VelronoLocalEngine;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

/**
 * One showable frame of a Promotion. Time values are compared with
 * VelronoUtils.getCurrentTimeSeconds, so they are in seconds.
 */
public class PromotionFrame implements Serializable {

    private static final long serialVersionUID = -5203316674234190244L;

    private int id;
    private TimeInfoBean timeInfo;
    private SuperfanActionBean action;
    private int showTimes;
    private List<ImageBean> images;
    private RequestCallbacks callbacks;

    /**
     * Frames match on id, time info and action only; showTimes, images and callbacks are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PromotionFrame)) {
            return false;
        }

        final PromotionFrame that = (PromotionFrame) o;
        if (this.id != that.getId()) {
            return false;
        }
        if (!Utils.compareEquals(this.timeInfo, that.getTimeInfo())) {
            return false;
        }
        if (!Utils.compareEquals(this.action, that.getAction())) {
            return false;
        }
        return true;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public TimeInfoBean getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(TimeInfoBean timeInfo) {
        this.timeInfo = timeInfo;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public List<ImageBean> getImages() {
        return images;
    }

    public void setImages(List<ImageBean> images) {
        this.images = images;
    }

    public RequestCallbacks getCallbacks() {
        return callbacks;
    }

    public void setCallbacks(RequestCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * 判断一个PromotionFrame对象的数据是否有效
     *
     * @param type 广告类型
     * @return true 显示；false 不显示
     */
    boolean isDataValid(int type) {
        // case 1 timeInfo无效
        if (!isTimeInfoValid()) {
            return false;
        }

        // case 2 图片类广告缺少图片数据
        if (type == Promotion.TYPE_IMG) {
            // Image frames fail with a null or empty image list, and URL and delayed frames fail
            // without an action or link. Any other type, such as TYPE_NA, passes once the time
            // info is valid.
            if (images == null || images.isEmpty()) {
                return false;
            }
        } else if (type == Promotion.TYPE_URL || type == Promotion.TYPE_DELAYED) {
            // case 3 URL类广告缺少action数据或者缺少action中的url
            if (action == null || TextUtils.isEmpty(action.getLink())) {
                return false;
            }
        }
        return true;
    }

    boolean isTimeInfoValid() {
        if (timeInfo == null) {
            return false;
        }
        // Both times must be strictly positive, so a zero start or end fails here even though
        // isExpired treats a zero end as having no limit.
        if (timeInfo.getStartTime() <= 0) {
            return false;
        }
        if (timeInfo.getEndTime() <= 0) {
            return false;
        }
        return true;
    }

    private boolean hasShown() {
        // The shown flag is looked up by id through the local engine, so frames that share an id
        // also share the flag.
        VelronoLocalEngine localEngine = VelronoLocalEngine.getInstance(VelronoApplication.instance);
        return localEngine.hasPromotionShown(id);
    }

    private boolean isExpired() {
        long endTime = (timeInfo == null ? 0L : timeInfo.getEndTime());
        if (endTime == 0) {
            return false;
        }
        // Only a time strictly after the end counts as expired: with an end of 100, second 100 is
        // still live and second 101 is expired.
        return VelronoUtils.getCurrentTimeSeconds() > endTime;
    }

    private boolean isStarted() {
        long startTime = (timeInfo == null ? 0L : timeInfo.getStartTime());
        // The start is inclusive: a start of 100 and a current second of 100 give true, and
        // missing time info gives a start of 0.
        return VelronoUtils.getCurrentTimeSeconds() >= startTime;
    }

    public boolean isAvailableNow() {
        return !hasShown() && isStarted() && !isExpired();
    }

    /**
     * Same as isAvailableNow without the start check, so a frame whose start is still ahead counts
     * as available.
     */
    public boolean isAvailable2() {
        return !hasShown() && !isExpired();
    }

    public static class StartTimeComparator implements Comparator<PromotionFrame> {

        @Override
        public int compare(PromotionFrame lhs, PromotionFrame rhs) {
            // A null side compares equal to anything, and missing time info sorts as a start of 0,
            // ahead of any positive start.
            if (lhs == null || rhs == null) {
                return 0;
            }
            long start1 = (lhs.getTimeInfo() == null ? 0L : lhs.getTimeInfo().getStartTime());
            long start2 = (rhs.getTimeInfo() == null ? 0L : rhs.getTimeInfo().getStartTime());
            if (start1 > start2) {
                return 1;
            }
            if (start1 < start2) {
                return -1;
            }
            return 0;
        }
    }

}
