package com.velrono.android.module.login.task;

import android.content.Context;

import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.module.login.model.param.SessionParam;
import com.velrono.android.module.login.model.result.SessionInfo;

/**
 * Opens a sign-in session; the result is its SessionInfo, or null when the server gave none.
 */
public class GetSessionIdTask extends LoginAdapterTask<SessionInfo> {

    public GetSessionIdTask(Context ctx, AbstractController.IAdapter listener) {
        super(ctx, listener);
    }

    @Override
    protected SessionInfo getContent() throws HttpException {
        return VelronoApi.getInstance(ctx).getSessionID(new SessionParam(ctx));
    }
}
