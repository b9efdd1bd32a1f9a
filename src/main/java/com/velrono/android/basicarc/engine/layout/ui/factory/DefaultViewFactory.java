package com.velrono.android.basicarc.engine.layout.ui.factory;

public class DefaultViewFactory {
}
