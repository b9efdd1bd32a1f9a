package com.velrono.android.module.resource.manager;

import android.content.Context;

import com.velrono.android.basicarc.network.http.ResponseWrapper;

/**
 * Conditional requests for the brick main page layout.
 */
public class BrickLayoutLmeManager extends ResourceLmeManager {

    public BrickLayoutLmeManager(Context context) {
        super(context, "brick_layout");
    }

    public String getResponseContent(ResponseWrapper response, String abtest) {
        return getResourceResponseContent(response, null, abtest);
    }
}
