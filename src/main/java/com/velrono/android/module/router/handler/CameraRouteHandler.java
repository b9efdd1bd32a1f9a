package com.velrono.android.module.router.handler;

import android.app.Activity;

import com.velrono.android.basicarc.manager.CameraManager;

import org.json.JSONArray;

import java.util.List;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Takes a photo (or picks one from the album when "type" is 2) and uploads it to "upload"; the
 * page's callback gets the uploaded images' urls.
 */
public class CameraRouteHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        if (!(context instanceof Activity)) {
            notifyCallbackFailure(callback, "a page is needed to take a photo");
            return false;
        }
        CameraManager manager = new CameraManager((Activity) context);
        String width = uri.getQueryParameter("width");
        String failJs = uri.getQueryParameter("fail");
        String ud = uri.getQueryParameter("ud");
        String upload = uri.getQueryParameter("upload");
        final String cb = uri.getQueryParameter("cb");
        final String cd = uri.getQueryParameter("cd");
        final RouteCallback routeCallback = callback;
        CameraManager.CameraCallback cameraCallback = new CameraManager.CameraCallback() {
            @Override
            public void onSuccess(List<String> paths) {
                notifyCallback(cb, cd, new JSONArray(paths).toString(), routeCallback);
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
        if ("2".equals(uri.getQueryParameter("type"))) {
            manager.goPhotoAlbum(width, failJs, ud, upload, cameraCallback);
        } else {
            manager.goCamera(width, failJs, ud, upload, cameraCallback);
        }
        return true;
    }
}
