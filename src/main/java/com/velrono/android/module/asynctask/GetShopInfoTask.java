package com.velrono.android.module.asynctask;

import android.content.Context;

import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.model.bean.ShopInfoBean;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;

/**
 * Fetches the info of one shop by its id.
 */
public class GetShopInfoTask extends AdapterTask<ShopInfoBean> {

    private final String mShopId;

    public GetShopInfoTask(Context ctx, AbstractController.IAdapter<ShopInfoBean> listener, String shopId) {
        super(ctx, listener);
        mShopId = shopId;
    }

    @Override
    protected ShopInfoBean getContent() throws HttpException {
        return VelronoApi.getInstance(ctx).getShopInfoByid(ctx, mShopId);
    }
}
