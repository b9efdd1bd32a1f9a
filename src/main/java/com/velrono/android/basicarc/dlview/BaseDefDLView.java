package com.velrono.android.basicarc.dlview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.velrono.android.basicarc.dlview.eventprocessor.EventProcessorFactory;
import com.velrono.android.basicarc.dlview.eventprocessor.EventProcessorParam;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.ui.data.TemplateStruct;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A dynamic layout that draws one piece of data with its template and handles its events itself:
 * each event runs the template's actions for it and is then told to the callback set for its
 * kind. An action that closes the layout ("closeSelf") is not run but reported to the finish
 * callback.
 */
public class BaseDefDLView extends DLView {

    public static final int EVENT_CLICK = 0;
    public static final int EVENT_COUNT_DOWN_START = 1;
    public static final int EVENT_COUNT_DOWN_END = 2;
    public static final int EVENT_LONG_PRESS = 4;
    public static final int EVENT_DISPLAY = 5;
    public static final int EVENT_SWIPE_LEFT = 8;
    public static final int EVENT_SWIPE_DOWN = 11;
    public static final int EVENT_DOUBLE_CLICK = 12;

    /** An event of the layout: the view's name, its tag, the actions, the data and the extras. */
    public interface EventCallback {
        void onEvent(String name, String controlKey, List<String> actions, IDynamicData dynamicData,
                     Map<String, String> extraDatas);
    }

    /** A swipe (direction 1 left, 2 up, 3 right, 4 down) with the same details as other events. */
    public interface SwipeCallback {
        void onSwipe(int direction, String name, String controlKey, List<String> actions, IDynamicData dynamicData,
                     Map<String, String> extraDatas);
    }

    /** The layout asks to be closed. */
    public interface FinishCallback {
        void onFinish(String displayId, String controlKey, List<String> actions, IDynamicData dynamicData,
                      Map<String, String> extraDatas);
    }

    private IDynamicData mDynamicData;
    private EventCallback mDisplayCallback;
    private EventCallback mClickCallback;
    private EventCallback mDoubleClickCallback;
    private EventCallback mLongPressCallback;
    private EventCallback mCountDownStartCallback;
    private EventCallback mCountDownEndCallback;
    private SwipeCallback mSwipeCallback;
    private FinishCallback mFinishCallback;

    public BaseDefDLView(Context context) {
        this(context, null);
    }

    public BaseDefDLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getConfig().setImageProvider(DLImageProvider.getInstance());
        setOnEventListener((eventType, rootView, name, extra) -> handleEvent(eventType, rootView, name, extra));
    }

    public IDynamicData getDynamicData() {
        return mDynamicData;
    }

    /**
     * Draws the data with the template; the data's other templates serve the nested ones.
     */
    public void updateDynamicData(final IDynamicData data, LayoutTemplate template) {
        mDynamicData = data;
        if (data == null || template == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        loadLayoutData(new TemplateStruct(template), template.hasReferenceSize() ? template.getReferenceSize() : null,
                templateId -> {
                    LayoutTemplate child = data.getTemplateData(templateId);
                    return child == null ? null : new TemplateStruct(child);
                });
        updateViewByData(data.getDlLayoutData());
    }

    public void setDisplayCallback(EventCallback callback) {
        mDisplayCallback = callback;
    }

    public void setClickCallback(EventCallback callback) {
        mClickCallback = callback;
    }

    public void setDoubleClickCallback(EventCallback callback) {
        mDoubleClickCallback = callback;
    }

    public void setLongPressCallback(EventCallback callback) {
        mLongPressCallback = callback;
    }

    public void setCountDownStartCallback(EventCallback callback) {
        mCountDownStartCallback = callback;
    }

    public void setCountDownEndCallback(EventCallback callback) {
        mCountDownEndCallback = callback;
    }

    public void setSwipeCallback(SwipeCallback callback) {
        mSwipeCallback = callback;
    }

    public void setFinishCallback(FinishCallback callback) {
        mFinishCallback = callback;
    }

    private boolean handleEvent(int eventType, DLView rootView, String name, Map<String, String> extra) {
        String tag = name == null ? null : DLViewUtils.getTagByViewName(rootView, name);
        EventProcessorParam param = new EventProcessorParam();
        param.setDynamicData(mDynamicData);
        param.setEventType(eventType);
        param.setEventViewName(name);
        param.setExtra(extra);
        param.setLatestDLView(rootView);
        param.setTag(tag);
        List<String> actions = EventProcessorFactory.create(eventType).process(param, false);

        boolean finish = false;
        List<String> toRun = new ArrayList<>();
        if (actions != null) {
            for (String action : actions) {
                if (isCloseSelfAction(action)) {
                    finish = true;
                } else {
                    toRun.add(action);
                }
            }
        }
        DLViewUtils.doActions(getContext(), toRun, param);

        EventCallback callback = null;
        switch (eventType) {
            case EVENT_CLICK:
                callback = mClickCallback;
                break;
            case EVENT_COUNT_DOWN_START:
                callback = mCountDownStartCallback;
                break;
            case EVENT_COUNT_DOWN_END:
                callback = mCountDownEndCallback;
                break;
            case EVENT_LONG_PRESS:
                callback = mLongPressCallback;
                break;
            case EVENT_DISPLAY:
                callback = mDisplayCallback;
                break;
            case EVENT_DOUBLE_CLICK:
                callback = mDoubleClickCallback;
                break;
            default:
                if (eventType >= EVENT_SWIPE_LEFT && eventType <= EVENT_SWIPE_DOWN && mSwipeCallback != null) {
                    mSwipeCallback.onSwipe(eventType - EVENT_SWIPE_LEFT + 1, name, tag, actions, mDynamicData, extra);
                }
                break;
        }
        if (callback != null) {
            callback.onEvent(name, tag, actions, mDynamicData, extra);
        }
        if (finish && mFinishCallback != null) {
            mFinishCallback.onFinish(name, tag, actions, mDynamicData, extra);
        }
        return true;
    }

    private static boolean isCloseSelfAction(String action) {
        if (action == null) {
            return false;
        }
        String path = Uri.parse(action).getPath();
        return "/app/action/closeSelf".equals(path) || "/app/closeSelf".equals(path);
    }
}
