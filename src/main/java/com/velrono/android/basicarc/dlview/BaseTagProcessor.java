package com.velrono.android.basicarc.dlview;

import com.velrono.android.basicarc.dlview.processor.ITagProcessor;
import com.velrono.android.basicarc.engine.layout.core.DLView;

/**
 * Dispatches a tagged view's event to the method of its kind; subclasses override the kinds they
 * react to. The template's own actions for the event are run by the event processor, not here.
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

    /** A click on a tagged view; nothing by default. */
    protected void processClickEvent(DLView view, String tag, IDynamicData data) {
    }

    /** A long press on a tagged view; nothing by default. */
    protected void processLongPressEvent(DLView view, String tag, IDynamicData data) {
    }

    /** A tagged view shown whole on screen; nothing by default. */
    protected void processDisplayEvent(DLView view, String tag, IDynamicData data) {
    }

    /** A double click on a tagged view; nothing by default. */
    protected void processDoubleClickEvent(DLView view, String tag, IDynamicData data) {
    }
}
