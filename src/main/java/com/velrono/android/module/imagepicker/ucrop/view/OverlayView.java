package com.velrono.android.module.imagepicker.ucrop.view;

public class OverlayView {
}
