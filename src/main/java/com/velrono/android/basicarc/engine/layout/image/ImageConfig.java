package com.velrono.android.basicarc.engine.layout.image;

public class ImageConfig {
}
