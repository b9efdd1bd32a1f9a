package com.velrono.android.module.router.handler;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.imagepicker.ImagePickerActivity;
import com.velrono.android.module.imagepicker.beans.ImagePickerBean;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Opens the image picker (camera and video tabs), the upload address in "upload". The picker
 * answers the route itself once the picture or video is uploaded.
 */
public class ImagePickerRouteHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        ImagePickerBean bean = new ImagePickerBean();
        bean.setCb(uri.getQueryParameter("cb"));
        bean.setCd(uri.getQueryParameter("cd"));
        bean.setUploadUrl(uri.getQueryParameter("upload"));
        startActivityWithUri(context, ImagePickerActivity.makeIntent(context, bean), uri,
                new TakeIdPhotoRouteHandler.CallbackHandOver(callback));
        return true;
    }
}
