package com.velrono.android.basicarc.engine.layout.ui.interfaces;

public interface IDLViewGroup {
}
