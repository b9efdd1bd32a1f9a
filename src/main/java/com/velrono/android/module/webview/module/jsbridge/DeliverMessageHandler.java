package com.velrono.android.module.webview.module.jsbridge;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.webview.model.bean.JsRequestBean;
import com.velrono.android.module.webview.model.bean.ResponseBean;

/**
 * "autoFillInfo": gives the page the signed-in user's id ({"uid": ...}) to fill in; code 0 when
 * no user is signed in.
 */
public class DeliverMessageHandler extends BaseHandler {

    public DeliverMessageHandler(Activity activity) {
    }

    @Override
    protected ResponseBean handleRequest(@NonNull JsRequestBean request) {
        ResponseBean bean = new ResponseBean();
        if (Utils.isUserOAuthValid()) {
            bean.addData("uid", String.valueOf(VelronoApplication.userAuthdata.id));
            bean.setCode(1);
        } else {
            bean.setCode(0);
        }
        return bean;
    }
}
