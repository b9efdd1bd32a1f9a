package com.velrono.android.basicarc.engine.layout.resource.cache;

/**
 * A cache of the engine's resources that can be emptied.
 */
public interface ICache {

    void clearAll();
}
