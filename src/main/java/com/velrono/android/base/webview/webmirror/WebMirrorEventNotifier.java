package com.velrono.android.base.webview.webmirror;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a controller's events to the task listener as onEvent(type, params). Types 1 to 3 are
 * the task manager's (start, concurrent start, queued); these follow them.
 */
public class WebMirrorEventNotifier {

    public static final int EVENT_ACTION_MATCHED = 4;
    public static final int EVENT_INTERCEPT_NOT_SUPPORTED = 5;
    public static final int EVENT_INTERCEPT_ERROR = 6;
    public static final int EVENT_EXCEPTION = 7;
    public static final int EVENT_NATIVE_FINISH_TASK = 8;
    public static final int EVENT_JS_FINISH_TASK = 9;

    private final IWebMirror.WebMirrorListener mListener;

    public WebMirrorEventNotifier(IWebMirror.WebMirrorListener listener) {
        mListener = listener;
    }

    /** An action of the task matched the URL. */
    public void notifyActionMatched(int actionType, String taskKey, String url) {
        Map<String, String> params = new HashMap<>();
        params.put("actionType", String.valueOf(actionType));
        params.put("key", taskKey);
        params.put("url", url);
        notify(EVENT_ACTION_MATCHED, params);
    }

    /** A request matched an intercept rule the engine can't intercept. */
    public void notifyInterceptRequestNotSupported(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        notify(EVENT_INTERCEPT_NOT_SUPPORTED, params);
    }

    /** An intercepted request failed. */
    public void notifyInterceptRequestError(String url, String message) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("msg", message);
        notify(EVENT_INTERCEPT_ERROR, params);
    }

    public void notifyExceptionEvent(Throwable e) {
        Map<String, String> params = new HashMap<>();
        params.put("exception", e == null ? null : e.getClass().getName());
        params.put("msg", e == null ? null : e.getMessage());
        notify(EVENT_EXCEPTION, params);
    }

    /** The app ended the task. */
    public void notifyNativeFinishTask(String taskKey) {
        Map<String, String> params = new HashMap<>();
        params.put("key", taskKey);
        notify(EVENT_NATIVE_FINISH_TASK, params);
    }

    /** The page's script ended the task. */
    public void notifyJsFinishTask(String taskKey) {
        Map<String, String> params = new HashMap<>();
        params.put("key", taskKey);
        notify(EVENT_JS_FINISH_TASK, params);
    }

    private void notify(int type, Map<String, String> params) {
        if (mListener != null) {
            mListener.onEvent(type, params);
        }
    }
}
