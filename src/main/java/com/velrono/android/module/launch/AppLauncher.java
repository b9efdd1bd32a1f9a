package com.velrono.android.module.launch;

import android.content.Context;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.VelronoUtils;

import java.util.HashMap;

/**
 * Counts the app's launches: the first launch time and the number of launches are kept, and each
 * launch is recorded with them.
 */
public class AppLauncher {

    private static final String KEY_FIRST_LAUNCH = "app_first_launch_time";
    private static final String KEY_LAUNCH_COUNT = "app_launch_count";

    private final Context mContext;

    public AppLauncher(Context context) {
        mContext = context.getApplicationContext();
    }

    public void start() {
        long now = VelronoUtils.getCurrentTimeSeconds();
        String first = VelronoPerference.getString(mContext, KEY_FIRST_LAUNCH, "");
        if (first.isEmpty()) {
            first = String.valueOf(now);
            VelronoPerference.saveString(mContext, KEY_FIRST_LAUNCH, first);
        }
        int count = VelronoPerference.getInt(mContext, KEY_LAUNCH_COUNT, 0) + 1;
        VelronoPerference.saveInt(mContext, KEY_LAUNCH_COUNT, count);
        HashMap<String, String> map = new HashMap<>();
        map.put("count", String.valueOf(count));
        map.put("first", first);
        UserActLogCenter.onEvent(mContext, "app_launch", map);
    }
}
