package com.velrono.android.basicarc.engine.layout.ui.applier;

public class ViewDrawingController {
}
