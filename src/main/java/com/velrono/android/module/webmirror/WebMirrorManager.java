package com.velrono.android.module.webmirror;

import com.velrono.android.base.webview.IWebView;
import com.velrono.android.base.webview.webmirror.IWebMirror;
import com.velrono.android.base.webview.webmirror.WebMirrorController;
import com.velrono.android.base.webview.webmirror.WebMirrorPredefinedDataProvider;
import com.velrono.android.base.webview.webmirror.WebMirrorTimeProvider;
import com.velrono.android.base.webview.webmirror.model.WebMirrorTaskData;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.module.webmirror.helper.WebMirrorDataConverter;
import com.velrono.android.module.webmirror.model.bean.WebMirrorTaskBean;
import com.velrono.android.module.webmirror.model.bean.WebMirrorTaskGroupBean;
import com.velrono.android.module.webmirror.storage.WebMirrorGlobalDataDAOImpl;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs web mirror tasks on a page the user sees: the tasks of a shop's group watch the page
 * (monitor mode) and report each result.
 */
public class WebMirrorManager {

    /** resultState of a task that finished. */
    public static final int RESULT_STATE_FINISHED = 1;
    /** resultState of a task that failed. */
    public static final int RESULT_STATE_FAILED = 0;

    private static final WebMirrorManager INSTANCE = new WebMirrorManager();

    public interface Callback {
        void onWebMirrorEnded(int resultState, JSONArray results);
    }

    public static WebMirrorManager getInstance() {
        return INSTANCE;
    }

    /**
     * Attaches the group's tasks to the web view; every finished or failed task is reported to the
     * callback. The tasks end with the web view.
     *
     * @return false when the group has no usable task or the web view is missing
     */
    public boolean attachWebViewWithTaskGroup(IWebView webView, WebMirrorTaskGroupBean group,
                                              WebMirrorPredefinedDataProvider dataProvider, final Callback callback) {
        if (webView == null || group == null || group.getTaskBeanList() == null) {
            return false;
        }
        List<WebMirrorTaskData> taskDataList = new ArrayList<>();
        for (WebMirrorTaskBean bean : group.getTaskBeanList()) {
            WebMirrorTaskData data = WebMirrorDataConverter.convertToTaskData(bean);
            if (data != null) {
                taskDataList.add(data);
            }
        }
        if (taskDataList.isEmpty()) {
            return false;
        }
        WebMirrorController controller = new WebMirrorController.Builder()
                .mode(WebMirrorController.MODE_MONITOR)
                .taskDataList(taskDataList)
                .webView(webView)
                .predefinedDataProvider(dataProvider)
                .timeProvider(new WebMirrorTimeProvider() {
                    @Override
                    public long getCurrentTimeMillis() {
                        return VelronoUtils.getCurrentTimeMillis();
                    }
                })
                .setWebMirrorGlobalDataDAO(new WebMirrorGlobalDataDAOImpl())
                .webMirrorListener(new IWebMirror.WebMirrorListener() {
                    @Override
                    public void onGetPartialResult(WebMirrorTaskData data, JSONArray result) {
                    }

                    @Override
                    public void onFinished(WebMirrorTaskData data, JSONArray result) {
                        if (callback != null) {
                            callback.onWebMirrorEnded(RESULT_STATE_FINISHED, result);
                        }
                    }

                    @Override
                    public void onFailed(WebMirrorTaskData data, int code, String msg, JSONArray result) {
                        if (callback != null) {
                            callback.onWebMirrorEnded(RESULT_STATE_FAILED, result);
                        }
                    }

                    @Override
                    public void onEvent(int eventType, Map<String, String> params) {
                    }
                })
                .build();
        controller.start();
        webView.addOnWebViewEventListener(controller);
        webView.addOnWebViewCloseListener(controller);
        return true;
    }
}
