package com.velrono.android.module.asynctask;

import android.content.Context;

import com.velrono.android.basicarc.model.bean.DeviceRegisterResponseBean;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.DeviceRegistParam;
import com.velrono.android.basicarc.util.exlibs.VelronoApiHelper;

/**
 * Registers the device and installs the certificate the server returns, which gives the client
 * its device id. The result tells whether a certificate was installed.
 */
public class LoadCertificateTask extends ListenerTask<Boolean> {

    public LoadCertificateTask(Context ctx, ITaskListener listener) {
        super(ctx, listener);
    }

    @Override
    protected Boolean getContent() throws HttpException {
        DeviceRegisterResponseBean bean = VelronoApi.getInstance(ctx).deviceRegist(new DeviceRegistParam(ctx));
        if (bean == null || bean.getCertificate() == null) {
            throw new HttpException("no certificate");
        }
        VelronoApiHelper.getInstance().setCertificate(bean.getCertificate());
        return Boolean.TRUE;
    }
}
