package com.velrono.android.basicarc.dlview;

import android.content.Context;

import com.velrono.android.basicarc.dlview.eventprocessor.EventProcessorParam;
import com.velrono.android.basicarc.dlview.processor.ITagProcessor;
import com.velrono.android.basicarc.engine.layout.core.DLView;

import java.util.List;

/**
 * Dispatches a tagged view's event to the method of its kind; subclasses override the kinds they
 * react to. By default a click or long press runs the data's common actions of that event (the
 * ones given for every view), with the view's tag put in; the view's own actions are run by the
 * event processor.
 */
public abstract class BaseTagProcessor implements ITagProcessor {

    public static final int EVENT_CLICK = 0;
    public static final int EVENT_LONG_PRESS = 4;
    public static final int EVENT_DISPLAY = 5;
    public static final int EVENT_DOUBLE_CLICK = 12;

    @Override
    public void process(DLView view, int eventType, String tag, IDynamicData data) {
        switch (eventType) {
            case EVENT_CLICK:
                processClickEvent(view, tag, data);
                break;
            case EVENT_LONG_PRESS:
                processLongPressEvent(view, tag, data);
                break;
            case EVENT_DISPLAY:
                processDisplayEvent(view, tag, data);
                break;
            case EVENT_DOUBLE_CLICK:
                processDoubleClickEvent(view, tag, data);
                break;
            default:
                break;
        }
    }

    /** A click on a tagged view: runs the common "click" actions. */
    protected void processClickEvent(DLView view, String tag, IDynamicData data) {
        runCommonActions(view, "click", tag, data);
    }

    /** A long press on a tagged view: runs the common "longPress" actions. */
    protected void processLongPressEvent(DLView view, String tag, IDynamicData data) {
        runCommonActions(view, "longPress", tag, data);
    }

    private static void runCommonActions(DLView view, String eventName, String tag, IDynamicData data) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        List<String> actions = DLViewUtils.getCommonAction(context, eventName, data, tag);
        if (actions == null || actions.isEmpty()) {
            return;
        }
        EventProcessorParam param = new EventProcessorParam();
        param.setLatestDLView(view);
        param.setTag(tag);
        param.setDynamicData(data);
        DLViewUtils.doActions(context, actions, param);
    }

    /** A tagged view shown whole on screen; nothing by default. */
    protected void processDisplayEvent(DLView view, String tag, IDynamicData data) {
    }

    /** A double click on a tagged view; nothing by default. */
    protected void processDoubleClickEvent(DLView view, String tag, IDynamicData data) {
    }
}
