/*
 * Records display events for the ad groups of one ad area, once per ad group id. The first
 * recorderDisplayEvent call for an id logs an "ads_group_display" event and notifies
 * CallbackRequester.onDisplay. Later calls for that id do nothing until clear() empties the id
 * list. destroy() drops the Context that logEvent passes to UserActLogCenter, so events recorded
 * after it carry a null context.
 */
package com.velrono.android.module.ad.controller;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.module.ad.model.bean.AdGroup;
import com.velrono.android.module.ad.view.AdEventHelper;
import com.velrono.android.module.callbackrequest.CallbackRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计广告组件单个广告banner的事件的辅助类
 *
 */
public class AdAreaViewEventRecorder {

    public static final String TAG = AdAreaViewEventRecorder.class.getSimpleName();

    private String mPos;

    private Context mContext;

    /**
     * Holds the ids already reported. The contains check in recorderDisplayEvent keeps each id to
     * a single entry, and each lookup scans the list.
     */
    private List<Integer> mLoggedIds = new ArrayList<>();    // 记录该广告组件下的AdGroup统计情况（规避重复统计）

    public AdAreaViewEventRecorder(Context context, String pos) {
        mContext = context;
        mPos = pos;
    }

    /**
     * The ud argument goes only to CallbackRequester, while the logged "ud" key comes from
     * adGroup.getUd(), so the two can differ.
     */
    public void recorderDisplayEvent(AdGroup adGroup, String ud) {
        if (adGroup == null) {
            return;
        }
        int adId = adGroup.getId();
        // The id is added before logging, so an id counts as reported even if logging is skipped
        // further on.
        if (!mLoggedIds.contains(adId)) {
            mLoggedIds.add(adId);
            logEvent(mPos, adGroup);
            VelronoLog.d(TAG, "recorderDisplayEvent: pos = " + mPos + ", idstr = " + adGroup.getId());

            CallbackRequester.onDisplay(adGroup.getCallbacks(), adGroup.getMarkID(), "*", ud);
        }
    }

    private void logEvent(String pos, AdGroup adGroup) {
        Map<String, String> evMap = new HashMap<>();
        evMap.put("pos", pos);
        evMap.put("idstr", String.valueOf(adGroup.getId()));
        evMap.put("dpt", AdEventHelper.obtainFulldpt(adGroup));
        evMap.put("iscache", adGroup.isCache() ? "y" : "n");

        // The pos, idstr, dpt and iscache keys are always sent. The ud and style keys appear only
        // when non-empty.
        String userId = adGroup.getUd();
        if (!TextUtils.isEmpty(userId)) {
            evMap.put("ud", userId);
        }

        String style = adGroup.getStyle();
        if (!TextUtils.isEmpty(style)) {
            evMap.put("style", adGroup.getStyle());
        }
        UserActLogCenter.onEvent(mContext, "ads_group_display", evMap);
    }

    /**
     * Once the list is emptied, every ad group shown afterwards is logged again, including ids
     * already reported.
     */
    public void clear() {
        mLoggedIds.clear();
    }

    public void destroy() {
        mContext = null;
    }

}
