package com.velrono.android.basicarc.dlview.eventprocessor;

import android.content.Context;

import com.velrono.android.basicarc.dlview.IDynamicData;

import java.util.List;

/**
 * A count-down reaching its end time: runs the template's "countDownEndFinish" actions of the view.
 */
public class CountDownEndFinishEventProcessor extends EventProcessor {

    @Override
    protected List<String> getAction(Context context, String componentId, IDynamicData dynamicData) {
        return EventProcessorHelper.getEventAction(context, componentId, dynamicData, "countDownEndFinish");
    }
}
