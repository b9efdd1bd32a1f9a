/*
 * Asks the web page whether it wants to handle a URL carrying an exkey parameter. The exkey
 * selects a configured JS function name. A result listener is registered on the webview fragment
 * under a fresh task id, and a script is injected that calls the function and reports back through
 * window.flExModule.onResult(taskId, handled). A 500 ms timer runs alongside. A shared
 * AtomicBoolean lets exactly one of the page result or the timeout reach the callback, and both
 * deliver through a main-looper handler.
 */
package com.velrono.android.module.webview.controller;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.ExConfig;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.module.webview.event.ExKeyEventRecorder;
import com.velrono.android.module.webview.interfaces.IExclusiveAction;
import com.velrono.android.module.webview.ui.fragment.BaseFragmentWebview;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ExKeyController {

    private static final String TAG = "ExKeyController";
    /**
     * Milliseconds to wait for the page's answer before the URL is reported as not handled.
     */
    private static final int TIMEOUT = 500;
    private final BaseFragmentWebview mWebviewFragment;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 0 and grows by one per handled URL, so each registered listener can pick out its
     * own result among those the fragment forwards.
     */
    private int mTaskIdCounter = 0;

    public ExKeyController(BaseFragmentWebview webviewFragment) {
        this.mWebviewFragment = webviewFragment;
    }

    /**
     * Calls onNotHandled at once when there is no fragment or when the URL's exkey has no
     * configured function name; nothing is injected then.
     */
    public void handle(final String url, final IExclusiveAction.Callback callback) {
        final String funName = getJsFunName(url);
        if (mWebviewFragment == null || TextUtils.isEmpty(funName)) {
            if (callback != null) {
                callback.onNotHandled();
            }
            return;
        }
        VelronoLog.d(TAG, "start to handle");

        int uniqueTaskId = obtainUniqueTaskId();
        // Shared by the result listener and the timer; whichever flips it first proceeds, so the
        // callback fires at most once per call.
        AtomicBoolean callbackCalled = new AtomicBoolean(false);
        // The listener is registered before the script is loaded so that a result reported as soon
        // as the script runs already has a listener to receive it.
        addOnExKeyJsResultListener(url, callback, funName, uniqueTaskId, callbackCalled);

        // 调用页面中的处理函数，并把结果回传给 native
        String script = "(function(){var handled=false;var ifanli='%s';"
                + "try{if(typeof(%s)==='function'){handled=%s(ifanli)}}catch(e){console.log(e)}"
                + "try{window.flExModule.onResult(%d,handled===true)}catch(e){console.log(e)}})();";
        // The URL is wrapped as {"ifanli": url} JSON and escaped to sit inside the single-quoted
        // ifanli literal. The function name fills both the typeof check and the call, and the task
        // id comes last. Since the script sends handled===true, any non-boolean return counts as
        // not handled.
        String js = String.format(Locale.ENGLISH, script, Utils.escapeString(urlToJson(url)), funName, funName,
                uniqueTaskId);
        VelronoLog.d(TAG, "handle: js = " + js);
        WebUtils.loadJs(mWebviewFragment.getWebView(), js);
        startTimer(url, funName, callback, callbackCalled);
    }

    /**
     * Results whose task id differs from uniqueTaskId are ignored. A result arriving after the
     * timeout has already claimed the flag is dropped by getAndSet.
     */
    private void addOnExKeyJsResultListener(final String url, final IExclusiveAction.Callback callback, final String funName,
                                            final int uniqueTaskId, final AtomicBoolean callbackCalled) {
        mWebviewFragment.addOnExKeyJsResultListener(new BaseFragmentWebview.OnExKeyJsResultListener() {
            @Override
            public void onExKeyJsResult(int taskId, boolean result) {
                VelronoLog.d(TAG, "onExKeyJsResult: taskId = " + taskId + ", handled = " + result
                        + ", callbackCalled = " + callbackCalled.get());
                if (uniqueTaskId != taskId) {
                    return;
                }
                // Only the first of result or timeout gets past getAndSet. The recording and the
                // callback are then posted to the main-looper handler.
                if (!callbackCalled.getAndSet(true)) {
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            ExKeyEventRecorder.recordJSHandleResult(url, funName, result);
                            if (callback == null) {
                                return;
                            }
                            if (result) {
                                callback.onHandled();
                            } else {
                                callback.onNotHandled();
                            }
                        }
                    };
                    mHandler.post(task);
                }
            }
        });
    }

    /**
     * After TIMEOUT ms on the main looper, reports not handled and records the timeout, unless the
     * page result already claimed the flag.
     */
    private void startTimer(final String url, final String funName,@Nullable  final IExclusiveAction.Callback callback, @NonNull
                            final AtomicBoolean callbackCalled) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (callbackCalled.getAndSet(true)) {
                    return;
                }
                VelronoLog.d(TAG, "startTimer run: timeout");
                if (callback != null) {
                    callback.onNotHandled();
                }
                ExKeyEventRecorder.recordJsTimeout(url, funName);
            }
        };
        mHandler.postDelayed(task, TIMEOUT);
    }

    private int obtainUniqueTaskId() {
        return mTaskIdCounter++;
    }

    /**
     * Follows the chain from the exkey query parameter to the matching ExConfig to its JS function
     * name; returns null when no entry matches.
     */
    private String getJsFunName(String url) {
        String key = getExclusiveKey(url);
        ExConfig config = getExClusiveConfigByKey(key);
        if (config != null) {
            return config.getJsFunName();
        }
        return null;
    }

    private ExConfig getExClusiveConfigByKey(String key) {
        // Reads the exclusive config list from the application's config resource on every call.
        // TextUtils.equals treats two nulls as equal, so a URL without exkey matches an entry
        // whose key is null.
        List<ExConfig> exClusiveItems = VelronoApplication.configResource.getGeneral().getExConfigList();
        if (exClusiveItems != null) {
            for (ExConfig item : exClusiveItems) {
                if (TextUtils.equals(key, item.getKey())) {
                    return item;
                }
            }
        }
        return null;
    }

    private String getExclusiveKey(String url) {
        String key = UrlUtils.getParamsFromUrl(url).getParameter("exkey");
        return key;
    }

    /**
     * Builds {"ifanli": url}. A JSONException is only printed, and the NBS instrumentation helper
     * produces the string.
     */
    private String urlToJson(String url){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ifanli", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

}
