package com.velrono.android.basicarc.engine.layout.ui.view.slide.data;

public class SlideEleData {
}
