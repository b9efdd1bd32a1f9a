package com.velrono.android.module.imagepicker.video.camera;

public class CameraHolder {
}
