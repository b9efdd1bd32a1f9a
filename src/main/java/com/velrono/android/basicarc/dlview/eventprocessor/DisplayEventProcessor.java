package com.velrono.android.basicarc.dlview.eventprocessor;

import android.content.Context;

import com.velrono.android.basicarc.dlview.IDynamicData;

import java.util.List;

/**
 * A view shown whole on screen: runs the template's "display" actions of the view.
 */
public class DisplayEventProcessor extends EventProcessor {

    @Override
    protected List<String> getAction(Context context, String componentId, IDynamicData dynamicData) {
        return EventProcessorHelper.getEventAction(context, componentId, dynamicData, "display");
    }
}
