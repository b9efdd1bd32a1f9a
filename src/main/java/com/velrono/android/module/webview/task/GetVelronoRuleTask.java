/*
 * Fetches the shop rebate rule for a web view page and returns it as a GoshopInfoBean. Callers
 * create the task, then fill the request fields and the listener through the setters. The
 * FLGenericTask hooks use those fields: getContent copies them into a GoshopFetchInfoParam and
 * calls VelronoApi, while onSuccess, onAnyError and onTaskFinished pass the outcome to the
 * ITaskListener. Errors reach the listener only after setEnable(true); success and finish are
 * passed on whenever a listener is set.
 */
package com.velrono.android.module.webview.task;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.GoshopInfoBean;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.GoshopFetchInfoParam;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.module.asynctask.ITaskListener;

/**
 * Description:获取返利规则的网络封装
 */
public class GetVelronoRuleTask extends FLGenericTask<GoshopInfoBean> {

    private String pid;
    private String shopid;
    private String sellernick;
    private String goshop;
    private String pbs;
    private String ci;
    private String gso;
    private String cst;
    private String tplIds;

    /**
     * Controls whether onAnyError passes errors on. It is false by default, so unless
     * setEnable(true) is called a failure produces no onException call, although onTaskFinished
     * still reports completion.
     */
    private boolean isEnable;

    /**
     * Optional: every callback checks it for null, so a task with no listener still runs its
     * request and then discards the outcome.
     */
    private ITaskListener listener;

    public GetVelronoRuleTask(Context context) {
        super(context);
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public void setSellernick(String sellernick) {
        this.sellernick = sellernick;
    }

    public void setGoshop(String goshop) {
        this.goshop = goshop;
    }

    public void setPbs(String pbs) {
        this.pbs = pbs;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

    public void setGso(String gso) {
        this.gso = gso;
    }

    public void setCst(String cst) {
        this.cst = cst;
    }

    public void setTplIds(String tplIds) {
        this.tplIds = tplIds;
    }

    public void setListener(ITaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected GoshopInfoBean getContent() throws HttpException {
        GoshopFetchInfoParam param = new GoshopFetchInfoParam(ctx);
        param.pid = pid;
        param.shopid = shopid;
        param.sellernick = sellernick;
        param.goshop = goshop;
        param.pbs = pbs;
        // A null or empty ci falls back to the value ComInfoHelper derives from the context, so
        // callers set it only to override that default.
        param.ci = TextUtils.isEmpty(ci) ? ComInfoHelper.obtainByContext(ctx).getCi() : ci;
        // gsn is the smaller of the user's goshopTime and the configured goShopNum, e.g.
        // goshopTime 12 with goShopNum 10 sends 10. Both VelronoApplication.userAuthdata and
        // configResource must be non-null here.
        param.gsn = VelronoApplication.userAuthdata.goshopTime > VelronoApplication.configResource.getGeneral().goShopNum ?
                VelronoApplication.configResource.getGeneral().goShopNum : VelronoApplication.userAuthdata.goshopTime;
        param.gso = gso;
        param.cst = cst;
        param.tplIds = tplIds;
        // The request target is set on the param itself just before the call, so VelronoApi sends
        // this request to the shop-rule endpoint fixed here.
        param.setApi("http://api.example/gateway/public/shopRule.htm");

        return VelronoApi.getInstance(ctx).getGoshopInfo(param);
    }

    @Override
    protected void onSuccess(GoshopInfoBean content) {
        if (listener != null) {
            listener.onSuccess(content);
        }
    }

    @Override
    protected void onAnyError(int code, String info) {
        // Returns before notifying when errors are disabled. For example, a task left at the
        // default that fails gets no onException callback.
        if (!isEnable) {
            return;
        }

        if (listener != null) {
            listener.onException(code, info);
        }
    }

    @Override
    protected void onTaskFinished() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    protected void onTaskBegin() {}
}
