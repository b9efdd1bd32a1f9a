package com.velrono.android.basicarc.dlview.eventprocessor;

import android.content.Context;

import com.velrono.android.basicarc.dlview.IDynamicData;

import java.util.List;

/**
 * A count-down reaching its start time: runs the template's "countDownStartFinish" actions of the view.
 */
public class CountDownStartFinishEventProcessor extends EventProcessor {

    @Override
    protected List<String> getAction(Context context, String componentId, IDynamicData dynamicData) {
        return EventProcessorHelper.getEventAction(context, componentId, dynamicData, "countDownStartFinish");
    }
}
