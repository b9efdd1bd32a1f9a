package com.velrono.android.basicarc.anchor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.VelronoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the products the user opened from the lists (kept as JSON in the app's preferences): one
 * record per product and list, with the time first opened and last opened. Records older than the
 * configured visit interval are dropped by {@link #delete()}.
 */
public class AnchorProductRecorder {

    private static final String KEY_RECORDS = "anchor_product_records";
    /** Two days, the visit interval when the config gives none. */
    static final long DEFAULT_VISIT_INTERVAL_MS = 172800000L;
    private static final Object LOCK = new Object();
    private static final Gson GSON = new Gson();

    /** Adds the visit, or moves the last-visit time of a product already recorded for the list. */
    public void record(AnchorProductRecordBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getPid())) {
            return;
        }
        synchronized (LOCK) {
            List<AnchorProductRecordBean> records = read();
            for (AnchorProductRecordBean r : records) {
                if (bean.getPid().equals(r.getPid()) && TextUtils.equals(bean.getSceneInfo(), r.getSceneInfo())) {
                    r.setVisitTime(bean.getVisitTime());
                    write(records);
                    return;
                }
            }
            records.add(bean);
            write(records);
        }
    }

    /** The records of the list made within the last interval (milliseconds), oldest first. */
    public List<AnchorProductRecordBean> query(long interval, String scene) {
        return query(interval, scene, Integer.MAX_VALUE);
    }

    /** As {@link #query(long, String)}, keeping only the newest limit records. */
    public List<AnchorProductRecordBean> query(long interval, String scene, int limit) {
        long from = VelronoUtils.getCurrentTimeMillis() - interval;
        List<AnchorProductRecordBean> result = new ArrayList<>();
        synchronized (LOCK) {
            for (AnchorProductRecordBean r : read()) {
                if (TextUtils.equals(scene, r.getSceneInfo()) && r.getCreateTime() >= from) {
                    result.add(r);
                }
            }
        }
        Collections.sort(result, new Comparator<AnchorProductRecordBean>() {
            @Override
            public int compare(AnchorProductRecordBean a, AnchorProductRecordBean b) {
                return Long.compare(a.getCreateTime(), b.getCreateTime());
            }
        });
        if (limit >= 0 && result.size() > limit) {
            result = new ArrayList<>(result.subList(result.size() - limit, result.size()));
        }
        return result;
    }

    /** Drops the records older than the configured visit interval. */
    public static void delete() {
        long interval = DEFAULT_VISIT_INTERVAL_MS;
        try {
            Long configured = VelronoApplication.configResource.getGeneral().getVisit_interval();
            if (configured != null) {
                interval = configured * 1000;
            }
        } catch (RuntimeException ignore) {
            // No config yet: the default interval applies.
        }
        long from = VelronoUtils.getCurrentTimeMillis() - interval;
        synchronized (LOCK) {
            List<AnchorProductRecordBean> records = read();
            Iterator<AnchorProductRecordBean> it = records.iterator();
            boolean changed = false;
            while (it.hasNext()) {
                if (it.next().getCreateTime() < from) {
                    it.remove();
                    changed = true;
                }
            }
            if (changed) {
                write(records);
            }
        }
    }

    private static List<AnchorProductRecordBean> read() {
        String json = VelronoPerference.getString(VelronoApplication.instance, KEY_RECORDS, null);
        List<AnchorProductRecordBean> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = GSON.fromJson(json, new TypeToken<List<AnchorProductRecordBean>>() {
                }.getType());
            } catch (RuntimeException ignore) {
            }
        }
        return list == null ? new ArrayList<AnchorProductRecordBean>() : list;
    }

    private static void write(List<AnchorProductRecordBean> records) {
        VelronoPerference.saveString(VelronoApplication.instance, KEY_RECORDS, GSON.toJson(records));
    }
}
