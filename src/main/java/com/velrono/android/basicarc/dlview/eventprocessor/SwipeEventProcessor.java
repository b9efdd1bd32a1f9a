/*
 * Handles swipe events whose direction is fixed at construction, and asks EventProcessorHelper for
 * the actions registered under that direction's name.
 */
package com.velrono.android.basicarc.dlview.eventprocessor;

import android.content.Context;

import com.velrono.android.basicarc.dlview.IDynamicData;

import java.util.List;

public class SwipeEventProcessor extends EventProcessor {

    private String mEventType;

    public SwipeEventProcessor(int type) {
        switch (type) {
            case 1:
                mEventType = "swipeLeft";
                break;
            case 2:
                mEventType = "swipeUp";
                break;
            case 3:
                mEventType = "swipeRight";
                break;
            case 4:
                mEventType = "swipeDown";
                break;
            // Any type outside 1 to 4 leaves an empty event name, which is still passed unchanged
            // to the helper lookup.
            default:
                mEventType = "";
                break;
        }
    }

    @Override
    protected List<String> getAction(Context context, String componentId, IDynamicData dynamicData) {
        return EventProcessorHelper.getEventAction(context, componentId, dynamicData, mEventType);
    }
}
