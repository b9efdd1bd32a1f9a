/*
 * Stores and restores short-link results through VelronoLocalEngine. add flattens a ShortlinkBean
 * into a SlinkDBBean whose id and action type become strings. get parses those strings back into a
 * new ShortlinkBean and action. Both sides derive the row key with SlinkKeyEncoder, so a lookup
 * matches only a row written for the same ifanli.
 */
package com.velrono.android.module.slink;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.ShortlinkBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.provider.VelronoLocalEngine;
import com.velrono.android.module.util.SlinkKeyEncoder;

/**
 * Translates between ShortlinkBean and the flat SlinkDBBean rows held by VelronoLocalEngine, with
 * the encoded ifanli as the row key.
 */
public class SlinkDataCache {

    /**
     * Returns null both when no row exists and when the stored row cannot be parsed back.
     */
    public ShortlinkBean get(String ifanli) {
        String key = SlinkKeyEncoder.encode(ifanli);
        SlinkDBBean result = VelronoLocalEngine.getInstance(VelronoApplication.instance)
                .querySlinkInfo(key);
        if (result != null) {
            return convertToResultBean(result);
        }
        return null;
    }

    public void add(SlinkController.RequestParam param, ShortlinkBean result) {
        // A row needs a non-empty ifanli for its key and an action to supply type and link;
        // otherwise nothing is written.
        if (param == null
                || TextUtils.isEmpty(param.getIfanli())
                || result == null
                || result.getAction() == null) {
            return;
        }
        SlinkDBBean dbInfo = convertToDBBean(param, result);
        VelronoLocalEngine.getInstance(VelronoApplication.instance).addSlinkInfo(dbInfo);
    }

    private SlinkDBBean convertToDBBean(SlinkController.RequestParam param, ShortlinkBean result) {
        SlinkDBBean dbInfo = new SlinkDBBean();
        dbInfo.setKey(SlinkKeyEncoder.encode(param.getIfanli()));
        // Numeric id and type are kept as text, e.g. id 42 is stored as "42" and parsed back by
        // Integer.valueOf on read.
        dbInfo.setId(String.valueOf(result.getId()));
        dbInfo.setType(String.valueOf(result.getAction().getType()));
        dbInfo.setLink(result.getAction().getLink());
        return dbInfo;
    }

    private ShortlinkBean convertToResultBean(SlinkDBBean dbBean) {
        // Any parse failure, such as a non-numeric or null id or type, turns the hit into a miss
        // instead of an exception.
        try {
            ShortlinkBean result = new ShortlinkBean();
            result.setId(Integer.valueOf(dbBean.getId()));
            SuperfanActionBean action = new SuperfanActionBean();
            action.setType(Integer.valueOf(dbBean.getType()));
            action.setLink(dbBean.getLink());
            result.setAction(action);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Delegates to the engine's clearSlinkInfo; the controller calls this both on explicit clear
     * and on a version change.
     */
    public void clear() {
        VelronoLocalEngine.getInstance(VelronoApplication.instance).clearSlinkInfo();
    }
}
