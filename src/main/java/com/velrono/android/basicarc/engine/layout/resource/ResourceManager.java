package com.velrono.android.basicarc.engine.layout.resource;

public class ResourceManager {
}
