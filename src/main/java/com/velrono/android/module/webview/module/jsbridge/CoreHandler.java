/*
 * Receives JSON messages that page script sends through a JavaScript interface, moves them onto
 * its Handler's thread, and routes each one by action name to a per-feature handler. Features
 * exist only after the page sends a register request: for each module, the matching script file is
 * read and injected, and a handler object is created and stored under its action name. Handler
 * results are normalized and sent back to the page's callback. A new page UUID parks every active
 * handler in a soft-reference cache and empties the active map, so the page must register again;
 * re-registration revives the cached instance if it still exists.
 */
package com.velrono.android.module.webview.module.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.velrono.android.base.general.logger.VelronoLog;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.jsbridge.debug.JsBridgeDebugManager;
import com.velrono.android.module.webview.interfaces.ITitleContract;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.JsCallbackBean;
import com.velrono.android.module.webview.model.bean.JsRequestBean;
import com.velrono.android.module.webview.model.bean.RegisterBean;
import com.velrono.android.module.webview.model.bean.ResponseBean;
import com.velrono.android.module.webview.model.bean.WebViewBean;
import com.velrono.browsercore.CompactWebView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 过渡处理器，
 * 协调、调度其他处理器
 *
 */

public class CoreHandler extends BaseHandler {
    /**
     * Passed to the WebView-function-control handler when that handler is created, so it must be
     * set before that module registers.
     */
    private WebViewBean mBean;
    private Activity mActivity;
    private IWebViewUI mIWebViewUI;
    /**
     * Active handlers keyed by the action name the page sends. Only these receive requests,
     * onDestroy and onActivityResult.
     */
    private HashMap<String, BaseHandler> mHandlerMap = new HashMap<String, BaseHandler>(6);
    /**
     * Handlers parked by a page UUID change. They are held by soft references, so the GC may drop
     * them, and a later registration then builds a new handler.
     */
    private HashMap<String, SoftReference<BaseHandler>> mCacheHandler = new HashMap<String, SoftReference<BaseHandler>>(6);
    // 注册模块时，需要注入的Js
    private HashMap<String, SoftReference<String>> mCacheJsContent = new HashMap<String, SoftReference<String>>(6);
    // 返回主线程使用的Handler
    private Handler mHandler = new Handler();
    /**
     * The last page UUID seen. It is null until the first one arrives, and that first one also
     * counts as a change.
     */
    private String mPageUUid;

    /**
     * The Handler field is created during construction and binds to the constructing thread's
     * Looper, so build this object on the main thread for bridge calls to run there.
     */
    public CoreHandler(Activity activity, IWebViewUI IWebViewUI) {
        this.mActivity = activity;
        this.mIWebViewUI = IWebViewUI;
    }

    public void setWebViewBean(WebViewBean bean) {
        this.mBean = bean;
    }

    /**
     * 为了方便对pageUUID拦截判断，所以重写了请求的分发方法
     *
     * @param response
     */
    @Override
    protected void dispatcherRequest(@NonNull JsRequestBean response) {
        // Register and pageUUID never reach the handler map. Any other action with no registered
        // handler is dropped without a reply.
        if (shouldInterceptRequest(response)) {
            handleRequest(response);
        } else if (mHandlerMap.containsKey(response.getAction())) {
            // The handler's bean is post-processed before it is sent. Handlers that reply on their
            // own return null or a disabled bean to skip this step.
            ResponseBean callBackData = mHandlerMap.get(response.getAction()).handleRequest(response);
            handleResultCallback(callBackData, response);
        }
    }

    /**
     * 是否拦截请求
     *
     * @param response
     * @return
     */
    private boolean shouldInterceptRequest(@NonNull JsRequestBean response) {
        String action = response.getAction();
        return HandlerType.PAGE_UUID_TYPE.equals(action) || HandlerType.REGISTER_MODULE.equals(action);
    }


    /**
     * 回传数据给H5
     *
     * @param bean
     * @param request
     */
    private void handleResultCallback(ResponseBean bean, @NonNull JsRequestBean request) {
        // A null or disabled bean means the handler answers the page itself, or not at all.
        if (bean == null || !bean.isEnabled()) {
            return;
        }
        // 没有设置 code 时，默认为成功
        if (bean.getCode() == Integer.MIN_VALUE) {
            VelronoLog.w("jbdev", "js callback no code");
            bean.setCode(1);
        }
        // The action name is added to the data as a flag. A successful "clearCache" result carries
        // clearCache → 1 and a failed one carries clearCache → 0. An empty message becomes
        // "success" or "fail" by the same isSuccess test.
        bean.addData(request.getAction(), bean.isSuccess() ? 1 : 0);
        if (TextUtils.isEmpty(bean.getMsg())) {
            bean.setMsg(bean.isSuccess() ? "success" : "fail");
        }
        bean.setCd(request.getCd());
        loadCallback(mIWebViewUI, request.getCb(), bean);
    }

    /**
     * 处理被拦截的 register 和 pageUUID 请求。
     *
     * @see JsRequestBean
     * @see ResponseBean
     */
    @Override
    protected ResponseBean handleRequest(@NonNull JsRequestBean response) {
        ResponseBean bean = new ResponseBean();

        if (HandlerType.REGISTER_MODULE.equals(response.getAction())) {
            dealRegisterModule(response);
            bean.setCode(1);
        } else if (HandlerType.PAGE_UUID_TYPE.equals(response.getAction())) {
            dealPageUUid(response.getData());
            bean.setCode(1);
        }
        bean.setCode(101);
        // dispatcherRequest ignores this return value. Register answers through its own callback,
        // and pageUUID sends no reply.
        return bean;
    }

    /**
     * 注册请求中的各个模块，并把注册结果回传给H5。
     *
     * @param response
     */
    private void dealRegisterModule(@NonNull JsRequestBean response) {
        // Always sends exactly one callback to the request's cb, even when parsing fails or the
        // module list is null; in the null case no code or message is set.
        String data = response.getData();
        ResponseBean resultData = new ResponseBean();
        try {
            RegisterBean registerBean = new RegisterBean(data);
            List<String> modulesList = registerBean.getModulesList();
            if (modulesList != null) {
                // Shared by all modules in this request, so a script path used by several modules
                // is injected only once per request.
                HashSet<String> cacheJs = new HashSet<String>();
                boolean hasSuccessSize = false;
                for (String module : modulesList) {
                    // Per-module flags go into the data, and the overall code is 1 when at least
                    // one module registered. For example, ["reloadWebView", "unknownX"] gives
                    // reloadWebView → 1, unknownX → 0, code 1 and "注册成功".
                    if (registerModule(module, cacheJs)) {
                        resultData.addData(module, 1);
                        hasSuccessSize = true;
                    } else {
                        resultData.addData(module, 0);
                    }
                }
                resultData.setCode(hasSuccessSize ? 1 : 0);
                resultData.setCd(response.getCd());
                resultData.setMsg(hasSuccessSize ? "注册成功" : "注册失败");
            }
        } catch (HttpException e) {
            // 解析异常，不提供服务
            resultData.setCode(0);
            resultData.setCd(response.getCd());
            resultData.setMsg("注册内容解析失败");
        }
        loadCallback(mIWebViewUI, response.getCb(), resultData);
    }

    /**
     * @param module
     * @param cacheJs 已注入过的js路径
     * @return true 如果模块的js查找和handler注册都成功
     */
    private boolean registerModule(String module, @NonNull HashSet<String> cacheJs) {
        if (TextUtils.isEmpty(module)) {
            return false;
        } else {
            HashMap<String, String> objectHashMap = new HashMap<String, String>();
            // The order is: look up scripts, then register the handler, then inject the scripts. A
            // module whose script is missing gets no handler, and a module with no handler gets no
            // script.
            if (!lookupAllJs(module, objectHashMap, cacheJs)) {
                return false;
            }
            // 注册失败，就不能继续注入js;
            if (!registerHandler(module)) {
                return false;
            }
            injectionJs(objectHashMap, cacheJs);
        }
        return true;
    }

    /**
     * 查找模块需要的Js代码
     *
     * @param module
     * @param objectHashMap 储存js实体
     * @param cacheJs       缓存已使用的js
     * @return true 如果模块内有一个查找失败，都会返回false
     */
    private boolean lookupAllJs(String module, @NonNull HashMap<String, String> objectHashMap, @NonNull HashSet<String> cacheJs) {
        // The module name maps to a local script path through the debug manager; no path means the
        // module fails.
        String path = JsBridgeDebugManager.getInstance().getLocalPath(module);
        // path error
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // already injected,do not need change enable state
        if (cacheJs.contains(path)) {
            return true;
        }
        final String callBackParamsJs = readJsStringFromPath(path);
        // callBackParamsJs error
        if (TextUtils.isEmpty(callBackParamsJs)) {
            return false;
        }
        objectHashMap.put(path, "javascript:" + callBackParamsJs);
        return true;
    }

    /**
     * 读取js 字符窜，从硬盘中读取，利用缓存提高性能
     *
     * @param path
     * @return
     */
    private String readJsStringFromPath(String path) {
        // Cached content is reused while the soft reference still holds it. A cleared reference or
        // empty content causes a disk read, and the result, even if empty, replaces the cache
        // entry.
        SoftReference<String> stringRef = mCacheJsContent.get(path);
        String fileValue = stringRef == null ? null : stringRef.get();
        if (TextUtils.isEmpty(fileValue)) {
            fileValue = Utils.readContentFromLocal(path);
            mCacheJsContent.put(path, new SoftReference<String>(fileValue));
        }
        return fileValue;
    }


    private boolean registerHandler(String module) {
        if (mHandlerMap.containsKey(module)) {
            return true;
        }
        if (getHandlerFromCache(module)) {
            return true;
        }

        if (HandlerType.REFRESH_TYPE.equals(module)) {
            mHandlerMap.put(HandlerType.REFRESH_TYPE, new RefreshHandler(mIWebViewUI));
        } else if (HandlerType.CUSTOM_BAR_TYPE.equals(module)) {
            mHandlerMap.put(HandlerType.CUSTOM_BAR_TYPE, new InnerTitleHandler(mIWebViewUI));
        } else if (HandlerType.CATCH_ORDER_CART.equals(module)) {
            mHandlerMap.put(HandlerType.CATCH_ORDER_CART, new CatchOrderCartHandler(mActivity, mIWebViewUI));
        } else if (HandlerType.FAV_TYPE.equals(module)) {
            mHandlerMap.put(HandlerType.FAV_TYPE, new InnerFavHandler());
        } else if (HandlerType.TB_LOGIN_STATUS.equals(module)) {
            mHandlerMap.put(HandlerType.TB_LOGIN_STATUS, new GetTbLoginStatusHandler(mIWebViewUI));
        } else if (HandlerType.WEBVIEW_FUNCTION_CONTROL.equals(module)) {
            mHandlerMap.put(HandlerType.WEBVIEW_FUNCTION_CONTROL, new WebViewFunctionControllerHandler(mBean));
        } else if (HandlerType.AUTO_FILL_INFO.equals(module)) {
            mHandlerMap.put(HandlerType.AUTO_FILL_INFO, new DeliverMessageHandler(mActivity));
        } else if (HandlerType.SHOW_INPUT_BOX.equals(module)) {
            mHandlerMap.put(HandlerType.SHOW_INPUT_BOX, new InputBoxHandler(mIWebViewUI));
        }else if (HandlerType.OPT_TOKEN.equals(module)) {
            // One instance is stored under both token action names. The module name OpToken itself
            // never becomes a key in the map.
            OpTokenHandler opTokenHandler = new OpTokenHandler(mActivity, mIWebViewUI);
            mHandlerMap.put(HandlerType.OPERATOR_CHECK_TOKEN, opTokenHandler);
            mHandlerMap.put(HandlerType.OPERATOR_GET_TOKEN, opTokenHandler);
        } else if (HandlerType.GET_APPLIST.equals(module)) {
            mHandlerMap.put(HandlerType.GET_APPLIST, new GetAppListHandler(mActivity, mIWebViewUI));
        } else if (HandlerType.LONG_PRESS_EVENT.equals(module)) {
            mHandlerMap.put(HandlerType.LONG_PRESS_EVENT, new LongPressHandler(mActivity, mIWebViewUI));
        } else if (HandlerType.AUTHORIZE.equals(module)) {
            mHandlerMap.put(HandlerType.AUTHORIZE, new AuthorizeHandler(mActivity, mIWebViewUI));
        } else if (HandlerType.CLEAR_CACHE.equals(module)) {
            mHandlerMap.put(HandlerType.CLEAR_CACHE, new ClearCacheHandler());
        } else if (HandlerType.CHECK_UPGRADE.equals(module)) {
            mHandlerMap.put(HandlerType.CHECK_UPGRADE, new CheckUpdateHandler(mActivity, mIWebViewUI));
        } else if (HandlerType.SAVE_IMAGES.equals(module)) {
            mHandlerMap.put(HandlerType.SAVE_IMAGES, new SaveImagesHandler(mActivity, mIWebViewUI));
        } else if (HandlerType.ADD_CALENDAR_LIST.equals(module)) {
            mHandlerMap.put(HandlerType.ADD_CALENDAR_LIST, new AddCalendarListHandler(mActivity, mIWebViewUI));
        } else {
            return false;
        }
        return true;
    }

    /**
     * 注入jsonStr
     *
     * @param tag     js路径到待注入javascript的映射
     * @param cacheJs 缓存已注入过的javascript
     */
    private void injectionJs(@NonNull HashMap<String, String> tag, @NonNull HashSet<String> cacheJs) {
        for (Map.Entry<String, String> entry : tag.entrySet()) {
            // The path is marked as injected before loading, so later modules in the same request
            // skip it.
            cacheJs.add(entry.getKey());
            loadJs(mIWebViewUI, entry.getValue());
        }
    }

    /**
     * 处理pageUUid 字段
     *
     * @param data
     */
    private void dealPageUUid(String data) {
        try {
            JsCallbackBean jsCallbackBean = new JsCallbackBean(data);
            // Only the pageUUID field in data is used. Empty values, and UIs that are not
            // ITitleContract, are ignored. For example, "a" on the first call notifies (the
            // previous value is null), "a" again does nothing, and "b" notifies. Parse failures
            // are only printed.
            String newPageUUid = jsCallbackBean.getDataByFunctionName(HandlerType.PAGE_UUID_TYPE);
            if (TextUtils.isEmpty(newPageUUid)) {
                return;
            } else if (!(mIWebViewUI instanceof ITitleContract)) {
                return;
            } else if (mPageUUid == null || !mPageUUid.equals(newPageUUid)) {
                mPageUUid = newPageUUid;
                pageUUidChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知所有的handler 整个WebView 的 uuid 发生了改变
     */
    private void pageUUidChanged() {
        JsRequestBean jsRequestBean = new JsRequestBean();
        jsRequestBean.setAction(HandlerType.PAGE_UUID_CHANGED);
        for (Map.Entry<String, BaseHandler> entry : mHandlerMap.entrySet()) {
            // Each active handler is told the page changed and is then parked in the soft cache.
            // The active map is then emptied, so no action routes until the page registers again.
            entry.getValue().handleRequestFromCoreHandler(jsRequestBean);
            mCacheHandler.put(entry.getKey(), new SoftReference<BaseHandler>(entry.getValue()));
        }
        mHandlerMap.clear();

    }

    private boolean getHandlerFromCache(String key) {
        // 从缓存中找到handler 恢复到 handlermap 中，去掉缓存
        if (mCacheHandler.get(key) != null) {
            // A collected reference returns false but its entry stays in the cache map;
            // registerHandler then creates a fresh handler.
            BaseHandler handler = mCacheHandler.get(key).get();
            if (handler != null) {
                mHandlerMap.put(key, handler);
                mCacheHandler.remove(key);
                return true;
            }
        }
        return false;
    }

    @Override
    public void addJavascriptInterface(CompactWebView mWebView) {
        mWebView.addJavascriptInterface(new JsBridgeCallbackInterface(), "FLJSBridgeHandler");
    }


    private final class JsBridgeCallbackInterface {
        @JavascriptInterface
        public void send(final String json) {
            // WebView calls JavascriptInterface methods on a background thread. Parsing happens
            // here, and dispatch is posted to mHandler so that handlers and the WebView are used
            // on that handler's thread. Unparseable JSON is logged and dropped with no reply.
            try {
                final JsRequestBean response = new JsRequestBean(json);
                // 将开发者交给我们的操作，全部改成抛到主线程中去。
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatcherRequest(response);
                    }
                });
            } catch (HttpException e) {
                VelronoLog.e("jsBridge", "jsBridge error:", e);
            }
        }
    }


    public boolean hasRegisterReloadFunction() {
        // Only an active handler counts; one parked by a UUID change does not.
        return mHandlerMap.containsKey(HandlerType.REFRESH_TYPE);
    }

    @Override
    public void onDestroy() {
        // Only active handlers get onDestroy; cached ones are dropped without it. Both maps end up
        // empty.
        for (Map.Entry<String, BaseHandler> entry : mHandlerMap.entrySet()) {
            entry.getValue().onDestroy();
        }
        mHandlerMap.clear();
        mCacheHandler.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseHandler entry : mHandlerMap.values()) {
            if (entry != null) {
                entry.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
