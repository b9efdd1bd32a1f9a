package com.velrono.android.module.imagepicker.camera.cameraview;

public class CameraView {
}
