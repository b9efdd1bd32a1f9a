package com.velrono.android.module.router.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.velrono.android.basicarc.manager.CameraManager;
import com.velrono.android.basicarc.model.bean.CameraParam;
import com.velrono.android.basicarc.util.Utils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Takes a photo (or picks some from the album when "type" is 2) and uploads them to "upload"; the
 * page's callback (cb) gets status 1, the uploaded images' urls and its mark (cd). A failed upload
 * runs the page's "fail" script.
 */
public class CameraRouteHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        if (!(context instanceof Activity)) {
            notifyCallbackFailure(callback, "a page is needed to take a photo");
            return false;
        }
        final CameraManager manager = new CameraManager((Activity) context);
        final String cb = uri.getQueryParameter("cb");
        final String cd = uri.getQueryParameter("cd");
        final RouteCallback routeCallback = callback;
        final CameraParam param = new CameraParam();
        param.width = uri.getQueryParameter("width");
        param.js = uri.getQueryParameter("fail");
        param.ud = uri.getQueryParameter("ud");
        param.upload = uri.getQueryParameter("upload");
        param.type = "2".equals(uri.getQueryParameter("type")) ? 2 : 1;
        final CameraManager.UploadCallback uploadCallback = new CameraManager.UploadCallback() {
            @Override
            public void onSuccess(String[] urls) {
                String js = TextUtils.isEmpty(cb) ? null : "(function() {" + cb + "(1,"
                        + new JSONArray(urls == null ? new ArrayList<String>() : Arrays.asList(urls)) + ","
                        + Utils.generateJsParamStr(cd) + ")})()";
                notifyCallback(js, routeCallback);
            }

            @Override
            public void onFailure() {
                notifyCallback(param.js, routeCallback);
            }
        };
        CameraManager.CameraCallback cameraCallback = new CameraManager.CameraCallback() {
            @Override
            public void onSuccess(List<String> paths) {
                manager.uploadImages(0, paths, null, param, uploadCallback);
            }

            @Override
            public void onCancel() {
                notifyCallbackFailure(routeCallback, "cancelled");
            }

            @Override
            public void onFailure(String message) {
                notifyCallbackFailure(routeCallback, message);
            }
        };
        if (param.type == 2) {
            manager.goPhotoAlbum(param.width, param.js, param.ud, param.upload, cameraCallback);
        } else {
            manager.goCamera(param.width, param.js, param.ud, param.upload, cameraCallback);
        }
        return true;
    }
}
