package com.velrono.android.basicarc.dlview.eventprocessor;

import android.content.Context;

import com.velrono.android.basicarc.dlview.IDynamicData;

import java.util.List;

/**
 * An event the templates give no actions to: only the host's processors hear it.
 */
public class NullEventProcessor extends EventProcessor {

    @Override
    protected List<String> getAction(Context context, String componentId, IDynamicData dynamicData) {
        return null;
    }
}
