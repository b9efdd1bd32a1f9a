/*
 * Handles an input-method editor action by turning the keyCode extra into an action name and
 * fetching that name's actions from EventProcessorHelper. The name is kept in an instance field,
 * so it reflects whichever process call ran last on this object.
 */
package com.velrono.android.basicarc.dlview.eventprocessor;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.android.basicarc.engine.layout.util.Utils;

import java.util.List;
import java.util.Map;

public class IMEActionEventProcessor extends EventProcessor {

    private String mEventType;

    @Override
    public List<String> process(EventProcessorParam param) {
        mEventType = transferSubEvent(param.getExtra());
        return super.process(param);
    }

    @Override
    public List<String> process(EventProcessorParam param,boolean isDefault) {
        mEventType = transferSubEvent(param.getExtra());
        return super.process(param,isDefault);
    }

    /**
     * Recognised EditorInfo codes map to KREDone, KREGo, KRENext, KRESearch and KRESend, and any
     * other number, such as IME_ACTION_NONE, maps to KRENone. Null comes back only when the map or
     * its keyCode entry is absent.
     */
    public static String transferSubEvent(Map<String, String> extra) {
        if (extra != null && extra.get("keyCode") != null) {
            switch (Utils.getSafeIntegerFromString(extra.get("keyCode"))) {
                case EditorInfo.IME_ACTION_DONE:
                    return "KREDone";
                case EditorInfo.IME_ACTION_GO:
                    return "KREGo";
                case EditorInfo.IME_ACTION_NEXT:
                    return "KRENext";
                case EditorInfo.IME_ACTION_SEARCH:
                    return "KRESearch";
                case EditorInfo.IME_ACTION_SEND:
                    return "KRESend";
                default:
                    return "KRENone";
            }
        }
        return null;
    }

    @Override
    protected List<String> getAction(Context context, String componentId, IDynamicData dynamicData) {
        // Null here means the extras carried no keyCode at all.
        if(mEventType==null)
            return null;
        return EventProcessorHelper.getEventAction(context,componentId,dynamicData,mEventType);
    }
}
