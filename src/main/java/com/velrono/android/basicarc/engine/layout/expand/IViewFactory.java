package com.velrono.android.basicarc.engine.layout.expand;

public interface IViewFactory {
}
