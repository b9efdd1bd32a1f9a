package com.velrono.android.module.resource.manager;

import android.content.Context;

import com.velrono.android.basicarc.network.http.ResponseWrapper;

/**
 * Conditional requests for the quick entry (channels) resource.
 */
public class QuickEntryLmeManager extends ResourceLmeManager {

    public QuickEntryLmeManager(Context context) {
        super(context, "quick_entry");
    }

    public String getResponseContent(ResponseWrapper response, String abtest) {
        return getResourceResponseContent(response, null, abtest);
    }
}
