/*
 * Posts the union flags of a list of shops in the background and reports to a weakly held
 * listener. getContent sends a JSON object mapping each shop id to its isUnion value. A true
 * result is written to storage through FltManager.updateUserShopUnion, while an error flips each
 * bean's in-memory flag back.
 */
package com.velrono.android.module.flt.model;

import android.content.Context;

import com.velrono.android.basicarc.model.bean.ShopUnionBean;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.module.asynctask.ITaskListener;
import com.velrono.android.module.flt.manager.FltManager;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新用户商家的加入状态
 *
 */
public class UpdateUshopsTask extends FLGenericTask<Boolean> {
    private List<ShopUnionBean> ushops;
    /**
     * Held weakly so the task does not keep the listener reachable; each callback skips the
     * listener once it has been collected.
     */
    private WeakReference<ITaskListener> listenerRef;

    public UpdateUshopsTask(final Context context, final List<ShopUnionBean> ushops, final ITaskListener listener) {
        super(context);
        this.ushops = ushops;
        this.listenerRef = new WeakReference<ITaskListener>(listener);
    }

    @Override
    protected Boolean getContent() throws HttpException {
        UpdateUshopsParam param = new UpdateUshopsParam(ctx);
        param.setContent(buildContent(ushops));
        Boolean result = VelronoApi.getInstance(ctx).updateUshops(param);
        return result;
    }

    @Override
    protected void onSuccess(final Boolean result) {
        // A null or false result stores nothing and calls neither onSuccess nor onException on the
        // listener.
        if (result == null || !result)
            return;
        FltManager.getInstance().updateUserShopUnion(ushops);
        ITaskListener listener = listenerRef.get();
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    @Override
    protected void onAnyError(final int errorCode, final String errorMessage) {
        // Reverts each bean by flipping 0 and 1, since 1 - 1 = 0 and 1 - 0 = 1. Stored records
        // stay unchanged, because updateUserShopUnion only runs on success.
        if (ushops != null && ushops.size() > 0) {
            for (int i = 0; i < ushops.size(); i++) {
                ShopUnionBean unionBean = ushops.get(i);
                int union = unionBean.getIsUnion();// 请求失败时将状态改回
                unionBean.setIsUnion(1 - union);
            }
        }
        ITaskListener listener = listenerRef.get();
        if (listener != null)
            listener.onException(errorCode, errorMessage);
    }

    @Override
    protected void onTaskFinished() {
        ITaskListener listener = listenerRef.get();
        if (listener != null)
            listener.onFinish();
    }

    @Override
    protected void onTaskBegin() {
    }

    private String buildContent(List<ShopUnionBean> ushops) {
        String content = "";
        JSONObject jsonObject;
        if (ushops != null) {
            jsonObject = new JSONObject();
            for (int i = 0; i < ushops.size(); i++) {
                ShopUnionBean ushop = ushops.get(i);
                try {
                    // Builds, for example, {"10":1,"20":0} for ids 10 and 20. A repeated id keeps
                    // its last value, a put that throws skips that shop, and a null list sends an
                    // empty string.
                    jsonObject.put(ushop.getId(), ushop.getIsUnion());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            content = jsonObject.toString();
        }

        return content;
    }

}
