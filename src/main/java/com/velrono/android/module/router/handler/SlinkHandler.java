/*
 * Resolves a short link through SlinkController and performs the action it returns. handleInternal
 * sends sid, cd, op and the full route URI as a RequestParam. On success with a non-null action,
 * Utils.doAction runs that action against the Activity context; failures are ignored. The route
 * callback is answered right away with an empty RouteResponse, whatever the request's outcome.
 */
package com.velrono.android.module.router.handler;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.base.router.RouteResponse;
import com.velrono.android.basicarc.model.bean.ShortlinkBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;
import com.velrono.android.module.slink.SlinkController;

public class SlinkHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull final Context context, @NonNull Uri uri,
                                     @NonNull IfanliRouteParam param, RouteCallback callback) {
        String sid = uri.getQueryParameter("sid");
        String cd = uri.getQueryParameter("cd");
        String op = uri.getQueryParameter("op");

        SlinkController.RequestParam
                requestParam = new SlinkController.RequestParam();
        requestParam.setId(sid);
        requestParam.setCd(cd);
        requestParam.setOp(op);
        // The complete route URI is included in the request alongside the three values read from
        // it.
        requestParam.setIfanli(uri.toString());

        SlinkController.getInstance()
                .requestSlink(requestParam, new SlinkController.IRequestCallback() {
                    @Override
                    public void onSuccess(ShortlinkBean bean) {
                        // Nothing happens when the bean or its action is null, or when the context
                        // is not an Activity.
                        if (bean != null && bean.getAction() != null) {

                            if (context instanceof Activity) {
                                Utils.doAction((Activity) context, bean.getAction(), null);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMesg) {

                    }
                });

        // The response is sent before the short link request completes, so it never reflects the
        // outcome; a null callback is skipped.
        if (callback != null) {
            callback.onResponse(new RouteResponse());
        }

        return true;
    }
}
