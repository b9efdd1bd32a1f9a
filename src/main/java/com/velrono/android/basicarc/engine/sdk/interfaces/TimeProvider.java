package com.velrono.android.basicarc.engine.sdk.interfaces;

public interface TimeProvider {
}
