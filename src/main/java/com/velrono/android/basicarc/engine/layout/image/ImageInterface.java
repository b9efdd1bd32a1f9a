package com.velrono.android.basicarc.engine.layout.image;

public interface ImageInterface {
}
