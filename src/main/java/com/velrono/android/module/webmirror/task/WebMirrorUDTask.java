/*
 * Fetches a WebMirrorTaskBean over the network for one mirror key and cd, as an FLGenericTask.
 * getContent builds a WebMirrorParam and calls VelronoApi. The other overrides forward the task's
 * begin, success, error and finish callbacks to an optional listener.
 */
package com.velrono.android.module.webmirror.task;

import android.content.Context;

import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.module.webmirror.model.bean.WebMirrorTaskBean;
import com.velrono.android.module.webmirror.task.param.WebMirrorParam;

public class WebMirrorUDTask extends FLGenericTask<WebMirrorTaskBean> {
    private String key;

    private String cd;

    /**
     * May be null; every callback checks it before use, so a task without a listener still runs
     * and just reports nothing.
     */
    private AbstractController.IAdapter<WebMirrorTaskBean> listener;

    public WebMirrorUDTask(Context ct, String mirrorKey, String cd
            , AbstractController.IAdapter<WebMirrorTaskBean> listener) {
        super(ct);
        this.key = mirrorKey;
        this.cd = cd;
        this.listener = listener;
    }

    @Override
    protected WebMirrorTaskBean getContent() throws HttpException {
        // ctx is the context held by the FLGenericTask base, set through super(ct) in the
        // constructor.
        WebMirrorParam param = new WebMirrorParam(ctx);
        param.setKey(key);
        param.setCd(cd);
        // The endpoint is fixed here; key and cd are the only inputs that vary per call.
        param.setApi("https://gateway.example/gateway/public/v2/ud.htm");
        WebMirrorTaskBean response = VelronoApi.getInstance(ctx).getWebMirrorTaskBean(param);
        return response;
    }

    @Override
    protected void onSuccess(WebMirrorTaskBean result) {
        if (listener != null) {
            listener.requestSuccess(result);
        }
    }

    @Override
    protected void onAnyError(int code, String message) {
        if (listener != null) {
            listener.requestError(code, message);
        }
    }

    @Override
    protected void onTaskBegin() {
        if (listener != null) {
            listener.requestStart();
        }
    }

    @Override
    protected void onTaskFinished() {
        if (listener != null) {
            listener.requestEnd();
        }
    }
}
