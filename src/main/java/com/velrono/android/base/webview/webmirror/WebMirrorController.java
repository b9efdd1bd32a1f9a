package com.velrono.android.base.webview.webmirror;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.velrono.android.base.utils.MD5;
import com.velrono.android.base.utils.Utils;
import com.velrono.android.base.webview.IWebView;
import com.velrono.android.base.webview.WebResourceError;
import com.velrono.android.base.webview.WebResourceRequest;
import com.velrono.android.base.webview.WebResourceResponse;
import com.velrono.android.base.webview.webmirror.helper.WebMirrorHttpRequest;
import com.velrono.android.base.webview.webmirror.helper.WebMirrorResultBuilder;
import com.velrono.android.base.webview.webmirror.helper.WebMirrorRuleMatcher;
import com.velrono.android.base.webview.webmirror.helper.WebMirrorStorage;
import com.velrono.android.base.webview.webmirror.model.WebMirrorAction;
import com.velrono.android.base.webview.webmirror.model.WebMirrorRule;
import com.velrono.android.base.webview.webmirror.model.WebMirrorTaskData;
import com.velrono.android.base.webview.webmirror.valid.ResponseValidator;
import com.velrono.android.base.webview.webmirror.valid.ResponseValidatorFactory;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板抓取的主要逻辑都在这里处理
 */
@NBSInstrumented
public class WebMirrorController implements IWebView.OnWebViewCloseListener, IWebView.OnWebViewEventListener {

    /**
     * 模块JS桥接名字，此名字必须和JS一致
     */
    private static final String JS_BRIDGE_NAME = "flWebMirror";

    /**
     * 不可见抓取或者唤起
     */
    public static final int MODE_INVISIBLE_TASK = 0;

    /**
     * 可见抓取（抓取结束后会继续监控）
     */
    public static final int MODE_VISIBLE_TASK = 1;

    /**
     * 监听模式
     */
    public static final int MODE_MONITOR = 2;

    private static final boolean DEBUG = false;

    private static final String TAG = "WebMirrorController";

    private static final String USER_AGENT = "User-Agent";

    private static final int DEFAULT_TIMEOUT = 30 * 1000;

    private WebMirrorHandler mHandler = new WebMirrorHandler();

    private final Object mObserverListLock = new Object();

    private final List<WebMirrorGlobalDataManager.WebMirrorGlobalDataObserver> mObserverList = new ArrayList<>();

    /**
     * 任务数据列表
     */
    private final List<InnerTask> mTaskList;

    private final Object mLock = new Object();

    /**
     * 抓取结果的存储类
     */
    private final WebMirrorStorage mStorage;

    /**
     * 保存 某些 js 的列表（例如，页面尚未加载完成时，执行的JS会添加到此列表）
     * <p> 当页面加载完成时，就会在列表中依次取出JS并执行
     */
    private final Queue<PendingJs> mPendingJsList;

    private volatile boolean mStarted = false;

    private final Set<String> mLoadingUrls = new HashSet<>();

    private final int mMode;

    private final String mUserAgent;

    /**
     * 页面是否已加载完成
     * <p> 页面加载完成前要执行的JS先放入 mPendingJsList，在 onPageFinished 时再执行
     */
    private final AtomicBoolean mPageFinished = new AtomicBoolean();

    private final IWebMirror.WebMirrorListener mListener;

    private final WebMirrorPredefinedDataProvider mPredefinedDataProvider;

    private IWebView mWebView;

    private CountDownTimer mTimerTask;

    private WebMirrorGlobalDataDAO mGlobalDataDAO;

    private WebMirrorTimeProvider mWebMirrorTimeProvider;

    private WebMirrorEventNotifier mEventNotifier;

    private WebMirrorController(Builder builder) throws NullPointerException {
        Utils.assertNotNull(builder.mTaskDataList);
        Utils.assertNotNull(builder.mWebView);

        this.mWebView = builder.mWebView;
        this.mListener = builder.mListener;
        this.mPredefinedDataProvider = builder.mPredefinedDataProvider;
        this.mMode = builder.mMode;

        this.mGlobalDataDAO = builder.mWebMirrorGlobalDataDAO;
        this.mWebMirrorTimeProvider = builder.mTimeProvider;

        mTaskList = new ArrayList<>();
        mPendingJsList = new LinkedList<>();
        mStorage = new WebMirrorStorage(mWebMirrorTimeProvider);
        mEventNotifier = new WebMirrorEventNotifier(mListener);

        for (WebMirrorTaskData taskData : builder.mTaskDataList) {
            if (taskData == null) {
                continue;
            }

            mTaskList.add(new InnerTask(taskData));
        }

        log("WebMirrorController: init, task count = " + mTaskList.size());

        WebMirrorJSInterface jsInterface = new WebMirrorJSInterface();
        builder.mWebView.addJavascriptInterface(jsInterface, JS_BRIDGE_NAME);

        /*********************** User-Agent ****************************/
        mUserAgent = builder.mWebView.getUserAgent();
    }

    public void start() {
        if (mStarted) {
            log("start: already started");
            return;
        }

        if (mMode == MODE_INVISIBLE_TASK) {
            // 取任务最大超时时间
            long timeout = 0;
            for (InnerTask task : mTaskList) {
                long taskTimeout = task.getTaskData().getTimeout();
                timeout = Math.max(timeout, taskTimeout);
            }

            if (timeout <= 0) {
                timeout = DEFAULT_TIMEOUT;
            }

            log("start: timeout = " + timeout);
            startTimer(timeout);
        }

        mStarted = true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(IWebView webView, WebResourceRequest request) {
        String url;
        if (request != null) {
            url = request.getUrl();
        } else {
            url = null;
        }

        if (url != null) {
            mLoadingUrls.add(url);
        }

        log("shouldOverrideUrlLoading: url = " + url);

        if (isUrlHttp(url)) {
            // 不管有没有操作，都重置 page finish 状态
            mPageFinished.set(false);
        }

        handleUrlLoading(webView, url);

        // 不在这里拦截url
        return false;
    }

    @Override
    public boolean onPageStarted(IWebView webView, String url, Bitmap favicon) {
        log("onPageStarted: url = " + url);

        if (url != null && mLoadingUrls.contains(url)) {
            log("onPageStarted: url already handled");
            return false;
        }

        if (isUrlHttp(url)) {
            // 不管有没有操作，都重置 page finish 状态
            mPageFinished.set(false);
        }

        handleUrlLoading(webView, url);

        return false;// 是否终止加载
    }

    private void handleUrlLoading(IWebView webView, String url) {
        if (!isUrlHttp(url)) {
            return;
        }

        log("handleUrlLoading: url = " + url);

        removePendingJs();

        // 处理reg规则（类型 1），如果命中则存储页面URL到相应key下
        executeRegAction(webView, url, WebMirrorRule.ACTION_TYPE_URL_REGEX);
    }

    /**
     * 判断是否是 HTTP URL
     */
    private boolean isUrlHttp(String url) {
        if (url == null) {
            return false;
        }

        try {
            URI uri = new URI(url);
            if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
                return true;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(IWebView webView, WebResourceRequest request) {
        if (webView == null || request == null) {
            return null;
        }

        String url = request.getUrl();
        if (url == null) {
            return null;
        }

        // 拦截之前，先执行拦截注册规则（类型 3）的匹配
        executeRegAction(webView, url, WebMirrorRule.ACTION_TYPE_INTERCEPT_REQUEST_REGEX);

        if (!isInterceptRequestSupported()) {
            log("shouldInterceptRequest: device not supported!");
            mEventNotifier.notifyInterceptRequestNotSupported(url);
            return null;
        }

        WebMirrorHttpRequest.Response response = executeInterceptRequestAction(webView, request, url, mUserAgent);
        if (response != null) {
            return new WebResourceResponse(response.getContentType(), response.getContentEncoding(),
                    response.getResponseCode(), response.getResponseMessage(),
                    response.getHeaders(), response.getInputStream());
        }
        return null;
    }

    /**
     * API 19、20 上不使用请求拦截
     */
    private boolean isInterceptRequestSupported() {
        return Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT_WATCH;
    }

    /**
     * 拦截请求
     */
    @Nullable
    private WebMirrorHttpRequest.Response executeInterceptRequestAction(@NonNull IWebView webView,
                                                                        @NonNull WebResourceRequest request,
                                                                        @NonNull String url, String userAgent) {
        WebMirrorHttpRequest.Response response = null;
        // 标志请求是否已执行，请求只执行一次，结果供所有任务使用
        boolean requestExecuted = false;
        String responseData = null;

        // 需要收集所有的 InterceptRule 写入 HTTP header
        List<WebMirrorRule.Header> headerList = generateHeaderList(url);

        for (InnerTask innerTask : mTaskList) {
            WebMirrorTaskData taskData = innerTask.getTaskData();
            WebMirrorRuleCollection collection = innerTask.getRuleCollection();

            String taskKey = taskData.getKey();
            String key = null;

            try {
                // 查找符合 url 条件的 InterceptRequestAction
                WebMirrorRule rule = WebMirrorRuleMatcher.findMatchedAction(
                        url, collection.getInterceptRules());

                if (rule == null) {
                    continue;
                }

                WebMirrorAction action = rule.getAction();
                if (action != null) {
                    key = action.getKey();
                }

                log("executeInterceptRequestAction: url = " + url + " taskKey = " + taskKey);

                mEventNotifier.notifyActionMatched(WebMirrorRule.ACTION_TYPE_INTERCEPT_REQUEST, taskKey, url);

                // 如果是 拦截请求，存储该url，不需要校验
                if (key != null) {
                    String tmpKey = key + ".url";
                    mStorage.putData(tmpKey, url, convertRuleToString(rule), taskKey);
                }

                if (!requestExecuted) {
                    // 每个规则的 header可能不一样，因此我们需要把 所有 header 都获取到，写入请求 header
                    try {
                        response = startHttpRequest(request, url, userAgent, headerList);
                    } catch (Exception e) {
                        // 拦截请求失败
                        mEventNotifier.notifyInterceptRequestError(url, e.getMessage());
                    }

                    if (response != null) {
                        responseData = response.getStringBody();
                    }

                    requestExecuted = true;
                }

                if (responseData != null) {
                    boolean validated = validateResponseData(responseData, rule);
                    if (key != null) {
                        log("executeInterceptRequestAction: putData, key = " + key + ", taskKey = " + taskKey);

                        // 只有校验成功了，才可以当成数据返回
                        if (validated) {
                            mStorage.putData(key, responseData, convertRuleToString(rule), taskKey);

                        } else {
                            key += ".invalid";
                            mStorage.putData(key, responseData, convertRuleToString(rule), taskKey);
                        }

                    } else {
                        log("executeInterceptRequestAction: key is null!");
                    }

                    if (validated) {
                        checkTaskFinishOnUI(innerTask);
                    }
                } else {
                    log("executeInterceptRequestAction: response is null! key = "
                            + key + ", taskKey = " + taskKey);

                }

                // 抓取结束也要注入JS
                evaluateJsWhenPageFinished(webView, taskKey, rule.getJs());

            } catch (Exception e) {
                mEventNotifier.notifyExceptionEvent(e);
            }
        }

        return response;
    }

    private boolean validateResponseData(String responseData, WebMirrorRule rule) {
        if (responseData == null || rule == null)
            return false;

        WebMirrorRule.Valid validRule = rule.getValid();
        if (validRule == null)
            return true;

        int validType = validRule.getType();
        List<String> validKeyList = validRule.getKeys();

        ResponseValidator validator = ResponseValidatorFactory.build(validType);
        if (validator != null) {
            return validator.validate(responseData, validKeyList);
        }

        return true;
    }

    private List<WebMirrorRule.Header> generateHeaderList(@NonNull String url) {
        List<WebMirrorRule.Header> list = new ArrayList<>();
        for (InnerTask task : mTaskList) {
            WebMirrorRule rule = WebMirrorRuleMatcher.findMatchedAction(
                    url, task.getRuleCollection().getInterceptRules());
            if (rule == null) {
                continue;
            }

            List<WebMirrorRule.Header> headerList = rule.getHeaders();
            if (headerList != null) {
                for (WebMirrorRule.Header header : headerList) {
                    if (header == null) {
                        continue;
                    }
                    if (!list.contains(header)) {
                        list.add(header);
                    }
                }
            }
        }

        return list;
    }

    private WebMirrorHttpRequest.Response startHttpRequest(@NonNull WebResourceRequest request,
                                                           @NonNull String url, String userAgent,
                                                           List<WebMirrorRule.Header> headerList) throws Exception {

        String method = TextUtils.isEmpty(request.getMethod()) ? "GET" : request.getMethod();

        Map<String, String> headerMap = request.getRequestHeaders();
        if (headerMap == null) {
            headerMap = new HashMap<>();
        }

        if (!headerMap.containsKey(USER_AGENT) && !TextUtils.isEmpty(userAgent)) {
            headerMap.put(USER_AGENT, userAgent);
        }

        if (headerList != null) {
            for (WebMirrorRule.Header header : headerList) {
                String name = header.getName();
                String value = header.getValue();
                if (!TextUtils.isEmpty(name)) {
                    if (!headerMap.containsKey(name)) {
                        if (!TextUtils.isEmpty(value)) {
                            headerMap.put(name, value);
                        }
                    }
                }
            }
        }

        WebMirrorHttpRequest httpRequest = new WebMirrorHttpRequest.Builder()
                .url(url)
                .method(method)
                .header(headerMap)
                .build();

        return httpRequest.request();
    }

    /**
     * 检查URL，若命中规则则存储该URL
     * <p> actionType 为 3 时匹配拦截注册规则，为 1 时匹配注册规则
     */
    private void executeRegAction(IWebView webView, String url, int actionType) {
        if (url == null) {
            return;
        }

        for (InnerTask innerTask : mTaskList) {

            WebMirrorTaskData taskData = innerTask.getTaskData();
            WebMirrorRuleCollection collection = innerTask.getRuleCollection();

            String taskKey = taskData.getKey();
            String key = null;

            List<WebMirrorRule> ruleList;
            if (actionType == WebMirrorRule.ACTION_TYPE_INTERCEPT_REQUEST_REGEX) {
                ruleList = collection.getInterceptRegRules();
            } else if (actionType == WebMirrorRule.ACTION_TYPE_URL_REGEX) {
                ruleList = collection.getRegRules();
            } else {
                log("executeRegAction: invalid actionType = " + actionType + ", key = " + taskKey);
                continue;
            }

            try {
                WebMirrorRule rule = WebMirrorRuleMatcher.findMatchedAction(url, ruleList);
                if (rule != null) {
                    WebMirrorAction action = rule.getAction();

                    mEventNotifier.notifyActionMatched(actionType, taskKey, url);

                    resetWitchRule(taskKey, rule);

                    if (action != null) {
                        key = action.getKey();
                    }

                    if (key != null) {
                        log("executeRegAction: putData, key = " + key + ", url = " + url);
                        mStorage.putData(key, url, convertRuleToString(rule), taskKey);
                    }

                    // 这里不返回，表示抓取结束也要注入JS
                    evaluateJsWhenPageFinished(webView, taskKey, rule.getJs());

                    // 检查抓取是否结束
                    checkTaskFinishOnUI(innerTask);

                    log("executeRegAction: matched, url = " + url + " taskKey = " + taskKey + ", key = " + key);
                }
            } catch (Exception e) {
                mEventNotifier.notifyExceptionEvent(e);
            }
        }

    }

    /**
     * 在页面加载完成之后执行JS，未完成时先缓存
     */
    private void evaluateJsWhenPageFinished(IWebView webView, String taskKey, String js) {
        if (webView == null || TextUtils.isEmpty(js)) {
            return;
        }

        if (mPageFinished.get()) {
            webView.evaluateJavascript(js);
        } else {
            addPendingJs(taskKey, js);
        }
    }

    private void resetWitchRule(String taskKey, WebMirrorRule rule) {
        if (rule == null) {
            return;
        }

        if (rule.isReset()) {
            mStorage.clear(taskKey);
            removePendingJs(taskKey);
        }
    }


    @Override
    @WorkerThread
    public void onPageFinished(IWebView webView, WebResourceRequest request) {
        try {
            // 不管有没有操作，都要重置 status，因为 shouldOverrideUrlLoading 也会 重置 状态
            mPageFinished.set(true);

            if (webView == null || request == null) {
                return;
            }

            String url = request.getUrl();
            log("onPageFinished: url = " + url);
            if (url != null) {
                mLoadingUrls.remove(url);
            }

            executeInjectAction(webView, request);
        } catch (Exception e) {
            mEventNotifier.notifyExceptionEvent(e);
        }
    }

    /**
     * 当WebView关闭时，检查抓取是否已经结束，如果没有结束，返回错误码 106
     */
    @Override
    public void onWebViewClosed() {
        if (mHandler != null) {

            log("onWebViewClosed: ");

            // post 到主线程执行，保证之前已发送的消息先处理完
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (InnerTask task : mTaskList) {
                            if (task.getFinishCount() < 1) {
                                notifyErrorOnUI(task, 106, "WebView关闭");
                            }
                        }
                    } catch (Exception e) {
                        mEventNotifier.notifyExceptionEvent(e);
                    }
                }
            });
        }
    }

    private void executeInjectAction(@NonNull IWebView webView, @NonNull WebResourceRequest request) {
        String url = request.getUrl();

        for (InnerTask innerTask : mTaskList) {

            WebMirrorTaskData taskData = innerTask.getTaskData();
            WebMirrorRuleCollection collection = innerTask.getRuleCollection();

            String taskKey = taskData.getKey();

            WebMirrorRule injectRule = WebMirrorRuleMatcher.findMatchedAction(url, collection.getInjectRules());

            log("executeInjectAction: url = " + url + " taskKey = " + taskKey);

            if (injectRule != null) {
                log("executeInjectAction: found matched url = " + url);

                // 注入规则类型为 2
                mEventNotifier.notifyActionMatched(WebMirrorRule.ACTION_TYPE_INJECT_JS, taskKey, url);

                resetWitchRule(taskKey, injectRule);

                String js = injectRule.getJs();
                log("executeInjectAction: js = " + js);
                if (!TextUtils.isEmpty(js)) {
                    webView.evaluateJavascript(js);
                }

            }// end of if

        }// end of for each InnerTask

        executePendingJs(webView);
    }

    @Override
    public void onReceivedError(IWebView view, WebResourceRequest request, WebResourceError error) {
        try {
            for (InnerTask task : mTaskList) {
                notifyErrorOnUI(task, 103, "网页加载错误");
            }
        } catch (Exception e) {
            mEventNotifier.notifyExceptionEvent(e);
        }
    }

    private String convertRuleToString(WebMirrorRule rule) {
        if (rule == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", rule.getUrl());
            jsonObject.put("matchType", rule.getMatchType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject instanceof JSONObject) {
            String jsonstr = NBSJSONObjectInstrumentation.toString(jsonObject);
            return jsonstr;
        }
        return jsonObject.toString();
    }

    private void addPendingJs(String taskKey, String js) {
        if (taskKey == null)
            return;

        if (js == null || TextUtils.isEmpty(js)) {
            return;
        }

        synchronized (mLock) {
            mPendingJsList.add(new PendingJs(taskKey, js));
        }
    }

    private void executePendingJs(IWebView webView) {
        if (webView == null) {
            return;
        }

        synchronized (mLock) {
            PendingJs pendingJs;
            while ((pendingJs = mPendingJsList.poll()) != null) {
                String js = pendingJs.getJs();
                if (!TextUtils.isEmpty(js)) {
                    webView.evaluateJavascript(js);
                }
            }
        }
    }

    private void removePendingJs() {
        synchronized (mLock) {
            mPendingJsList.clear();
        }
    }

    private void removePendingJs(String taskKey) {
        if (taskKey == null)
            return;

        synchronized (mLock) {
            Iterator<PendingJs> iterator = mPendingJsList.iterator();
            while (iterator.hasNext()) {
                PendingJs pendingJs = iterator.next();
                if (pendingJs == null) {
                    continue;
                }

                if (TextUtils.equals(pendingJs.getTaskKey(), taskKey)) {
                    iterator.remove();
                }
            }
        }
    }

    public void destroy() {
        log("destroy: ");
        mStorage.clear();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        // 反注册 观察者
        unregisterDataObserver();

        cancelTimer();

        removePendingJs();
    }

    private void unregisterDataObserver() {
        synchronized (mObserverListLock) {
            for (WebMirrorGlobalDataManager.WebMirrorGlobalDataObserver observer : mObserverList) {
                if (observer == null) {
                    continue;
                }

                WebMirrorGlobalDataManager.getInstance().unregisterObserver(observer);
            }

            mObserverList.clear();
        }
    }

    private void openUrlOnUI(String url) {
        if (TextUtils.isEmpty(url) || mWebView == null) {
            return;
        }

        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            openUrl(url);
        } else {
            if (mHandler != null) {
                mHandler.sendOpenUrl(url);
            }
        }
    }

    private void openUrl(String url) {
        if (TextUtils.isEmpty(url) || mWebView == null) {
            return;
        }

        mWebView.openUrl(url);
    }

    private void uploadPartialResult(String taskKey, String actionKey, String value, int attachResult) {
        InnerTask task = findInnerTaskWithKey(taskKey);
        if(task == null){
            return;
        }

        WebMirrorTaskData taskData = task.getTaskData();
        List<String> predefinedKeyList = taskData.getPredefinedKeyList();

        JSONArray result = WebMirrorResultBuilder.buildPartialResult(
                taskKey, actionKey, value, attachResult, mStorage, mPredefinedDataProvider, mWebMirrorTimeProvider, predefinedKeyList);

        if (mListener != null) {
            mListener.onGetPartialResult(taskData, result);
        }
    }

    /**
     * 检查 TASK 是否已经结束
     */
    private void checkTaskFinishOnUI(InnerTask innerTask) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            checkTaskFinished(innerTask);
        } else {
            if (mHandler != null) {
                mHandler.sendCheckFinishMessage(innerTask);
            }
        }
    }

    private void checkTaskFinished(InnerTask task) {
        if (task == null) {
            return;
        }

        // 判断是否要结束任务
        if (isTaskFinished(task)) {
            log("checkTaskFinished: task finished ");

            mEventNotifier.notifyNativeFinishTask(task.getTaskData().getKey());

            notifyTaskFinish(task);
        } else {
            log("checkTaskFinished: task not finished");
        }
    }

    /**
     * 检查抓取任务是否结束
     *
     * @return true 如果任务结束，否则返回false
     */
    private boolean isTaskFinished(InnerTask task) {
        if (task == null) {
            return false;
        }

        String taskKey = task.getTaskData().getKey();

        // 如果 storage 中一条数据都没有，必须返回 false，否则无法实现 运行JS的结束 功能
        if(isTaskStorageEmpty(taskKey)){
            log("isTaskFinished: storage is empty, taskKey = " + taskKey);
            return false;
        }

        List<String> requiredKeyList = task.getTaskData().getRequiredKeyList();
        if (requiredKeyList == null) {
            log("isTaskFinished: requiredKeys is null");
            return true;
        }

        for (String key : requiredKeyList) {
            if (mStorage.getData(key, taskKey) == null) {
                log("isTaskFinished: data is null, taskKey = "
                        + taskKey + ", requiredKey = " + key);
                return false;
            }
        }
        return true;
    }

    private void resetTask(InnerTask task) {
        if (task == null) {
            return;
        }

        String taskKey = task.getTaskData().getKey();

        task.setState(InnerTask.STATE_RUNNING);

        // clear data
        mStorage.clear(taskKey);

        // clear pending js
        removePendingJs(taskKey);

    }

    /**
     * 结束任务
     */
    private void notifyTaskFinishOnUI(InnerTask innerTask) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            notifyTaskFinish(innerTask);
        } else {
            if (mHandler != null) {
                mHandler.sendTaskFinishMessage(innerTask);
            }
        }
    }

    private void notifyTaskFinish(InnerTask innerTask) {
        if (innerTask == null) {
            return;
        }

        if (innerTask.isTaskEnded()) {
            return;
        }

        WebMirrorTaskData taskData = innerTask.getTaskData();
        String taskKey = taskData.getKey();
        log("notifyTaskFinish: taskKey = " + taskKey);

        List<String> predefinedKeyList = taskData.getPredefinedKeyList();
        JSONArray array = WebMirrorResultBuilder.buildResult(mStorage, taskKey, mPredefinedDataProvider, predefinedKeyList);

        if (mMode == MODE_MONITOR || mMode == MODE_VISIBLE_TASK) {
            log("notifyTaskFinish: reset task");
            resetTask(innerTask);
        } else if (mMode == MODE_INVISIBLE_TASK) {
            log("notifyTaskFinish: set state end");
            innerTask.setState(InnerTask.STATE_ENDED);
        } else {
            log("notifyTaskFinish: invalid mode = " + mMode);
        }

        innerTask.incrementFinishCount();

        if (mListener != null) {
            mListener.onFinished(taskData, array);
        }
    }

    /**
     * 判断任务的数据是否为空
     * @param taskKey 任务的key
     * @return 如果数据为空，返回true
     */
    private boolean isTaskStorageEmpty(@NonNull String taskKey){
        return !mStorage.hasTaskData(taskKey);
    }

    /**
     * 返回错误
     */
    private void notifyError(InnerTask innerTask, int code, String msg) {
        if (innerTask == null) {
            return;
        }

        if (innerTask.isTaskEnded()) {
            return;
        }

        WebMirrorTaskData taskData = innerTask.getTaskData();
        String key = taskData.getKey();
        log("notifyError: taskKey = " + key);
        List<String> predefinedKeyList = taskData.getPredefinedKeyList();
        JSONArray jsonArray = WebMirrorResultBuilder.buildResult(mStorage, key, mPredefinedDataProvider, predefinedKeyList);

        if (mMode == MODE_MONITOR || mMode == MODE_VISIBLE_TASK) {
            resetTask(innerTask);
        } else if (mMode == MODE_INVISIBLE_TASK) {
            log("notifyTaskFinish: set state end");
            innerTask.setState(InnerTask.STATE_ENDED);
        } else {
            log("notifyTaskFinish: invalid mode = " + mMode);
        }

        if (mListener != null) {
            mListener.onFailed(taskData, code, msg, jsonArray);
        }
    }

    /**
     * 保证在UI线程中出错
     */
    private void notifyErrorOnUI(InnerTask innerTask, int code, String msg) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            notifyError(innerTask, code, msg);
        } else {
            if (mHandler != null) {
                mHandler.sendErrorMessage(innerTask, code, msg);
            }
        }
    }

    private void notifyUploadPartialResultOnUI(String taskKey, String actionKey, String value, int attachResult) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            uploadPartialResult(taskKey, actionKey, value, attachResult);
        }else {
            if (mHandler != null) {
                mHandler.uploadPartialResult(taskKey, actionKey, value, attachResult);
            }
        }
    }

    private void startTimer(long time) {
        cancelTimer();
        mTimerTask = new CountDownTimer(time, time) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                log("startTimer: timeout!");
                if (mListener != null) {
                    for (InnerTask task : mTaskList) {
                        notifyErrorOnUI(task, 101, "抓取超时");
                    }
                }
            }
        };

        mTimerTask.start();
    }

    private void cancelTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private InnerTask findInnerTaskWithKey(String key){
        for(InnerTask task : mTaskList){
            if(TextUtils.equals(key, task.getTaskData().getKey())){
                return task;
            }
        }
        return null;
    }

    private static class InnerTask {

        private static final int STATE_RUNNING = 0;
        private static final int STATE_ENDED = 1;

        private final WebMirrorTaskData mTaskData;

        private final WebMirrorRuleCollection mRuleCollection;

        private int mState;

        private int mFinishCount;

        InnerTask(@NonNull WebMirrorTaskData taskData) {
            mState = STATE_RUNNING;
            mFinishCount = 0;

            mTaskData = taskData;
            mRuleCollection = new WebMirrorRuleCollection(mTaskData.getActionList());
        }

        @NonNull
        WebMirrorTaskData getTaskData() {
            return mTaskData;
        }

        void setState(int state) {
            mState = state;
        }

        int getState() {
            return mState;
        }

        boolean isTaskEnded() {
            return mState == STATE_ENDED;
        }

        @NonNull
        WebMirrorRuleCollection getRuleCollection() {
            return mRuleCollection;
        }

        void incrementFinishCount(){
            ++mFinishCount;
        }

        int getFinishCount(){
            return mFinishCount;
        }
    }

    private static class WebMirrorRuleCollection {

        /**
         * 按规则类型分组，初始容量为5，目前共4种类型
         */
        private final SparseArrayCompat<List<WebMirrorRule>> mRuleMap;

        WebMirrorRuleCollection(List<WebMirrorAction> actionList) {
            mRuleMap = new SparseArrayCompat<>(5);

            if (actionList == null) {
                return;
            }

            for (WebMirrorAction action : actionList) {
                if (action == null) {
                    continue;
                }

                List<WebMirrorRule> ruleList = action.getWebMirrorRuleList();
                if (ruleList == null) {
                    continue;
                }

                for (WebMirrorRule rule : ruleList) {
                    if (rule == null) {
                        continue;
                    }

                    int actionType = rule.getActionType();
                    List<WebMirrorRule> list = mRuleMap.get(actionType);
                    if (list == null) {
                        list = new ArrayList<>();
                        mRuleMap.put(actionType, list);
                    }

                    list.add(rule);
                }
            }
        }

        List<WebMirrorRule> getRegRules() {
            return mRuleMap.get(WebMirrorRule.ACTION_TYPE_URL_REGEX);
        }

        List<WebMirrorRule> getInterceptRegRules() {
            return mRuleMap.get(WebMirrorRule.ACTION_TYPE_INTERCEPT_REQUEST_REGEX);
        }

        List<WebMirrorRule> getInterceptRules() {
            return mRuleMap.get(WebMirrorRule.ACTION_TYPE_INTERCEPT_REQUEST);
        }

        List<WebMirrorRule> getInjectRules() {
            return mRuleMap.get(WebMirrorRule.ACTION_TYPE_INJECT_JS);
        }
    }

    private void log(String log) {
    }

    private class WebMirrorHandler extends Handler {

        private static final int MSG_FINISH = 0x01;
        private static final int MSG_ERROR = 0x02;
        private static final int MSG_CHECK_FINISHED = 0x03;
        private static final int MSG_OPEN_URL = 0x04;
        private static final int MSG_UPLOAD_PARTIAL_RESULT = 0x05;

        WebMirrorHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_FINISHED: {
                    InnerTask task = (InnerTask) msg.obj;
                    checkTaskFinished(task);
                    break;
                }
                case MSG_FINISH: {
                    InnerTask task = (InnerTask) msg.obj;
                    notifyTaskFinish(task);
                    break;
                }
                case MSG_ERROR: {
                    ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                    notifyError(errorInfo.task, errorInfo.code, errorInfo.msg);
                    break;
                }
                case MSG_OPEN_URL: {
                    openUrl((String) msg.obj);
                    break;
                }

                case MSG_UPLOAD_PARTIAL_RESULT: {
                    PartialResult partialResult = (PartialResult) msg.obj;
                    uploadPartialResult(partialResult.taskKey, partialResult.actionKey, partialResult.value, partialResult.attachResult);
                    break;
                }

                default:
                    break;
            }
        }

        void sendCheckFinishMessage(InnerTask task) {
            log("sendCheckFinishMessage: ");
            Message msg = obtainMessage(MSG_CHECK_FINISHED);
            msg.obj = task;
            sendMessage(msg);
        }

        void sendErrorMessage(InnerTask task, int code, String errorMsg) {
            log("sendErrorMessage: code = " + code + ", msg = " + errorMsg);
            Message msg = obtainMessage(MSG_ERROR);
            msg.obj = new ErrorInfo(task, code, errorMsg);
            sendMessage(msg);
        }

        void sendTaskFinishMessage(InnerTask task) {
            log("sendTaskFinishMessage: ");
            Message msg = obtainMessage(MSG_FINISH);
            msg.obj = task;
            sendMessage(msg);
        }

        void sendOpenUrl(String url) {
            log("sendOpenUrl: url = " + url);
            Message msg = obtainMessage(MSG_OPEN_URL);
            msg.obj = url;
            sendMessage(msg);
        }

        void uploadPartialResult(String taskKey, String actionKey, String value, int attachResult) {
            log("uploadPartialResult: taskKey = " + taskKey + "actionKey = " + actionKey + ", attachResult = " + attachResult);
            Message msg = obtainMessage(MSG_UPLOAD_PARTIAL_RESULT);
            msg.obj = new PartialResult(taskKey, actionKey, value, attachResult);
            sendMessage(msg);
        }

        private class ErrorInfo {

            InnerTask task;
            int code;
            String msg;

            ErrorInfo(InnerTask task, int code, String msg) {
                this.task = task;
                this.code = code;
                this.msg = msg;
            }
        }

        private class PartialResult {

            String taskKey;
            String actionKey;
            String value;
            int attachResult;

            public PartialResult(String taskKey, String actionKey, String value, int attachResult) {
                this.taskKey = taskKey;
                this.actionKey = actionKey;
                this.value = value;
                this.attachResult = attachResult;
            }
        }
    }

    private static class PendingJs {

        private final String mTaskKey;
        private final String mJs;

        public PendingJs(String taskKey, String js) {
            this.mTaskKey = taskKey;
            this.mJs = js;
        }

        public String getTaskKey() {
            return mTaskKey;
        }

        public String getJs() {
            return mJs;
        }
    }

    public static class Builder {

        private List<WebMirrorTaskData> mTaskDataList;
        private IWebMirror.WebMirrorListener mListener;
        private WebMirrorPredefinedDataProvider mPredefinedDataProvider;
        private IWebView mWebView;
        private int mMode;

        private WebMirrorGlobalDataDAO mWebMirrorGlobalDataDAO;
        private WebMirrorTimeProvider mTimeProvider;

        public Builder taskDataList(List<WebMirrorTaskData> taskDataList) {
            this.mTaskDataList = taskDataList;
            return this;
        }

        public Builder webView(IWebView webView) {
            this.mWebView = webView;
            return this;
        }

        public Builder webMirrorListener(IWebMirror.WebMirrorListener listener) {
            this.mListener = listener;
            return this;
        }

        public Builder predefinedDataProvider(WebMirrorPredefinedDataProvider predefinedDataProvider) {
            this.mPredefinedDataProvider = predefinedDataProvider;
            return this;
        }

        public Builder mode(int mode) {
            this.mMode = mode;
            return this;
        }

        public Builder timeProvider(WebMirrorTimeProvider val) {
            mTimeProvider = val;
            return this;
        }

        public Builder setWebMirrorGlobalDataDAO(WebMirrorGlobalDataDAO dao) {
            mWebMirrorGlobalDataDAO = dao;
            return this;
        }

        public WebMirrorController build() {
            return new WebMirrorController(this);
        }
    }

    private  class WebMirrorJSInterface {

        @JavascriptInterface
        @WorkerThread
        public void putData(String key, String value) {
            putData(key, value, null);
        }

        @JavascriptInterface
        @WorkerThread
        public void putData(String key, String value, String taskKey) {
            if (taskKey == null) {
                taskKey = getDefaultTaskKey();
            }
            log("putData: actionKey = " + key + ", taskKey = " + taskKey);
            mStorage.putData(key, value, null, taskKey);
        }

        @JavascriptInterface
        @WorkerThread
        public String getData(String key) {
            return getData(key, null);
        }

        @JavascriptInterface
        @WorkerThread
        public String getData(String key, String taskKey) {
            if (taskKey == null) {
                taskKey = getDefaultTaskKey();
            }
            log("getData: actionKey = " + key + ", taskKey = " + taskKey);
            return mStorage.getData(key, taskKey);
        }

        @JavascriptInterface
        @WorkerThread
        public void finishAction(String actionKey) {
            finishAction(actionKey, null);
        }

        @JavascriptInterface
        @WorkerThread
        public void finishAction(String actionKey, String taskKey) {
            if (taskKey == null) {
                taskKey = getDefaultTaskKey();
            }
            log("finishAction: actionKey = " + actionKey + ", taskKey = " + taskKey);

            InnerTask task = findInnerTaskWithKey(taskKey);
            if (task != null) {
                checkTaskFinishOnUI(task);
            }
        }

        @JavascriptInterface
        @WorkerThread
        public void finish() {
            log("finish: ");
            finish(null);
        }

        @JavascriptInterface
        @WorkerThread
        public void finish(String taskKey) {

            if (taskKey == null) {
                taskKey = getDefaultTaskKey();
            }
            log("finish: taskKey = " + taskKey);

            InnerTask findTask = findInnerTaskWithKey(taskKey);
            if (findTask != null) {
                notifyTaskFinishOnUI(findTask);
            }

            mEventNotifier.notifyJsFinishTask(taskKey);
        }

        @JavascriptInterface
        @WorkerThread
        public void finishWithError(int code, String msg) {
            finishWithError(code, msg, null);
        }

        @JavascriptInterface
        @WorkerThread
        public void finishWithError(int code, String msg, String taskKey) {
            if (taskKey == null) {
                taskKey = getDefaultTaskKey();
            }
            log("finishWithError: errorCode = " + code + ", message = " + msg + ", taskKey = " + taskKey);

            InnerTask findTask = findInnerTaskWithKey(taskKey);
            if (findTask != null) {
                notifyErrorOnUI(findTask, code, msg);
            }
        }

        private String getDefaultTaskKey() {
            if (mTaskList.size() == 1) {
                return mTaskList.get(0).getTaskData().getKey();
            } else {
                return null;
            }
        }

        @JavascriptInterface
        @WorkerThread
        public String getEnv(String key) {
            if (key == null) {
                return "";
            }

            if (mPredefinedDataProvider == null) {
                return "";
            }

            String data = mPredefinedDataProvider.provide(key);
            return data != null ? data : "";
        }

        @JavascriptInterface
        @WorkerThread
        public void openUrl(String url) {
            openUrlOnUI(url);
        }

        @JavascriptInterface
        @WorkerThread
        public void postData(String actionKey, String value, String taskKey, int attachResult) {
            if (taskKey == null) {
                taskKey  = getDefaultTaskKey();
            }
            notifyUploadPartialResultOnUI(taskKey, actionKey, value, attachResult);
        }

        @JavascriptInterface
        @WorkerThread
        public void observeGlobalData(final String group, final String key, final String arg, final String function) {
            WebMirrorGlobalDataManager.WebMirrorGlobalDataObserver observer = new WebMirrorGlobalDataManager.WebMirrorGlobalDataObserver() {

                @Override
                public void onDataChanged(String group, String key, String arg, String function, String data) {
                    // 不为空的时候才会回调

                    if (!TextUtils.isEmpty(function)) {
                        String js = String.format(Locale.ENGLISH, "(function(){%s(%s, %s, %s, %s)})()",
                                function,
                                Utils.generateJsParamStr(group),
                                Utils.generateJsParamStr(key),
                                Utils.generateJsParamStr(arg),
                                Utils.generateJsParamStr(data));
                        log("onDataChanged: js = " + js);
                        mWebView.evaluateJavascript(js);
                    }
                }
            };
            WebMirrorGlobalDataManager.getInstance().registerObserver(key, group, arg, function, observer);

            // 保存所有 observer引用，在页面销毁的时候，解除注册
            synchronized (mObserverListLock) {
                mObserverList.add(observer);
            }
        }

        @JavascriptInterface
        @WorkerThread
        public void putGlobalData(String data, String group, String key, long expireMilliseconds) {
            if (mGlobalDataDAO != null) {
                mGlobalDataDAO.putData(key, data, group, expireMilliseconds);
            }

            WebMirrorGlobalDataManager.getInstance().updateGlobalData(key, data, group);
        }

        @JavascriptInterface
        @WorkerThread
        public String getGlobalData(String group, String key) {
            String data = null;
            if (mGlobalDataDAO != null) {
                data = mGlobalDataDAO.getData(key, group);
            }
            return data;
        }

        @JavascriptInterface
        @WorkerThread
        public void delGlobalData(String group, String key) {
            if (mGlobalDataDAO != null) {
                mGlobalDataDAO.deleteData(key, group);
            }

            WebMirrorGlobalDataManager.getInstance().updateGlobalData(key, group, null);
        }

        @JavascriptInterface
        @WorkerThread
        public String md5(String data) {
            return MD5.hexdigest(data);
        }
    }
}
