package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The promotion of one position of the app (register, login, account...): whether it blocks the
 * page (block 1), the promotion itself, and how long it stays fresh (interval, s) once cached.
 */
public class PromotionBean implements Serializable {

    private String pos;
    private int block;
    private int interval;
    private Promotion promotion;
    private long cachedTime;

    public PromotionBean(String pos, int block) {
        this.pos = pos;
        this.block = block;
    }

    public String getPos() {
        return pos;
    }

    public int getBlock() {
        return block;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public List<PromotionFrame> getAllFrames() {
        return promotion == null ? null : promotion.getAllFrames();
    }

    public int getPromotionType() {
        return promotion == null ? Promotion.TYPE_NA : promotion.getType();
    }

    /**
     * True if a frame of the promotion is neither shown nor expired.
     */
    public boolean isAvailable2() {
        return promotion != null && promotion.isAvailable2();
    }

    /**
     * A bean with no promotion, or one cached longer than its interval, is fetched again.
     */
    public boolean isNeedToRefresh() {
        return promotion == null
                || (interval > 0 && System.currentTimeMillis() - cachedTime >= interval * 1000L);
    }

    void setCachedTime(long cachedTime) {
        this.cachedTime = cachedTime;
    }

    void checkData() {
        if (promotion != null) {
            promotion.checkData();
        }
    }
}
