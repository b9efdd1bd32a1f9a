/*
 * Network task that fetches DispatchData for a type and cd and forwards the outcome to an
 * ITaskListener. Its static helpers build the request parameters and the full GET URL from the
 * same values. DispatchManager uses that URL as its cache key, so the URL and the real request
 * must stay in step. A null result is reported as exception -1 with an empty message, and errors
 * pass their own code and message through.
 */
package com.velrono.android.module.dispatch;

import android.content.Context;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.DispatchParam;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.module.asynctask.ITaskListener;

public class DispatchTask extends FLGenericTask<DispatchData> {

    private String type;
    private String cd;
    private ITaskListener listener;

    public DispatchTask(Context context, String type, String cd, ITaskListener listener) {
        super(context);
        this.type = type;
        this.listener = listener;
        this.cd = cd;
    }

    @Override
    protected DispatchData getContent() throws HttpException {
        // Parameters are rebuilt from the stored type and cd each time the task runs.
        DispatchParam dispatchParam = generateDispatchParam(ctx, type, cd);
        return VelronoApi.getInstance(ctx).getDispatch(dispatchParam);
    }

    public static DispatchParam generateDispatchParam(Context context, String type, String cd) {
        DispatchParam param = new DispatchParam(context);
        param.setSrc(VelronoConfig.FLAG_SRC_ANDROID);
        param.setV(VelronoConfig.APP_VERSION_CODE);
        param.setType(type);
        param.setCd(cd);
        // getDispatchUrl uses this same endpoint, so changing one without the other makes cache
        // keys differ from the real requests.
        param.setApi("http://api.backend.example/app/v1/dispatch.htm");
        return param;
    }

    public static String getDispatchUrl(Context context, String type, String cd) {
        // Any change to generateDispatchParam changes this key, and entries already cached under
        // the old key are no longer found.
        return NetworkUtils.getCompleteUrl("http://api.backend.example/app/v1/dispatch.htm", generateDispatchParam(context, type, cd).getNetRequestGetBundle());
    }

    @Override
    protected void onSuccess(DispatchData pd) {
        // 处理需要返回的数据
        if (listener != null) {
            // A null result becomes exception -1, so DispatchManager reports onException instead
            // of caching it.
            if (pd != null) {
                listener.onSuccess(pd);
            } else {
                listener.onException(-1, "");
            }
        }
    }

    @Override
    protected void onAnyError(int exCode, String exMsg) {
        // 处理返回失败的数据
        if (listener != null) {
            // The error code and message are passed through unchanged.
            listener.onException(exCode, exMsg);
        }
    }

    @Override
    protected void onTaskBegin() {

    }

    @Override
    protected void onTaskFinished() {

    }
}
