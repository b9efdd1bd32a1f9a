package com.velrono.android.basicarc.dlview.eventprocessor;

import android.content.Context;

import com.velrono.android.basicarc.dlview.DLViewUtils;
import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.android.basicarc.dlview.processor.ITagProcessor;
import com.velrono.android.basicarc.engine.layout.core.DLView;

import java.util.List;

/**
 * Handles one event of a dynamic layout view: lets the host's processors for the view's tag and
 * name react, finds the template's actions for the event and, by default, runs them.
 */
public abstract class EventProcessor {

    /** Handles the event and runs its actions. */
    public List<String> process(EventProcessorParam param) {
        return process(param, true);
    }

    /**
     * Handles the event; the actions found are run only when isDefault is true (otherwise the
     * caller runs or inspects them). Returns the actions, or null when there are none.
     */
    public List<String> process(EventProcessorParam param, boolean isDefault) {
        if (param == null) {
            return null;
        }
        DLView view = param.getLatestDLView();
        String name = param.getEventViewName();
        IDynamicData data = param.getDynamicData();
        ITagProcessor tagProcessor = param.getTagProcessor();
        if (tagProcessor != null) {
            tagProcessor.process(view, param.getEventType(), param.getTag(), data);
        }
        ITagProcessor nameProcessor = param.getNameProcessor();
        if (nameProcessor != null) {
            nameProcessor.process(view, param.getEventType(), name, data);
        }
        Context context = view != null ? view.getContext() : null;
        List<String> actions = getAction(context, name, data);
        if (isDefault && context != null) {
            DLViewUtils.doActions(context, actions, param);
        }
        return actions;
    }

    /** The template's actions for this event of the named view. */
    protected abstract List<String> getAction(Context context, String componentId, IDynamicData dynamicData);
}
