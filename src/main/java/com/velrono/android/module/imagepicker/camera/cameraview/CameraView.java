package com.velrono.android.module.imagepicker.camera.cameraview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A camera preview: start opens the back camera, stop releases it, takePicture hands the JPEG to
 * the callbacks. Ratios can be read and set while the camera is open.
 */
public class CameraView extends FrameLayout {

    /** Hears the camera opening, closing and taking a picture. */
    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final List<Callback> mCallbacks = new ArrayList<>();
    private final CameraViewImpl mImpl;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImpl = new CameraViewImpl(new CameraViewImpl.Listener() {
            @Override
            public void onCameraOpened() {
                for (Callback callback : new ArrayList<>(mCallbacks)) {
                    callback.onCameraOpened(CameraView.this);
                }
            }

            @Override
            public void onCameraClosed() {
                for (Callback callback : new ArrayList<>(mCallbacks)) {
                    callback.onCameraClosed(CameraView.this);
                }
            }

            @Override
            public void onPictureTaken(byte[] data) {
                for (Callback callback : new ArrayList<>(mCallbacks)) {
                    callback.onPictureTaken(CameraView.this, data);
                }
            }
        });
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mImpl.setSurface(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                mImpl.setSurface(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addCallback(Callback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void setPictureRatioCallback(CameraViewImpl.AspectRatioCallback callback) {
        mImpl.setRatioCallback(callback);
    }

    public void start() {
        mImpl.start();
    }

    public void stop() {
        mImpl.stop();
    }

    public boolean isCameraOpened() {
        return mImpl.isCameraOpened();
    }

    public boolean isTakingPicture() {
        return mImpl.isTakingPicture();
    }

    public void takePicture() {
        mImpl.takePicture();
    }

    public AspectRatio getAspectRatio() {
        return mImpl.getAspectRatio();
    }

    public void setAspectRatio(AspectRatio ratio) {
        mImpl.setAspectRatio(ratio);
    }

    public Set<AspectRatio> getSupportedAspectRatios() {
        return mImpl.getSupportedAspectRatios();
    }

    public Set<AspectRatio> getPreviewAspectRatios() {
        return mImpl.getPreviewAspectRatios();
    }

    public Set<AspectRatio> getPictureAspectRatios() {
        return mImpl.getPictureAspectRatios();
    }
}
