/*
 * Groups the frames of one promotion under a type code (image, URL, delayed or none) and answers
 * which frame may be shown. checkData prunes frames whose data does not fit the type. isAvailable2
 * and getFirstAvailableFrame then look, in list order, for a frame that has not been shown and has
 * not expired. Two promotions are equal when their types and frame lists match.
 */
package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class Promotion implements Serializable {

    public static final int TYPE_IMG = 1;

    public static final int TYPE_URL = 2;

    public static final int TYPE_DELAYED = 5;

    public static final int TYPE_NA = -1;

    private static final long serialVersionUID = 5959550922872025979L;

    private int type;

    private List<PromotionFrame> frames;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Deprecated
    private boolean isDataValid() {
        if (frames == null) {
            return false;
        }
        for (PromotionFrame pf : frames) {
            if (pf.isDataValid(type)) {
                return true;
            }
        }
        return false;
    }

    boolean isAvailable2() {
        if (frames == null) {
            return false;
        }
        for (PromotionFrame pf : frames) {
            if (pf.isAvailable2()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first frame in list order that is unshown and unexpired, even if its start time
     * is still ahead; returns null for a null or empty list or when no frame qualifies.
     */
    public PromotionFrame getFirstAvailableFrame()  {
        if (frames == null || frames.size() == 0) {
            return null;
        }

        for (PromotionFrame frame : frames) {
            if (frame.isAvailable2()) {
                return frame;
            }
        }

        return null;
    }

    public List<PromotionFrame> getAllFrames() {
        return frames;
    }

    /**
     * Removes in place each frame that fails PromotionFrame.isDataValid for this type, so the list
     * must support Iterator.remove; a null list is left as it is.
     */
    void checkData() {
        if (frames == null) {
            return;
        }

        Iterator<PromotionFrame> listIterator = frames.listIterator();
        while (listIterator.hasNext()) {
            PromotionFrame promotionFrame = listIterator.next();
            if (!promotionFrame.isDataValid(type)) {
                listIterator.remove();
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Promotion)) {
            return false;
        }
        Promotion that = (Promotion) o;
        if (this.type != that.getType()) {
            return false;
        }

        // Frame lists are compared with List.equals, meaning the same size and pairwise
        // PromotionFrame.equals in the same order.
        if (this.frames == null) {
            return (that.getAllFrames() == null);
        } else {
            return this.frames.equals(that.getAllFrames());
        }
    }

}
