package com.velrono.android.module.asynctask;

import android.content.Context;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.model.bean.UserdataBean;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanUserDataParam;
import com.velrono.android.basicarc.util.Utils;

/**
 * Fetches one kind (key) of the signed-in user's brand-sale data; the API keeps a copy per key
 * and user.
 */
public class GetUserdataTask extends AdapterTask<UserdataBean> {

    private final String mKey;

    public GetUserdataTask(Context ctx, AbstractController.IAdapter<UserdataBean> listener, String key) {
        super(ctx, listener);
        mKey = key;
    }

    @Override
    protected UserdataBean getContent() throws HttpException {
        GetSuperfanUserDataParam param = new GetSuperfanUserDataParam(ctx);
        param.setKey(mKey);
        param.setUid(Utils.isUserOAuthValid() ? String.valueOf(VelronoApplication.userAuthdata.id) : "");
        return VelronoApi.getInstance(ctx).getSuperfanQcodeList(param);
    }
}
