package com.velrono.android.module.imagepicker.video.camera;

import android.hardware.Camera;

/**
 * Holds the one open camera of the app: open gives the open camera again when it is the same
 * one, release closes it.
 */
public class CameraHolder {

    private static CameraHolder sInstance;

    private final Camera.CameraInfo[] mInfo;
    private final int mBackCameraId;
    private CameraManager.CameraProxy mCameraDevice;
    private int mCameraId = -1;

    private CameraHolder() {
        int count = Camera.getNumberOfCameras();
        mInfo = new Camera.CameraInfo[count];
        int back = -1;
        for (int i = 0; i < count; i++) {
            mInfo[i] = new Camera.CameraInfo();
            Camera.getCameraInfo(i, mInfo[i]);
            if (back == -1 && mInfo[i].facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                back = i;
            }
        }
        mBackCameraId = back;
    }

    public static synchronized CameraHolder instance() {
        if (sInstance == null) {
            sInstance = new CameraHolder();
        }
        return sInstance;
    }

    public Camera.CameraInfo[] getCameraInfo() {
        return mInfo;
    }

    /** The id of the back camera, -1 when there is none. */
    public int getBackCameraId() {
        return mBackCameraId;
    }

    public synchronized CameraManager.CameraProxy open(int cameraId) throws CameraHardwareException {
        if (mCameraDevice != null && mCameraId == cameraId) {
            return mCameraDevice;
        }
        release();
        try {
            mCameraDevice = CameraManager.instance().cameraOpen(cameraId);
        } catch (RuntimeException e) {
            throw new CameraHardwareException(e);
        }
        if (mCameraDevice == null) {
            throw new CameraHardwareException(new IllegalStateException("no camera " + cameraId));
        }
        mCameraId = cameraId;
        return mCameraDevice;
    }

    public synchronized void release() {
        if (mCameraDevice != null) {
            mCameraDevice.release();
            mCameraDevice = null;
            mCameraId = -1;
        }
    }
}
