/*
 * Handles a form-invalid event by turning the subEvent extra into a named validation failure, then
 * fetches the actions for that name from EventProcessorHelper.
 */
package com.velrono.android.basicarc.dlview.eventprocessor;

import android.content.Context;

import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.android.basicarc.engine.layout.util.Utils;

import java.util.List;
import java.util.Map;

public class FormInvalidEventProcessor extends EventProcessor {

    private String mEventType;

    @Override
    public List<String> process(EventProcessorParam param) {
        // Stored before delegating, so getAction uses the sub-event from the latest process call
        // on this object.
        mEventType = transferSubEvent(param.getExtra());
        return super.process(param);
    }

    @Override
    public List<String> process(EventProcessorParam param,boolean isDefault) {
        mEventType = transferSubEvent(param.getExtra());
        return super.process(param,isDefault);
    }

    /**
     * For example, subEvent "2" gives invalidMaxLength; a null map, a missing key or any number
     * other than 1 to 3 gives null.
     */
    public static String transferSubEvent(Map<String, String> extra) {
        if (extra != null && extra.get("subEvent") != null) {
            switch (Utils.getSafeIntegerFromString(extra.get("subEvent"))) {
                case 1:
                    return "invalidMinLength";
                case 2:
                    return "invalidMaxLength";
                case 3:
                    return "patternFailed";
            }
        }
        return null;
    }

    @Override
    protected List<String> getAction(Context context, String componentId, IDynamicData dynamicData) {
        // Without a recognised sub-event no lookup is made.
        if(mEventType==null)
            return null;
        return EventProcessorHelper.getEventAction(context,componentId,dynamicData,mEventType);
    }
}
