package com.velrono.android.basicarc.engine.layout.interfaces;

/**
 * What the engine asks the host app: its current (server) time, to tell which timed elements
 * of a template are valid.
 */
public interface AppInfoProvider {

    long getCurrentTimeMillis();
}
