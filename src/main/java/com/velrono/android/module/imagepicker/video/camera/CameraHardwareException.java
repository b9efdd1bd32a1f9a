package com.velrono.android.module.imagepicker.video.camera;

/**
 * The camera could not be opened (in use, disabled or broken).
 */
public class CameraHardwareException extends Exception {

    public CameraHardwareException(Throwable cause) {
        super(cause);
    }
}
