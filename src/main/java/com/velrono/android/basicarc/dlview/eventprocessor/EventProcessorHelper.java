package com.velrono.android.basicarc.dlview.eventprocessor;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.protobuf.common.vo.LayoutActionBFVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the actions (app links) the data gives an event of a view: the action entry named
 * "&lt;view name&gt;.&lt;event&gt;" (an entry named only after an event holds the common actions of
 * that event, see DLViewUtils.getCommonAction).
 */
public class EventProcessorHelper {

    /** Place holder in an action link for the tag of the view that fired it. */
    static final String TAG_HOLDER = "{tag}";

    public static List<String> getEventAction(Context context, String componentId, IDynamicData dynamicData,
                                              String eventName) {
        if (context == null || dynamicData == null || TextUtils.isEmpty(componentId) || TextUtils.isEmpty(eventName)) {
            return null;
        }
        List<LayoutActionBFVO> actionList = dynamicData.getDlActionList();
        if (actionList == null) {
            return null;
        }
        String name = componentId + "." + eventName;
        for (LayoutActionBFVO action : actionList) {
            if (action != null && name.equals(action.getName())) {
                return getEventAction(action, null);
            }
        }
        return null;
    }

    /** The links of the action entry, with the tag put in where they hold a place for it. */
    public static List<String> getEventAction(LayoutActionBFVO layoutAction, String newTag) {
        if (layoutAction == null) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (String link : layoutAction.getActionsList()) {
            if (TextUtils.isEmpty(link)) {
                continue;
            }
            result.add(newTag != null ? link.replace(TAG_HOLDER, newTag) : link);
        }
        return result;
    }
}
