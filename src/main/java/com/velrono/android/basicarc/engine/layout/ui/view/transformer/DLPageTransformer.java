package com.velrono.android.basicarc.engine.layout.ui.view.transformer;

public interface DLPageTransformer {
}
