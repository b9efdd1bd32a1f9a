package com.velrono.android.basicarc.model.bean;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.velrono.android.application.VelronoApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The promotion answer (the promotions of the asked positions, read with gson) and the global
 * cache of promotions by position.
 */
public class PromotionStruct {

    /** Asks the background service to fetch the promotion of a position again (extras pos, block). */
    public static final String ACTION_UPDATE_PROMOTION = "com.velrono.android.action.UPDATE_PROMOTION";

    private static final Map<String, PromotionBean> sGlobalCache = new HashMap<>();

    private List<PromotionBean> promotions;

    /**
     * Drops the frames that are not valid for their promotion's type.
     */
    public void checkData() {
        if (promotions == null) {
            return;
        }
        for (PromotionBean bean : promotions) {
            if (bean != null) {
                bean.checkData();
            }
        }
    }

    /**
     * Caches the answer's promotion of the position; with none in the answer the position's entry
     * is removed.
     */
    public static void updateGlobalCache(PromotionStruct struct, String pos) {
        PromotionBean found = null;
        if (struct != null && struct.promotions != null) {
            for (PromotionBean bean : struct.promotions) {
                if (bean != null && pos != null && pos.equalsIgnoreCase(bean.getPos())) {
                    found = bean;
                    break;
                }
            }
        }
        synchronized (sGlobalCache) {
            if (found == null) {
                sGlobalCache.remove(pos);
            } else {
                found.setCachedTime(System.currentTimeMillis());
                sGlobalCache.put(pos, found);
            }
        }
    }

    public static PromotionBean getPromotionFromGlobalCache(String pos) {
        synchronized (sGlobalCache) {
            return sGlobalCache.get(pos);
        }
    }

    /**
     * Asks for the promotion of the bean's position to be fetched again.
     */
    public static void requestUpdateGlobalCache(PromotionBean bean) {
        if (bean == null || VelronoApplication.instance == null) {
            return;
        }
        Intent intent = new Intent(ACTION_UPDATE_PROMOTION);
        intent.putExtra("pos", bean.getPos());
        intent.putExtra("block", bean.getBlock());
        LocalBroadcastManager.getInstance(VelronoApplication.instance).sendBroadcast(intent);
    }
}
