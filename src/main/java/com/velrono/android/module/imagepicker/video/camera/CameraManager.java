package com.velrono.android.module.imagepicker.video.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;

/**
 * Runs the camera's slow calls (starting the preview, handing it a surface) on a camera thread,
 * so the page does not wait for them; the other calls go straight to the camera.
 */
public class CameraManager {

    private static CameraManager sInstance;

    private final Handler mCameraHandler;

    private CameraManager() {
        HandlerThread thread = new HandlerThread("Camera Handler Thread");
        thread.start();
        mCameraHandler = new Handler(thread.getLooper());
    }

    public static synchronized CameraManager instance() {
        if (sInstance == null) {
            sInstance = new CameraManager();
        }
        return sInstance;
    }

    /** Opens the camera; null when it cannot be opened. */
    CameraProxy cameraOpen(int cameraId) {
        Camera camera = Camera.open(cameraId);
        return camera == null ? null : new CameraProxy(camera);
    }

    /** A camera whose slow calls run on the camera thread. */
    public class CameraProxy {

        private final Camera mCamera;

        private CameraProxy(Camera camera) {
            mCamera = camera;
        }

        public Camera getCamera() {
            return mCamera;
        }

        public void release() {
            mCameraHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCamera.release();
                }
            });
        }

        public void lock() {
            mCamera.lock();
        }

        public void unlock() {
            mCamera.unlock();
        }

        public void setPreviewTextureAsync(final SurfaceTexture surfaceTexture) {
            mCameraHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mCamera.setPreviewTexture(surfaceTexture);
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }

        public void startPreviewAsync() {
            mCameraHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCamera.startPreview();
                }
            });
        }

        public void stopPreview() {
            mCamera.stopPreview();
        }

        public void setErrorCallback(Camera.ErrorCallback callback) {
            mCamera.setErrorCallback(callback);
        }

        public void setZoomChangeListener(Camera.OnZoomChangeListener listener) {
            mCamera.setZoomChangeListener(listener);
        }

        public void setDisplayOrientation(int degrees) {
            mCamera.setDisplayOrientation(degrees);
        }

        public Camera.Parameters getParameters() {
            return mCamera.getParameters();
        }

        public void setParameters(Camera.Parameters parameters) {
            mCamera.setParameters(parameters);
        }
    }
}
