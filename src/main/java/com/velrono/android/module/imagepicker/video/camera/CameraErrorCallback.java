package com.velrono.android.module.imagepicker.video.camera;

import android.hardware.Camera;

import com.velrono.android.basicarc.util.VelronoLog;

/**
 * Notes camera errors; when the camera service died the camera is released, since it can no
 * longer be used.
 */
public class CameraErrorCallback implements Camera.ErrorCallback {

    private static final String TAG = "CameraErrorCallback";

    @Override
    public void onError(int error, Camera camera) {
        VelronoLog.e(TAG, "camera error " + error);
        if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
            CameraHolder.instance().release();
        }
    }
}
