/*
 * Implements WebMirrorGlobalDataDAO on top of VelronoLocalEngine, using the application instance
 * as context. Entries are addressed by key and cd, and each method does nothing or returns null
 * when either is null. putData records the current time in seconds as the store time, and getData
 * weighs it against the stored life to decide whether the value is still fresh.
 */
package com.velrono.android.module.webmirror.storage;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.webview.webmirror.WebMirrorGlobalDataDAO;
import com.velrono.android.basicarc.model.provider.VelronoLocalEngine;
import com.velrono.android.basicarc.util.VelronoUtils;

public class WebMirrorGlobalDataDAOImpl implements WebMirrorGlobalDataDAO {

    @Override
    public void putData(final String key, final String cd, final String value, final long maxAge) {
        if (null == key || null == cd ) {
            return;
        }

        long now = VelronoUtils.getCurrentTimeSeconds();
        VelronoLocalEngine localEngine = VelronoLocalEngine.getInstance(VelronoApplication.instance);
        // maxAge is stored as the entry's life; the value itself may be null, since only key and
        // cd are checked.
        localEngine.putWebMirrorGlobalData(key, cd, value, now, maxAge);
    }

    @Override
    public String getData(String key, String cd) {
        if (key == null || cd == null) {
            return null;
        }
        VelronoLocalEngine localEngine = VelronoLocalEngine.getInstance(VelronoApplication.instance);
        WebMirrorGlobalData globalData = localEngine.getWebMirrorGlobalData(key, cd);
        if (globalData == null) {
            return null;
        }

        long now = VelronoUtils.getCurrentTimeSeconds();
        // A life of 0 or less never expires; otherwise the value counts only while now <
        // storedTime + life. A stale row is not deleted here, only hidden as null.
        boolean isInState = (globalData.life > 0) ? (now < globalData.life + globalData.storedTime) : true;

        if (isInState) {
            return globalData.value;
        }

        return null;
    }

    @Override
    public void deleteData(String key, String cd) {
        if (key == null || cd == null) {
            return;
        }
        VelronoLocalEngine localEngine = VelronoLocalEngine.getInstance(VelronoApplication.instance);
        localEngine.deleteWebMirrorGlobalData(key, cd);
    }
}
