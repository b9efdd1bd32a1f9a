/*
 * Records an attempt to open a third-party app from a page. When the closeEvokeAppMonitor switch
 * is 1, only an ota_upload_closed event is logged. Otherwise an ota_try_open event is logged, and
 * an access-log request of type 12000 is sent with from, app and url. That request's callback then
 * logs ota_upload with success 1 or 0. The int constants bound the allowed code and installed
 * values, and the FROM constants are the from values.
 */
package com.velrono.android.module.webview;

import android.support.annotation.IntRange;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.network.requestParam.CommonSendAccessLogParam;
import com.velrono.android.module.asynctask.AccessLogTask;

import java.util.HashMap;

public class EvokeThirdAppLogUtils {

    public static final int CODE_FAIL = 0;
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_UNKNOWN = 2;

    public static final int APP_UNKNOWN = 0;
    public static final int APP_UNINSTALLED = 1;
    public static final int APP_INSTALLED = 2;

    public static final String FROM_JDSDK_IFANLI = "jdsdk_ifanli";
    public static final String FROM_WEBVIEW = "webview";
    public static final String FROM_JDSDK_WEBVIEW = "jdsdk_webview";

    public static void recordEvokeThirdApp(
            final @IntRange(from = CODE_FAIL, to = CODE_UNKNOWN) int code
            , final @IntRange(from = APP_UNKNOWN, to = APP_INSTALLED) int isAppInstalled
            , final String from
            , final String url) {
        // The switch short-circuits: when monitoring is closed there is no ota_try_open event and
        // no network request.
        if (closeMonitor()) {
            recordCloseMonitor(code, isAppInstalled, from, url);
            return;
        }

        // Logged before the request is built, so every attempt while monitoring is on gets this
        // event, whatever the upload outcome.
        recordSLogStart(isAppInstalled, from, url);
        /*
         *  请求参数
         *  code:打开第三方应用的结果，0-失败， 1-成功，2-未知（无返回结果）；
         *  app:设备是否存在第三方应用，0-未知（无法判断），1-未安装，2-已安装；
         *  from:触发打开第三方应用来源,webview / jdsdk_ifanli / jdsdk_webview
         *  url:触发打开第三方应用来源页面
         *  type:12000
         */
        final CommonSendAccessLogParam param = new CommonSendAccessLogParam(VelronoApplication.instance);
        param.putParam("from", from);
        param.putParam("app", String.valueOf(isAppInstalled));
        param.putParam("url", url);

        // code travels as a constructor argument, not in param, and the object id is passed empty.
        AccessLogTask task = new AccessLogTask(VelronoApplication.instance
                , 12000
                , code
                , "" //objectId
                , param);
        // The callback captures the final arguments so ota_upload repeats them. For example, a
        // failed open (code 0) whose upload succeeds logs success=1 and code=0.
        task.setAccessLogTaskResultCallback(new AccessLogTask.AccessLogTaskResultCallback() {
            @Override
            public void onSuccess() {
                recordSLogResult(CODE_SUCCESS, code, isAppInstalled, from, url);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                recordSLogResult(CODE_FAIL, code, isAppInstalled, from, url);
            }
        });
        task.execute2();
    }

    private static void recordSLogStart(@IntRange(from = APP_UNKNOWN, to = APP_INSTALLED) int isAppInstalled, String from, String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("from", from);
        params.put("url", url);
        params.put("app", String.valueOf(isAppInstalled));
        UserActLogCenter.onEvent(VelronoApplication.instance, "ota_try_open", params);
    }

    /**
     * success reports only the upload result, 0 or 1, and is separate from code, which reports the
     * open result.
     */
    private static void recordSLogResult(final @IntRange(from = CODE_FAIL, to = CODE_SUCCESS) int success
            , final @IntRange(from = CODE_FAIL, to = CODE_UNKNOWN) int code
            , final @IntRange(from = APP_UNKNOWN, to = APP_INSTALLED) int isAppInstalled
            , final String from
            , final String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("success", String.valueOf(success));
        params.put("code", String.valueOf(code));
        params.put("from", from);
        params.put("url", url);
        params.put("app", String.valueOf(isAppInstalled));

        UserActLogCenter.onEvent(VelronoApplication.instance, "ota_upload", params);
    }

    private static void recordCloseMonitor(final @IntRange(from = CODE_FAIL, to = CODE_UNKNOWN) int code
            , final @IntRange(from = APP_UNKNOWN, to = APP_INSTALLED) int isAppInstalled
            , final String from
            , final String url) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", String.valueOf(code));
        params.put("from", from);
        params.put("url", url);
        params.put("app", String.valueOf(isAppInstalled));
        UserActLogCenter.onEvent(VelronoApplication.instance, "ota_upload_closed", params);
    }

    private static boolean closeMonitor() {
        // Only exactly 1 closes monitoring; 0 or any other value keeps the full logging path.
        return VelronoApplication.configResource.getSwitchs().getCloseEvokeAppMonitor() == 1;
    }
}
