package com.velrono.android.basicarc.dlview.eventprocessor;

import android.content.Context;

import com.velrono.android.basicarc.dlview.IDynamicData;

import java.util.List;

/**
 * A click: runs the template's "click" actions of the view.
 */
public class ClickEventProcessor extends EventProcessor {

    @Override
    protected List<String> getAction(Context context, String componentId, IDynamicData dynamicData) {
        return EventProcessorHelper.getEventAction(context, componentId, dynamicData, "click");
    }
}
