/*
 * Stores and reads WebMirror cache entries through the shared VelronoLocalEngine, addressed by a
 * key plus an optional cd. Times are in seconds from VelronoUtils. A read returns a value only
 * while the entry is within its own life and, if one is given, within a caller's maximum age
 * counted from when it was stored. removeExpiredData lets the engine drop old rows.
 */
package com.velrono.android.module.webmirror.storage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.velrono.android.basicarc.model.provider.VelronoLocalEngine;
import com.velrono.android.basicarc.util.VelronoUtils;

/**
 * 操作WebMirror的diskCache
 */
public class WebMirrorDiskCache {

    private final Context mContext;

    public WebMirrorDiskCache(@NonNull Context context) {
        mContext = context;

    }

    @WorkerThread
    public void putData(final String key, final String cd, final String value, long expire, long deadline) {

        // A null, empty or whitespace-only key is dropped silently and nothing is stored.
        if (key == null || TextUtils.isEmpty(key.trim())) {
            return;
        }

        VelronoLocalEngine engine = VelronoLocalEngine.getInstance(mContext);
        engine.putWebMirrorItem(key, cd, value, expire, deadline);
    }

    @WorkerThread
    public String getData(String key, @Nullable String cd, long defaultExpire) {
        if (key == null || TextUtils.isEmpty(key.trim())) {
            return null;
        }
        long now = VelronoUtils.getCurrentTimeSeconds();

        VelronoLocalEngine engine = VelronoLocalEngine.getInstance(mContext);
        WebMirrorCacheItem item = engine.getWebMirrorItem(key, cd);
        if (item != null) {
            // A life of 0 or less means no expiry; with storedTime 1000 and life 60 the entry is
            // live for now 1000 to 1059 and refused from 1060.
            boolean isInLife = (item.life > 0) ? (now < item.life + item.storedTime) : true;
            // A second cap counted from storage time; with defaultExpire 30 the entry above is
            // refused once now passes 1030, but the strict comparison still returns it at exactly
            // 1030.
            boolean isReachDefaultExpire = (defaultExpire > 0)
                    ? (now > item.storedTime + defaultExpire) : false;

            if (isInLife && !isReachDefaultExpire) {
                return item.value;
            }
        }

        return null;
    }

    @WorkerThread
    public String getData(String key, @Nullable String cd) {
        // -1 turns the default-expire check off, so only the item's own life applies.
        long defaultExpire = -1;
        return getData(key, cd, defaultExpire);
    }

    @WorkerThread
    public void deleteData(String key, @Nullable String cd) {

        // Unlike putData and getData, the key is not checked here before reaching the engine.
        VelronoLocalEngine engine = VelronoLocalEngine.getInstance(mContext);
        engine.deleteWebMirrorItem(key, cd);

    }

    @WorkerThread
    public void removeExpiredData() {
        VelronoLocalEngine engine = VelronoLocalEngine.getInstance(mContext);

        // Only the current time in seconds is passed; the engine decides which rows count as
        // expired.
        long now = VelronoUtils.getCurrentTimeSeconds();
        engine.deleteExpiredWebMirrorItem(now);

    }


}
