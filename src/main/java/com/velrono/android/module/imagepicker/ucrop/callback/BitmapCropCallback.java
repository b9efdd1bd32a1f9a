package com.velrono.android.module.imagepicker.ucrop.callback;

public interface BitmapCropCallback {
}
