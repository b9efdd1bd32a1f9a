package com.velrono.android.module.asynctask;

import android.content.Context;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.SFResource;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.GetSfResourceParam;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;

/**
 * Refreshes the brand-sale resources; the API keeps them in the file cache as "sf_resource".
 * Without a context the application is used.
 */
public class GetSFResourceTask extends FLGenericTask<SFResource> {

    public GetSFResourceTask(Context ctx) {
        super(ctx != null ? ctx : VelronoApplication.instance);
    }

    @Override
    protected SFResource getContent() throws HttpException {
        return VelronoApi.getInstance(ctx).getSfResource(new GetSfResourceParam(ctx));
    }
}
