package com.velrono.android.basicarc.engine.layout.ui.data;

public class ViewData {
}
