package com.velrono.android.basicarc.manager;

import android.content.Context;

import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.MainPageVersionUploadParam;
import com.velrono.android.basicarc.util.VelronoLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports to the server; calls block, so they run on a background thread.
 */
public class UploadManager {

    private static final String MAIN_PAGE_VERSION_URL = "http://api.service-alpha.example/app/v1/home/pageVersion.htm";

    private static UploadManager sInstance;

    private final Context mContext;

    private UploadManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UploadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UploadManager(context);
        }
        return sInstance;
    }

    /** Reports which main page version ("brick", "vista") shows, with the code of why. */
    public boolean uploadMainPageInfo(String versionName, final int statusCode) {
        MainPageVersionUploadParam param = new MainPageVersionUploadParam(mContext) {
            @Override
            protected Map<String, String> createGetRequestBundle() {
                Map<String, String> map = new LinkedHashMap<String, String>();
                map.put("status", String.valueOf(statusCode));
                return map;
            }
        };
        param.url = MAIN_PAGE_VERSION_URL;
        param.setPageVersion(versionName);
        try {
            return VelronoApi.getInstance(mContext).upload(param);
        } catch (Exception e) {
            VelronoLog.w("UploadManager", "main page version not reported: " + e.getMessage());
            return false;
        }
    }
}
