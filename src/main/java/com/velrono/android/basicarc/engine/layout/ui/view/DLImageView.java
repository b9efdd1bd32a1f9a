package com.velrono.android.basicarc.engine.layout.ui.view;

public class DLImageView {
}
