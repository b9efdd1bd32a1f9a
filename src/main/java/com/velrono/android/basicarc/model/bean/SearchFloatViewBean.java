package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The floating entries of the search pages: one for all sources, one per source id, and the source
 * ids that show it.
 */
public class SearchFloatViewBean implements Serializable {

    private FloatViewBean suspended;
    private Map<String, FloatViewBean> sourceSuspendedMap;
    private List<String> suspendedRefIds;

    public FloatViewBean getSuspended() {
        return suspended;
    }

    public Map<String, FloatViewBean> getSourceSuspendedMap() {
        return sourceSuspendedMap;
    }

    public List<String> getSuspendedRefIds() {
        return suspendedRefIds;
    }
}
