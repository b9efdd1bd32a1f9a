package com.velrono.android.module.imagepicker.camera.cameraview;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The back camera behind a CameraView (the camera API that runs everywhere). The preview has the
 * chosen aspect ratio; pictures take the ratio the AspectRatioCallback picks for it, the largest
 * size of that ratio.
 */
public class CameraViewImpl {

    /** Lets the page pick the ratios. */
    public interface AspectRatioCallback {
        /** The ratio of pictures for a preview of the given ratio. */
        AspectRatio getPictureRatio(AspectRatio previewRatio);

        /** The preview ratio to open the camera with. */
        AspectRatio getDefaultPreviewRatio();
    }

    interface Listener {
        void onCameraOpened();

        void onCameraClosed();

        void onPictureTaken(byte[] data);
    }

    private final Listener mListener;
    private Camera mCamera;
    private SurfaceTexture mSurface;
    private AspectRatio mAspectRatio = AspectRatio.of(4, 3);
    private AspectRatioCallback mRatioCallback;
    private boolean mTakingPicture;
    private boolean mShowingPreview;

    CameraViewImpl(Listener listener) {
        mListener = listener;
    }

    void setRatioCallback(AspectRatioCallback callback) {
        mRatioCallback = callback;
    }

    void setSurface(SurfaceTexture surface) {
        mSurface = surface;
        if (mCamera != null) {
            startPreview();
        }
    }

    boolean start() {
        if (mCamera != null) {
            return true;
        }
        int backId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backId = i;
                break;
            }
        }
        if (backId < 0) {
            return false;
        }
        try {
            mCamera = Camera.open(backId);
        } catch (RuntimeException e) {
            mCamera = null;
            return false;
        }
        if (mRatioCallback != null && mRatioCallback.getDefaultPreviewRatio() != null) {
            mAspectRatio = mRatioCallback.getDefaultPreviewRatio();
        }
        applyParameters();
        if (mSurface != null) {
            startPreview();
        }
        mListener.onCameraOpened();
        return true;
    }

    void stop() {
        if (mCamera == null) {
            return;
        }
        if (mShowingPreview) {
            mCamera.stopPreview();
            mShowingPreview = false;
        }
        mCamera.release();
        mCamera = null;
        mTakingPicture = false;
        mListener.onCameraClosed();
    }

    boolean isCameraOpened() {
        return mCamera != null;
    }

    boolean isTakingPicture() {
        return mTakingPicture;
    }

    AspectRatio getAspectRatio() {
        return mAspectRatio;
    }

    void setAspectRatio(AspectRatio ratio) {
        if (ratio == null || ratio.equals(mAspectRatio)) {
            return;
        }
        mAspectRatio = ratio;
        if (mCamera != null) {
            if (mShowingPreview) {
                mCamera.stopPreview();
                mShowingPreview = false;
            }
            applyParameters();
            startPreview();
        }
    }

    Set<AspectRatio> getPreviewAspectRatios() {
        return mCamera == null ? new HashSet<AspectRatio>() : ratios(mCamera.getParameters().getSupportedPreviewSizes());
    }

    Set<AspectRatio> getPictureAspectRatios() {
        return mCamera == null ? new HashSet<AspectRatio>() : ratios(mCamera.getParameters().getSupportedPictureSizes());
    }

    /** Ratios both the preview and pictures can have. */
    Set<AspectRatio> getSupportedAspectRatios() {
        Set<AspectRatio> ratios = getPreviewAspectRatios();
        ratios.retainAll(getPictureAspectRatios());
        return ratios;
    }

    void takePicture() {
        if (mCamera == null || mTakingPicture) {
            return;
        }
        mTakingPicture = true;
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                mTakingPicture = false;
                mListener.onPictureTaken(data);
                if (mCamera != null) {
                    mCamera.startPreview();
                }
            }
        });
    }

    private static Set<AspectRatio> ratios(List<Camera.Size> sizes) {
        Set<AspectRatio> ratios = new HashSet<>();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                ratios.add(AspectRatio.of(size.width, size.height));
            }
        }
        return ratios;
    }

    private static Camera.Size largest(List<Camera.Size> sizes, AspectRatio ratio) {
        Camera.Size best = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            if (AspectRatio.of(size.width, size.height).equals(ratio)
                    && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        return best;
    }

    private void applyParameters() {
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size preview = largest(parameters.getSupportedPreviewSizes(), mAspectRatio);
        if (preview != null) {
            parameters.setPreviewSize(preview.width, preview.height);
        }
        AspectRatio pictureRatio = mRatioCallback == null ? mAspectRatio : mRatioCallback.getPictureRatio(mAspectRatio);
        Camera.Size picture = largest(parameters.getSupportedPictureSizes(), pictureRatio == null ? mAspectRatio : pictureRatio);
        if (picture != null) {
            parameters.setPictureSize(picture.width, picture.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        mCamera.setParameters(parameters);
        mCamera.setDisplayOrientation(90);
    }

    private void startPreview() {
        try {
            mCamera.setPreviewTexture(mSurface);
            mCamera.startPreview();
            mShowingPreview = true;
        } catch (IOException | RuntimeException e) {
            mShowingPreview = false;
        }
    }
}
