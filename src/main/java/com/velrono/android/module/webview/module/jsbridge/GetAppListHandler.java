/*
 * Answers the page's app-list request asynchronously. The request goes, together with a listener,
 * to a controller that is created on first use. The listener later turns the installed-app list
 * into JSON and sends it to the request's callback. The bean returned at once is disabled, so the
 * dispatcher sends nothing itself.
 */
package com.velrono.android.module.webview.module.jsbridge;

import android.app.Activity;
import android.text.TextUtils;

import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.AppInfoBean;
import com.velrono.android.module.webview.model.bean.JsRequestBean;
import com.velrono.android.module.webview.model.bean.ResponseBean;
import com.velrono.android.module.webview.util.GetAppListController;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSBridge 获取应用列表接口
 */
public class GetAppListHandler extends BaseHandler {
    private static final String TAG = "GetAppListHandler";

    private GetAppListController mGetAppListController;
    private IWebViewUI mIWebViewUI;
    private Activity mActivity;

    public GetAppListHandler(Activity activity, IWebViewUI iviewUI) {
        mActivity = activity;
        mIWebViewUI = iviewUI;
    }

    @Override
    protected ResponseBean handleRequest(JsRequestBean jsRequestBean) {
        ResponseBean bean = new ResponseBean();

        if(jsRequestBean == null) {
            // A null request gets no reply at all.
            return null;
        }

        if (TextUtils.equals(jsRequestBean.getAction(), HandlerType.GET_APPLIST)) {
            bean.setEnable(false);
            // One controller is created on the first request and reused for all later ones.
            if(mGetAppListController == null) {
                mGetAppListController = new GetAppListController(mActivity);
            }
            // The request travels with the task, so the listener can answer with that request's cb
            // and cd.
            GetAppListController.TaskData taskData = new GetAppListController.TaskData(
                    mAppListListener, jsRequestBean);
            mGetAppListController.executeTask(taskData);
        }
        return bean;
    }

    private GetAppListController.GetAppListListener mAppListListener = new GetAppListController.GetAppListListener() {
        @Override
        public void onGetAppList(List<AppInfoBean> appInfoBeanList, JsRequestBean jsRequestBean) {
            if(jsRequestBean == null || mIWebViewUI == null) {
                return;
            }

            // Success always uses code 1. A null list still gets a reply, with an empty data
            // object.
            JSONObject data = buildResponseData(appInfoBeanList);
            callCB(1, jsRequestBean.getCb(), jsRequestBean.getCd(), data);
        }

        @Override
        public void onError(int errorCode, JsRequestBean jsRequestBean) {
            if(jsRequestBean == null || mIWebViewUI == null) {
                return;
            }

            // Only error code 0 produces a reply: code 332 with no data. Any other error code
            // leaves the page with no callback.
            if(errorCode == 0) {
                callCB(332, jsRequestBean.getCb(), jsRequestBean.getCd());
            }
        }
    };

    /** 回调Js处理结果
     *
     * @param retCode 结果错误码
     * @param cb 回调函数名
     * @param cd 提交给H5数据
     * @param data 提交给H5数据
     */
    private void callCB(int retCode, String cb, String cd, JSONObject data) {
        ResponseBean bean = new ResponseBean();
        bean.setCode(retCode);
        bean.setCd(cd);
        // Null data leaves the bean's data untouched, which is what the error path relies on.
        if(data != null) {
            bean.addData(data);
        }
        loadCallback(mIWebViewUI, cb, bean);
    }

    private void callCB(int retCode, String cb, String cd) {
        callCB(retCode, cb, cd, null);
    }

    private JSONObject buildResponseData(List<AppInfoBean> appInfoBeanList) {
        JSONObject data = new JSONObject();
        if(appInfoBeanList == null) {
            return data;
        }

        // Example output:
        // {"app_list":[{"app_name":…,"version_name":…,"package_name":…,"version_code":…}]}, with
        // one item per app in list order.
        JSONArray appList = new JSONArray();
        try {
            for(int i = 0; i < appInfoBeanList.size(); i++) {
                AppInfoBean app = appInfoBeanList.get(i);

                JSONObject appItem = new JSONObject();
                appItem.put("app_name", app.appName);
                appItem.put("version_name", app.versionName);
                appItem.put("package_name", app.packageName);
                appItem.put("version_code", app.versionCode);

                appList.put(appItem);
            }

            // app_list is added only after the loop, so a JSONException on any item leaves data as
            // an empty object.
            data.put("app_list", appList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

}
