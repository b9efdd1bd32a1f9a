package com.velrono.android.basicarc.engine.layout.ui;

public class CornerData {
}
