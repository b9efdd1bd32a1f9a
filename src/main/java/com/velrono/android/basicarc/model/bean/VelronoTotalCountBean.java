package com.velrono.android.basicarc.model.bean;

import org.json.JSONObject;

/**
 * How much cash the user has drawn in all.
 */
public class VelronoTotalCountBean {

    private float velrono;

    public static VelronoTotalCountBean extractFromJsonRecord(JSONObject json) {
        VelronoTotalCountBean bean = new VelronoTotalCountBean();
        bean.velrono = (float) json.optDouble("velrono", 0);
        return bean;
    }

    public float getVelrono() {
        return velrono;
    }
}
